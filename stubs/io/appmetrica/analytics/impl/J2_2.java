// Stand-in for the AppMetrica SDK class J2_2, written for this project.
package io.appmetrica.analytics.impl;

import android.app.usage.UsageStatsManager;

public final class J2_2 {
    // The app's standby bucket as the manager reports it
    public static Object c(k2_2 owner, UsageStatsManager manager) {
        return manager.getAppStandbyBucket();
    }
}
