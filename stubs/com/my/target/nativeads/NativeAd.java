// Stand-in for the myTarget SDK class NativeAd, written for this project.
package com.my.target.nativeads;

import com.my.target.m_2;
import com.my.target.o7;

public class NativeAd {
    public o7 loaded;
    public m_2 result;

    public void a(o7 loaded, m_2 result) {
        this.loaded = loaded;
        this.result = result;
    }
}
