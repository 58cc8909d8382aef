package app.ui;

import com.yandex.mobile.ads.nativeads.NativeAd;

public final class PageEntry {

    public String title;
    public PageDetails details;
    /**
     * When this is null, the entry is shown as a regular page row.
     */
    public NativeAd ad;

    public PageEntry() {
    }

    public PageEntry(String title, PageDetails details) {
        this.title = title;
        this.details = details;
        this.ad = null;
    }
}
