// Stand-in for the myTarget SDK class NativeAppwallAd, written for this project.
package com.my.target.nativeads;

import com.my.target.m_2;
import com.my.target.y7;

public class NativeAppwallAd {
    public y7 loaded;
    public m_2 result;

    public void a(y7 loaded, m_2 result) {
        this.loaded = loaded;
        this.result = result;
    }
}
