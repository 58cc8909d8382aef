// Stand-in for the Yandex Mobile Ads SDK class NativeAdLoader, written for this project.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

public final class NativeAdLoader {
    public final Context context;
    public NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
        this.context = context;
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    // Hands the listener one ad for this configuration at once
    public void loadAd(NativeAdRequestConfiguration configuration) {
        if (listener != null) {
            listener.onAdLoaded(new NativeAd(configuration));
        }
    }
}
