// Stand-in for Google Play services' InstanceIDListenerService (GCM push), which no registry here
// serves: a plain Service whose onTokenRefresh the push host (here, runs and tests) calls.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {

    public abstract void onTokenRefresh();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
