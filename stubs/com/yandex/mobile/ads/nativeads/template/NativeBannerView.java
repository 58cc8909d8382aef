// Stand-in for the Yandex Mobile Ads SDK class NativeBannerView, written for this project.
package com.yandex.mobile.ads.nativeads.template;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.yandex.mobile.ads.nativeads.NativeAd;

// A plain "Ad" block; a tap is reported to the ad's event listener
public class NativeBannerView extends TextView {
    public NativeAd ad;

    public NativeBannerView(Context context) {
        this(context, null);
    }

    public NativeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (ad != null && ad.listener != null) {
                ad.listener.onAdClicked();
            }
        });
    }

    /**
     * Stores the ad only; the SDK renders its assets.
     */
    public void setAd(NativeAd ad) {
        this.ad = ad;
    }
}
