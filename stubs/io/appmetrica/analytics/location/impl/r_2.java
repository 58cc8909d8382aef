// Stand-in for the AppMetrica SDK class r_2, written for this project.
package io.appmetrica.analytics.location.impl;

import android.location.LocationManager;

// Location reads for one provider
public class r_2 {
    public final String provider;

    public r_2(String provider) {
        this.provider = provider;
    }

    // Last known location of the provider (or null)
    public static Object a(r_2 owner, LocationManager manager) {
        return manager.getLastKnownLocation(owner.provider);
    }

    // Whether the provider is enabled
    public static Object b(r_2 owner, LocationManager manager) {
        return manager.isProviderEnabled(owner.provider);
    }
}
