// Stand-in for the JPush client's cn.jpush.android.api.JPushInterface (not served by any registry here). The push
// service itself is a server and is not rebuilt; pushes are played by sending the app's receivers the broadcasts the
// service would send (actions and extras as named below). init gives this install its registration id, made once
// and kept in SharedPreferences. setDebugMode sets the SDK's own log level; without the SDK there is none to set.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String PREFS = "cn.jpush.android.prefs";
    private static final String REGISTRATION_ID = "registration_id";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!sp.contains(REGISTRATION_ID))
            sp.edit().putString(REGISTRATION_ID, UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
    }

    /** The id of this install, or "" before init. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
    }
}
