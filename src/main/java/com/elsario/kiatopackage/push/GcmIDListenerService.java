/*
 * When the instance ID token is refreshed, reads the stored number and userpin from DataStorage
 * and hands them to PushRegistrator, which fetches a new token and registers it.
 */
package com.elsario.kiatopackage.push;

import com.elsario.kiatopackage.DataStorage;
import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        DataStorage storage = new DataStorage(this);
        String number = storage.getData("number");
        String userpin = storage.getData("userpin");
        PushRegistrator registrator = new PushRegistrator(this);
        registrator.registerPushNotifications(number, userpin);
    }
}
