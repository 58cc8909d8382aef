/*
 * Receives Yandex Mobile Ads callbacks for native and banner ads on the main activity. A click of
 * any kind goes to main.registerAdClick, and kind 1 also reports leaving and returning to the app
 * to AppMetrica. A loaded native ad replaces whatever the activity's nativeAds list held. Load
 * failures, impressions and banner loads do nothing.
 */
package app.ui;

import com.zenvotia.com.codesmd.main;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;

import io.appmetrica.analytics.AppMetrica;

import java.util.ArrayList;

public final class AdEventHandler implements NativeAdLoadListener, NativeAdEventListener, BannerAdEventListener {

    public final int kind;
    public final main activity;

    public AdEventHandler(main activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        // Both branches do the same thing, so every kind counts the click.
        switch (kind) {
            case 1: {
                main.registerAdClick(activity);
                return;
            }
            default: {
                main.registerAdClick(activity);
                return;
            }
        }
    }

    @Override
    public void onAdFailedToLoad(AdRequestError error) {
        switch (kind) {
            case 0: {
                return;
            }
            default: return;
        }
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        // The list is cleared before adding, so after each load it holds just this ad; kind is not
        // consulted.
        ArrayList nativeAds = activity.nativeAds;
        nativeAds.clear();
        nativeAds.add(nativeAd);
    }

    @Override
    public void onImpression(ImpressionData impressionData) {
        switch (kind) {
            case 1: {
                return;
            }
            default: return;
        }
    }

    @Override
    public void onLeftApplication() {
        // Only kind 1 reports this event, and other kinds ignore both leaving and returning.
        switch (kind) {
            case 1: {
                AppMetrica.reportEvent("YADs:onLeftApplication");
                return;
            }
            default: return;
        }
    }

    @Override
    public void onReturnedToApplication() {
        switch (kind) {
            case 1: {
                AppMetrica.reportEvent("YADs:onReturnedToApplication");
                return;
            }
            default: return;
        }
    }
}
