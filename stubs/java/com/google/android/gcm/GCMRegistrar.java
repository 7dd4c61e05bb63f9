// Stand-in for GCMRegistrar of Google's gcm.jar (Android SDK extras), which no registry serves.
// Written from the caller (BookVoiceMain.CallGCM). The push service is not rebuilt: register gives
// the device a random id at once and keeps it in SharedPreferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFS = "gcm_registrar";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Nothing to check: there is no push service to need. */
    public static void checkDevice(Context context) {
    }

    /** Nothing to check: no push receiver is declared or needed. */
    public static void checkManifest(Context context) {
    }

    /** The id given by register, or "" before it. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        prefs(context).edit().putString(KEY_REG_ID, "stub-" + UUID.randomUUID()).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
