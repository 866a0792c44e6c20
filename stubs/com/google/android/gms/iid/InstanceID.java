// Stand-in for Google Play services' InstanceID (GCM push), which no registry here serves: the token
// is made from the app's package, the sender and the scope.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        // The token is computed locally here and options is ignored, whereas Play services fetches
        // the token from its servers.
        return scope + ":" + UUID.nameUUIDFromBytes((context.getPackageName() + "/" + authorizedEntity).getBytes());
    }
}
