// Stand-in for the Yandex Mobile Ads SDK class MobileAds, written for this project.
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {
    // No network here: initialization completes at once
    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitializationCompleted();
    }
}
