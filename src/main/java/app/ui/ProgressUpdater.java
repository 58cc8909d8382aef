/*
 * Runs one of two jobs fixed by the constructor used. Mode 0 always sets the activity's count text
 * and progress bar. Once no pin or data groups remain, it also turns the collected image keys into
 * sorted FilterItem rows and may start the ads SDK. Mode 1 runs one upload attempt for a target.
 * It purges expired events first, then uploads on a connected network or runs a RetryTask in a
 * transaction otherwise, and the callback runs whatever happens.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvotia.com.codesmd.R;
import com.zenvotia.com.codesmd.main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import scheduling.WorkRequest;
import storage.EventStore;
import sync.SyncException;
import sync.SyncGuard;
import targets.UploadTarget;
import upload.EventUploader;
import upload.RetryTask;

public final class ProgressUpdater implements Runnable {
    /**
     * Field meaning depends on mode. target is the activity or the EventUploader, and text is the
     * count string or the UploadTarget. extra is the filter text or the completion callback, and
     * progress is the bar value or the attempt number.
     */
    public final Object target;
    public final Object text;
    public final Object extra;
    public final int progress;
    public final int mode;

    public ProgressUpdater(main activity, String txt, String filter, int prog) {
        mode = 0;
        target = activity;
        text = txt;
        extra = filter;
        progress = prog;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                main mainRef = (main) target;
                String data;
                String filtertxt;
                data = (String) text;
                filtertxt = (String) extra;
                ArrayList<FilterItem> items = mainRef.items;
                HashSet<String> keysSelect = mainRef.selectedKeys;
                ConcurrentHashMap<String, String> imageKeys = mainRef.imageKeys;

                // The filter list is built only when both pin and data groups are empty; otherwise
                // only the count text changes.
                if (mainRef.pinGroups.isEmpty() && mainRef.dataGroups.isEmpty()) {
                    ((TextView) mainRef.findViewById(R.id.counts)).setText("" + data);
                    // On the first load every key starts out selected
                    boolean isFirstLoad = keysSelect.isEmpty();

                    ArrayList<String> listKeys = new ArrayList<>(imageKeys.keySet());
                    // Natural String order, so keys "b", "A", "a" become "A", "a", "b".
                    Collections.sort(listKeys);
                    if (isFirstLoad) {
                        for (String key : listKeys) {
                            String image = imageKeys.get(key);
                            FilterItem itemState = new FilterItem(key, image, true);

                            items.add(itemState);
                            keysSelect.add(key);
                        }
                    } else {
                        // On later loads a key already in selectedKeys stays checked and a new key
                        // starts unchecked.
                        for (String key : listKeys) {
                            boolean check = keysSelect.contains(key);
                            String image = imageKeys.get(key);
                            items.add(new FilterItem(key, image, check));
                        }
                    }
                    // Consumed keys are cleared so the next build does not add them again.
                    imageKeys.clear();
                    ConcurrentHashMap<String, String> image = mainRef.lowMemoryPins;
                    if (image != null) {
                        image.clear();
                    }
                    // The SDK starts only when ads are enabled and initialized is still false; the
                    // completion callback is what sets that flag.
                    if (mainRef.adsEnabled) {
                        if (!mainRef.initialized) {
                            com.yandex.mobile.ads.common.MobileAds.initialize(mainRef, new CallbackDispatcher(mainRef, filtertxt));
                        }
                    }
                    mainRef.hasSearchListener = false;
                } else {
                    ((TextView) mainRef.findViewById(R.id.counts)).setText(data);
                }

                ((ProgressBar) mainRef.findViewById(R.id.progressbar)).setProgress(progress);
                break;
            default:
                EventUploader uploader = (EventUploader) target;
                final UploadTarget event = (UploadTarget) text;
                final int attemptNumber = progress;
                Runnable callback = (Runnable) extra;
                SyncGuard guard = uploader.guard;
                try {
                    EventStore eventStore = uploader.eventStore;
                    // Kind 9 deletes events older than the store's maximum age and records them as
                    // dropped before this attempt.
                    guard.runInTransaction(new CallbackDispatcher(9, eventStore));

                    ConnectivityManager cm = (ConnectivityManager) uploader.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    // A null network info or a network that is not connected takes the RetryTask
                    // path instead of uploading.
                    if (info != null && info.isConnected()) {
                        uploader.upload(event, attemptNumber);
                    } else {
                        guard.runInTransaction(new RetryTask(uploader, event, attemptNumber));
                    }
                } catch (SyncException unused) {
                    // A SyncException from either transaction reschedules the same target with the
                    // next attempt number, e.g. attempt 2 becomes 3.
                    WorkRequest scheduler = uploader.scheduler;
                    int nextAttempt = attemptNumber + 1;
                    scheduler.schedule(event, nextAttempt, false);
                } finally {
                    // The callback runs on every exit, including when an upload error propagates.
                    callback.run();
                }
        }
    }

    public ProgressUpdater(final EventUploader uploader, final UploadTarget event, final int attemptNumber, Runnable callback) {
        mode = 1;
        target = uploader;
        text = event;
        progress = attemptNumber;
        extra = callback;
    }
}
