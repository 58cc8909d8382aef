/*
 * Checks under Robolectric that the kind number given to CallbackDispatcher or
 * LocationFunctionWrapper is what picks the job done with the payload. Depending on the kind, the
 * wrapper reads a shadowed system service, sets a flag, stores loaded ads, bumps a counter or
 * returns a tab list. Every assert looks only at the payload or at the returned value.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.location.LocationFunctionWrapper;
import app.ui.CallbackDispatcher;
import com.my.target.m_2;
import com.my.target.o7;
import com.my.target.y7;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeAppwallAd;
import com.my.target.nativeads.NativeBannerAd;
import com.my.target.nativeads.views.PromoCardRecyclerView;
import io.appmetrica.analytics.impl.h6;
import io.appmetrica.analytics.impl.k2_2;
import io.appmetrica.analytics.location.impl.r_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkCallbackRolesTest {

    @Test
    public void locationModesReadTheManager() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String gps = LocationManager.GPS_PROVIDER;
        Location last = new Location(gps);
        last.setLatitude(55.75);
        last.setLongitude(37.62);
        // The shadow fixes both the GPS provider's enabled state and its last fix, so the results
        // below can only have come from the manager passed to apply.
        shadowOf(manager).setProviderEnabled(gps, true);
        shadowOf(manager).setLastKnownLocation(gps, last);
        r_2 owner = new r_2(gps);

        // Kind 1 must return the manager's last known location for the provider.
        Location read = (Location) new LocationFunctionWrapper(owner, 1).apply(manager);
        assertEquals(55.75, read.getLatitude(), 1e-9);
        assertEquals(37.62, read.getLongitude(), 1e-9);
        // Kind 0 must return whether the provider is enabled, and must follow the shadow when the
        // flag flips below, so a value cached from the first call would fail.
        assertEquals(Boolean.TRUE, new LocationFunctionWrapper(owner, 0).apply(manager));
        shadowOf(manager).setProviderEnabled(gps, false);
        assertEquals(Boolean.FALSE, new LocationFunctionWrapper(owner, 0).apply(manager));
    }

    @Test
    public void standbyBucketAndActivationBarrier() {
        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).setCurrentAppStandbyBucket(UsageStatsManager.STANDBY_BUCKET_RARE);
        // Kind 0 with this payload must return the standby bucket that the shadowed
        // UsageStatsManager reports.
        assertEquals(UsageStatsManager.STANDBY_BUCKET_RARE, new CallbackDispatcher(0, new k2_2()).apply(usm));

        h6 barrier = new h6();
        assertFalse(barrier.waitFinished);
        // onWaitFinished must set the payload's waitFinished flag, which the assert just above
        // shows starting false.
        new CallbackDispatcher(0, barrier).onWaitFinished();
        assertTrue(barrier.waitFinished);
    }

    @Test
    public void loadedAdGoesToTheAdOfItsKind() {
        o7 section = new o7();
        m_2 result = new m_2();
        NativeAd nativeAd = new NativeAd();
        // Kinds 1, 2 and 5 must store the very section and result objects on the payload ad, which
        // is what the assertSame checks test.
        new CallbackDispatcher(1, nativeAd).a(section, result);
        assertSame(section, nativeAd.loaded);
        assertSame(result, nativeAd.result);

        y7 wall = new y7();
        NativeAppwallAd appwall = new NativeAppwallAd();
        new CallbackDispatcher(2, appwall).a(wall, result);
        assertSame(wall, appwall.loaded);
        assertSame(result, appwall.result);

        NativeBannerAd banner = new NativeBannerAd();
        new CallbackDispatcher(5, banner).a(section, result);
        assertSame(section, banner.loaded);
        assertSame(result, banner.result);

        PromoCardRecyclerView cards = new PromoCardRecyclerView();
        // With the card view as payload, one a() call must bump its calls counter to exactly 1.
        new CallbackDispatcher(0, cards).a();
        assertEquals(1, cards.calls);
    }

    @Test
    public void tabsComeFromThePayload() {
        ArrayList<String> tabs = new ArrayList<>(Arrays.asList("one", "two"));
        // Under kind 12 the payload list itself must come back, not a copy.
        assertSame(tabs, new CallbackDispatcher(12, tabs).getTabs());
        // not an ArrayList: only the other branch accepts it
        List<String> fixed = List.of("three");
        assertSame(fixed, new CallbackDispatcher(3, fixed).getTabs());
    }
}
