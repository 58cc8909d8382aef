package com.zenvotia.com.codesmd;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, with Robolectric as its host:
 * {@code mvn -B -q test -Dtest=Launcher [-Dquery=A]}. Prints what the screen shows. The name keeps
 * it out of a plain {@code mvn test}; the app's tests start the activity through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Kept in screen order, because tests list the visible groups in this order.
     */
    static final int[] GROUP_BUTTONS = {R.id.btn_2pin, R.id.btn_3pin, R.id.btn_4pin, R.id.btn_5pin, R.id.btn_6pin};

    /** Starts the activity on a device with that much memory and waits until every table is loaded. */
    public static main start(long totalMem) throws InterruptedException {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = totalMem;
        Context context = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the activity sees this amount when it starts.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        main activity = Robolectric.buildActivity(main.class).setup().get();
        ProgressBar progress = activity.findViewById(R.id.progressbar);
        // Sleeps up to about ten seconds in all. It is done once both group queues are empty and
        // progress reads 100. It returns the activity even if loading never finished.
        for (int i = 0; i < 1000 && !(activity.pinGroups.isEmpty() && activity.dataGroups.isEmpty() && progress.getProgress() == 100); i++) {
            Thread.sleep(10);
            // Runs posted main-thread work so load results reach the activity.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Types the query into the main search box and lets the one-second search delay pass. */
    public static void search(main activity, String query) {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(query, false);
        // The search fires one second after the last change; this advances the looper clock by
        // exactly that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void run() throws InterruptedException {
        // Enough memory for every table; at 1_000_000_000 the five- and six-pin tables are
        // skipped.
        main activity = start(2_000_000_000L);
        String query = System.getProperty("query");
        if (query != null && !query.isEmpty()) {
            search(activity, query);
        }
        System.out.println(((TextView) activity.findViewById(R.id.counts)).getText());
        for (int id : GROUP_BUTTONS) {
            Button button = activity.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                System.out.println(button.getText());
            }
        }
    }
}
