// Stand-in for the AppMetrica SDK class AppMetrica, written for this project.
package io.appmetrica.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

// Events go to the log only
public final class AppMetrica {
    static final String TAG = "AppMetrica";

    /**
     * Ignores the config, unlike the SDK.
     */
    public static void activate(Context context, AppMetricaConfig config) {
        Log.i(TAG, "activate " + context.getPackageName());
    }

    public static void reportEvent(String event) {
        Log.i(TAG, event);
    }

    public static void pauseSession(Activity activity) {
        Log.i(TAG, "pauseSession " + activity.getLocalClassName());
    }
}
