// Stand-in for Google Play services' GoogleCloudMessaging (GCM push), which no registry here
// serves: only the token scope that the app asks for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
