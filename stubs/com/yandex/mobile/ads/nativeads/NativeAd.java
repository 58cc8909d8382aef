// Stand-in for the Yandex Mobile Ads SDK class NativeAd, written for this project.
package com.yandex.mobile.ads.nativeads;

public final class NativeAd {
    public final NativeAdRequestConfiguration configuration;
    public NativeAdEventListener listener;

    public NativeAd(NativeAdRequestConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }
}
