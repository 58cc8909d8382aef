// Stand-in for the Yandex Mobile Ads SDK class BannerAdView, written for this project.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;

// An empty banner slot: no ad content is fetched
public class BannerAdView extends FrameLayout {
    public BannerAdSize adSize;
    public String adUnitId;
    public int gravity;
    public BannerAdEventListener listener;
    public AdRequest request;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    // Keeps the request and reports the (empty) banner as loaded
    public void loadAd(AdRequest request) {
        this.request = request;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
