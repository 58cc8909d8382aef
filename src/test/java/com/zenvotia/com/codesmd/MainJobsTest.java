/*
 * Exercises the code-lookup activity end to end. Each test starts it through Launcher.start, which
 * sets the device's memory and waits for the tables to load, then acts as a user would and reads
 * back the screen. The helpers find views by id or by button label, fetch the newest dialog once
 * the main looper has drained, and build list rows straight from adapters. searchMode,
 * caseSensitive and results3pin are static on main, so they outlive any one activity. The settings
 * test clears the first two by hand to show that a restart restores them from saved state.
 */
package com.zenvotia.com.codesmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import app.ui.FilterItem;
import app.ui.ResultItem;

import com.yandex.mobile.ads.nativeads.template.NativeBannerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The app's jobs, each through the activity as the launcher starts it, with the shipped tables. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * This is enough memory for every table to load; 1_000_000_000 instead shows the low-memory
     * notice and drops the five- and six-pin tables.
     */
    static final long TWO_GB = 2_000_000_000L;

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static String text(main activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The visible group buttons' texts, in screen order. */
    static List<String> groups(main activity) {
        List<String> shown = new ArrayList<>();
        for (int id : Launcher.GROUP_BUTTONS) {
            Button button = activity.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) shown.add(button.getText().toString());
        }
        return shown;
    }

    /** Clicks the button that shows this label, as a person would. */
    static void click(View root, String label) {
        // Walks the whole view tree and clicks every Button whose text equals the label, not just
        // the first one found.
        if (root instanceof Button && label.equals(((Button) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), label);
        }
    }

    static Dialog latest() {
        // Idling first lets any dialog that a click posted reach the screen before the newest one
        // is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static int drawableRes(ImageView image) {
        // Returns the resource id that Robolectric recorded when the image's drawable was created.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    static ListView list(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    static View row(ListView list, int position) {
        // Passes no view to reuse, so the adapter has to build the row itself on each call.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void loadShowsCountsCasesAndHidesGroups() throws Exception {
        main activity = Launcher.start(TWO_GB);
        // 83 codes load across every table; the low-memory test expects 79 once the five- and
        // six-pin tables are skipped.
        assertEquals("Loaded\n83 codes", text(activity, R.id.counts));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressbar)).getProgress());
        List<String> names = new ArrayList<>();
        // All nine cases start ticked and are listed in name order, and no group button shows
        // until a search runs.
        for (FilterItem item : activity.items) {
            names.add(item.name);
            assertTrue(item.checked);
        }
        assertEquals(Arrays.asList("D-PAK", "SO-8", "SOD-123", "SOD-323", "SOT-143", "SOT-223", "SOT-23-5", "SOT-23-6", "SOT-23:TO-236"), names);
        assertEquals(new ArrayList<String>(), groups(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.low_memory).getVisibility());
    }

    @Test
    public void lowMemoryDeviceSkipsFiveAndSixPinTables() throws Exception {
        main activity = Launcher.start(1_000_000_000L);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.low_memory).getVisibility());
        assertEquals("Loaded\n79 codes", text(activity, R.id.counts));
        // Only the two-, three- and four-pin tables remain, so cases found only in the larger
        // tables never reach the filter list.
        assertEquals(Arrays.asList("2pin450k", "3pin450k", "4pin450k"), Arrays.asList(activity.pinGroupNames));
        for (FilterItem item : activity.items) {
            assertFalse(item.name, Arrays.asList("SOT-23-5", "SO-8", "SOT-23-6").contains(item.name));
        }
    }

    @Test
    public void searchRunsOnceASecondAfterTheLastKeystroke() throws Exception {
        main activity = Launcher.start(TWO_GB);
        // Frames wait for the clock, so the progress animation doesn't move it past the delay.
        ShadowChoreographer.setPaused(true);
        SearchView search = activity.findViewById(R.id.searchView);
        search.setQuery("B", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The second keystroke comes 500 ms after the first and restarts the one-second wait, so B
        // is never searched.
        search.setQuery("A", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        // 999 ms after the last keystroke nothing has run yet; one more millisecond completes the
        // second and the search for A runs.
        assertEquals("", activity.searchQuery);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("A", activity.searchQuery);
        // Each visible group button reads "name: count" for the groups with hits; no six-pin
        // button shows for A.
        assertEquals(Arrays.asList("2pin: 2", "3pin: 7", "4pin: 2", "5pin: 2"), groups(activity));
        Launcher.search(activity, "");
        // An empty query hides every group button again.
        assertEquals(new ArrayList<String>(), groups(activity));
    }

    @Test
    public void searchHonoursModesCaseAndTickedCases() throws Exception {
        main activity = Launcher.start(TWO_GB);
        // The static mode field is set directly rather than through the settings dialog, and each
        // search below runs under the mode set just before it.
        main.searchMode = 2;
        Launcher.search(activity, "A");
        assertEquals(Arrays.asList("2pin: 2", "3pin: 1", "4pin: 1", "5pin: 1"), groups(activity));
        main.searchMode = 3;
        Launcher.search(activity, "a1");
        assertEquals(Arrays.asList("3pin: 1"), groups(activity));
        // Mode 3 turns "a1" into exactly one three-pin hit, whose title joins the code and the
        // part as "A1 : BAW56".
        assertEquals("A1 : BAW56", main.results3pin.get(0).title);
        main.searchMode = 1;
        main.caseSensitive = true;
        Launcher.search(activity, "a");
        // With case sensitivity on, the lower-case a matches none of the codes, so no group shows.
        assertEquals(new ArrayList<String>(), groups(activity));
        main.caseSensitive = false;
        // Unticking the SOT-23:TO-236 case removes the three-pin group from A's results, the same
        // outcome the filter test reaches through the dialog.
        activity.selectedKeys.remove("SOT-23:TO-236");
        Launcher.search(activity, "A");
        assertEquals(Arrays.asList("2pin: 2", "4pin: 2", "5pin: 2"), groups(activity));
    }

    @Test
    public void resultsAndDetailsDialogsShowTheCode() throws Exception {
        main activity = Launcher.start(TWO_GB);
        Launcher.search(activity, "A");
        activity.findViewById(R.id.btn_3pin).performClick();
        Dialog results = latest();
        ListView rows = list(results, R.id.results_list);
        int position = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            ResultItem item = (ResultItem) rows.getAdapter().getItem(i);
            // The row is looked up by its title rather than at a fixed position, so the asserts
            // below follow it wherever it sorts.
            if ("1A : BC846A".equals(item.title)) position = i;
        }
        View row = row(rows, position);
        // The position label is one-based and counts 8 codes in the three-pin group.
        assertEquals("Code " + (position + 1) + " of 8", text(results, R.id.results_position));
        assertEquals("1A", text(row, R.id.rowname));
        // Exactly one background-colour span falls within "1A", the code that matched A.
        assertEquals(1, ((Spanned) ((TextView) row.findViewById(R.id.rowname)).getText()).getSpans(0, 2, BackgroundColorSpan.class).length);
        assertEquals("BC846A", text(row, R.id.value));
        assertEquals("NPN transistor", text(row, R.id.package_name));
        assertEquals("\u2022 Uce 65V\n\u2022 Ic 100mA", text(row, R.id.title_tags));
        assertEquals("SOT-23:TO-236", text(row, R.id.description));
        assertEquals(R.drawable._1, drawableRes((ImageView) row.findViewById(R.id.icon)));
        // Rows alternate colours: row 0 uses code_item and row 1 uses code_item_odd.
        int even = ((ColorDrawable) row(rows, 0).findViewById(R.id.pageRoot).getBackground()).getColor();
        int odd = ((ColorDrawable) row(rows, 1).findViewById(R.id.pageRoot).getBackground()).getColor();
        assertEquals(activity.getResources().getColor(R.color.code_item), even);
        assertEquals(activity.getResources().getColor(R.color.code_item_odd), odd);

        rows.performItemClick(row, position, position);
        Dialog details = latest();
        // The details view pads the code with a trailing space and the name with a leading one,
        // and its description spells out the row's short tags in full.
        assertEquals("1A ", text(details, R.id.details_id));
        assertEquals(" BC846A", text(details, R.id.details_name));
        assertEquals("NPN transistor", text(details, R.id.details_function));
        assertEquals("\u2022  collector-emitter voltage 65V \n\u2022  collector current 100mA ", text(details, R.id.details_description));
        // The case name gains a space after its colon, the same result
        // TextUtil.formatWithSeparator gives for ":".
        assertEquals("SOT-23: TO-236", text(details, R.id.details_case));
        assertEquals(R.drawable._1, drawableRes((ImageView) details.findViewById(R.id.details_package)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.details_flag_wrap).getVisibility());
        assertEquals("1 : Base\n2 : Emitter\n3 : Collector", text(details, R.id.details_pinout));
        Spanned pins = (Spanned) ((TextView) details.findViewById(R.id.details_pinout)).getText();
        // Offset 21 is the 3 that starts the third line: the first line with its newline takes 9
        // characters and the second takes 12 more. That pin number is drawn in pin_3.
        assertEquals(activity.getResources().getColor(R.color.pin_3), pins.getSpans(21, 22, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("NXP Semiconductors", text(details, R.id.details_manufacturer));
        LinearLayout adContainer = details.findViewById(R.id.ad_container);
        // The activity's banner view is placed inside the details dialog's ad container while the
        // dialog is open.
        assertTrue(adContainer.indexOfChild(activity.bannerView) >= 0);
        ImageView flag = details.findViewById(R.id.details_flag);
        assertEquals(R.drawable._nl, drawableRes(flag));
        flag.performClick();
        Dialog large = latest();
        assertNotSame(details, large);
        // Tapping the flag opens a second dialog whose content shows the same flag drawable.
        assertEquals(R.drawable._nl, drawableRes((ImageView) ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0)));

        Object banner = activity.bannerView;
        details.findViewById(R.id.details_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(details.isShowing());
        // Closing the details takes the banner out of the container, and a new banner view
        // replaces the old one.
        assertEquals(-1, adContainer.indexOfChild((View) banner));
        assertNotSame(banner, activity.bannerView);
        // The row's backward button, on the row view kept from before, opens the details for 1A
        // again.
        row.findViewById(R.id.btn_page_backward).performClick();
        assertEquals("1A ", text(latest(), R.id.details_id));
        results.findViewById(R.id.results_close).performClick();
        assertFalse(results.isShowing());
    }

    @Test
    public void filterDialogListsNarrowsAndTicksCases() throws Exception {
        main activity = Launcher.start(TWO_GB);
        click(activity.findViewById(R.id.main_root), "Filter");
        Dialog filter = latest();
        ListView cases = list(filter, R.id.filter_list);
        // The filter dialog lists all nine cases; the first, D-PAK, shows its package icon and
        // starts ticked.
        assertEquals(9, cases.getCount());
        View first = row(cases, 0);
        assertEquals("D-PAK", text(first, R.id.itemName));
        assertEquals(R.drawable._9, drawableRes((ImageView) first.findViewById(R.id.itemIcon)));
        assertTrue(((CheckBox) first.findViewById(R.id.itemCheckbox)).isChecked());

        ((SearchView) filter.findViewById(R.id.filter_search)).setQuery("sot-23", false);
        shadowOf(Looper.getMainLooper()).idle();
        cases = list(filter, R.id.filter_list);
        // The filter query ignores case: "sot-23" keeps the three SOT-23 cases, with SOT-23:TO-236
        // third.
        assertEquals(3, cases.getCount());
        View sot23 = row(cases, 2);
        assertEquals("SOT-23:TO-236", text(sot23, R.id.itemName));
        sot23.findViewById(R.id.itemCheckbox).performClick();
        Launcher.search(activity, "A");
        // Unticking a case in the dialog takes effect on the next main search, which drops the
        // three-pin group.
        assertEquals(Arrays.asList("2pin: 2", "4pin: 2", "5pin: 2"), groups(activity));

        CheckBox all = filter.findViewById(R.id.check_all_top);
        all.performClick();
        assertFalse(((CheckBox) filter.findViewById(R.id.check_all)).isChecked());
        // The top check-all acts only on the filtered list: SOT-23-5 is unticked, while SOD-123,
        // hidden by the query, stays selected.
        assertFalse(activity.selectedKeys.contains("SOT-23-5"));
        assertTrue(activity.selectedKeys.contains("SOD-123"));
        all.performClick();
        assertTrue(((CheckBox) row(list(filter, R.id.filter_list), 2).findViewById(R.id.itemCheckbox)).isChecked());
        // A second tap ticks the shown cases again, including the one unticked by hand, which
        // brings the selection back to all nine.
        assertEquals(9, activity.selectedKeys.size());
    }

    @Test
    public void settingsAndExitAreSavedForTheNextLaunch() throws Exception {
        main activity = Launcher.start(TWO_GB);
        click(activity.findViewById(R.id.main_root), "Settings");
        Dialog settings = latest();
        settings.findViewById(R.id.mode_starts).performClick();
        settings.findViewById(R.id.case_switch).performClick();
        // mode_starts sets searchMode to 2 and the switch sets caseSensitive, both on main's
        // static fields.
        assertEquals(2, main.searchMode);
        assertTrue(main.caseSensitive);

        activity.onBackPressed();
        Dialog exit = latest();
        // Back opens the exit dialog with a native banner as the ad box's first child; cancel only
        // closes the dialog.
        assertTrue(((ViewGroup) exit.findViewById(R.id.exit_ad_box)).getChildAt(0) instanceof NativeBannerView);
        exit.findViewById(R.id.exit_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        click(activity.findViewById(R.id.main_root), "Exit");
        exit = latest();
        exit.findViewById(R.id.exit_ok).performClick();
        assertFalse(exit.isShowing());
        assertTrue(activity.isFinishing());

        // The statics are cleared by hand, so the values seen after the next start can only come
        // from what was saved.
        main.searchMode = 1;
        main.caseSensitive = false;
        Launcher.start(TWO_GB);
        assertEquals(2, main.searchMode);
        assertTrue(main.caseSensitive);
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        main activity = Launcher.start(TWO_GB);
        click(activity.findViewById(R.id.main_root), "Rate");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Rate starts a VIEW intent aimed at the store page for the app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=com.zenvotia.com.codesmd", intent.getDataString());
    }

    @Test
    public void adsStartOnceAndFiveTapsTurnThemOff() throws Exception {
        main activity = Launcher.start(TWO_GB);
        // After a start the banner exists, one native ad is held, the search box is expanded, the
        // ad area shows and the image is clickable.
        assertNotNull(activity.bannerView);
        assertEquals(1, activity.nativeAds.size());
        assertFalse(((SearchView) activity.findViewById(R.id.searchView)).isIconified());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.googlead).getVisibility());
        assertTrue(activity.findViewById(R.id.image_view).isClickable());

        Launcher.search(activity, "A");
        // Result 4 of the three-pin group carries the native ad, and row 4 of the list draws it.
        assertNotNull(main.results3pin.get(4).nativeAd);
        activity.findViewById(R.id.btn_3pin).performClick();
        ListView rows = list(latest(), R.id.results_list);
        NativeBannerView ad = row(rows, 4).findViewById(R.id.native_ad_view);
        // Five taps on the native ad view turn ads off for the activity.
        for (int i = 0; i < 5; i++) ad.performClick();
        assertFalse(activity.adsEnabled);

        // Lists built while ads were on keep drawing their ad row, open or reopened.
        for (int i = 0; i < rows.getCount(); i++) row(rows, i);
        assertNotNull(row(rows, 4).findViewById(R.id.native_ad_view));
        latest().dismiss();
        activity.findViewById(R.id.btn_3pin).performClick();
        rows = list(latest(), R.id.results_list);
        for (int i = 0; i < rows.getCount(); i++) row(rows, i);
        assertNotNull(row(rows, 4).findViewById(R.id.native_ad_view));

        // Ads just turned off while a native ad is still held: a search with more than five
        // results gets no ad row and its rows still draw.
        Launcher.search(activity, "B");
        assertEquals(8, main.results3pin.size());
        activity.findViewById(R.id.btn_3pin).performClick();
        rows = list(latest(), R.id.results_list);
        for (int i = 0; i < rows.getCount(); i++) assertNotNull(row(rows, i).findViewById(R.id.rowname));

        main again = Launcher.start(TWO_GB);
        // The off state is saved: a fresh start keeps ads off and builds no banner.
        assertFalse(again.adsEnabled);
        assertNull(again.bannerView);

        // A day later ads are back, and five more taps turn them off again.
        again.prefsEditor.putLong("lLostDateClickOnAds", System.currentTimeMillis() - 90_000_000L).apply();
        // A last ad-tap time 90,000,000 ms in the past, which is 25 hours, is enough for this
        // start to turn ads back on.
        main later = Launcher.start(TWO_GB);
        assertTrue(later.adsEnabled);
        Launcher.search(later, "A");
        later.findViewById(R.id.btn_3pin).performClick();
        ad = row(list(latest(), R.id.results_list), 4).findViewById(R.id.native_ad_view);
        for (int i = 0; i < 5; i++) ad.performClick();
        assertFalse(later.adsEnabled);
    }
}
