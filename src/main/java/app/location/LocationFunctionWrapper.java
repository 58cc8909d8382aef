/*
 * Adapts an r_2 owner to FunctionWithThrowable so a LocationManager can go through apply, which
 * calls r_2.b for mode 0 and r_2.a for every other mode, always passing the owner first.
 */
package app.location;

import android.location.LocationManager;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.location.impl.r_2;

public final class LocationFunctionWrapper implements FunctionWithThrowable {
    public final int mode;
    public final r_2 owner;

    public LocationFunctionWrapper(r_2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                return r_2.b(this.owner, (LocationManager) obj);
            default:
                return r_2.a(this.owner, (LocationManager) obj);
        }
    }
}
