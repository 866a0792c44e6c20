// Stand-in for Google Play services' GcmListenerService (GCM push), which no registry here serves:
// a plain Service whose onMessageReceived the push host (here, runs and tests) calls.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
