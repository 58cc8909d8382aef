// Stand-in for the Yandex Mobile Ads SDK class AdRequestError, written for this project.
package com.yandex.mobile.ads.common;

public final class AdRequestError {
}
