/*
 * One result row: either a titled pin entry or a native ad, told apart by which field is set.
 */
package app.ui;

import com.yandex.mobile.ads.nativeads.NativeAd;

public final class ResultItem {

    public String title;
    public PinModel pin;
    public NativeAd nativeAd;

    public ResultItem() {
    }

    public ResultItem(String title, PinModel details) {
        this.title = title;
        this.pin = details;
        this.nativeAd = null;
    }
}
