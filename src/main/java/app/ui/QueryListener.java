/*
 * Search-box listener for the main activity with two modes. Mode 0 filters the checkbox list at
 * once on each change. Any other mode shows progress and runs the search through a QueryRunnable
 * one second after typing stops. Both callbacks return false, which leaves SearchView's default
 * handling in place.
 */
package app.ui;

import android.widget.SearchView;

import callbacks.UiRunnable;

import com.zenvotia.com.codesmd.main;

import handlers.QueryRunnable;

public final class QueryListener implements SearchView.OnQueryTextListener {

    public final main activity;
    public final int mode;

    public QueryListener(main activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        switch (mode) {
            case 0: {
                // The static filteredIndexes field is updated before the adapter is set, because
                // FilterAdapter maps positions through it.
                activity.setListAdapter(main.filteredIndexes = activity.filterItems(query));
                activity.runOnUiThread(new UiRunnable(21, this));
                return false;
            }
            default: {
                // An empty query still reschedules the search but starts no progress animation.
                if (!query.isEmpty()) {
                    activity.progressAnimator.start();
                }

                // Restart the one-second delay on every change
                activity.handler.removeCallbacks(activity.searchTask);
                // Storing the task lets the next change cancel it: typing "a" then "b" within a
                // second runs only the search for "ab".
                activity.handler.postDelayed(activity.searchTask = new QueryRunnable(this, 9, query), 1000L);
                return false;
            }
        }
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        switch (mode) {
            case 0: {
                return false;
            }
            default: return false;
        }
    }
}
