// Stand-in for the myTarget SDK class NativeBannerAd, written for this project.
package com.my.target.nativeads;

import com.my.target.m_2;
import com.my.target.o7;

public class NativeBannerAd {
    public o7 loaded;
    public m_2 result;

    public static void a(NativeBannerAd ad, o7 loaded, m_2 result) {
        ad.loaded = loaded;
        ad.result = result;
    }
}
