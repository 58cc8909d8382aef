// Stand-in for the Yandex Mobile Ads SDK class InitializationListener, written for this project.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
