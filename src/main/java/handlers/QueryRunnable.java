/*
 * Runnable that applies a search text. For kind 9 it stores the query on the activity, then
 * filters again each group named in pinGroupNames.
 */
package handlers;

import app.ui.QueryListener;

import com.zenvotia.com.codesmd.main;

public final class QueryRunnable implements Runnable {

    public final QueryListener listener;
    public final int kind;
    public final String query;

    public QueryRunnable(QueryListener listener, int kind, String query) {
        this.listener = listener;
        this.kind = kind;
        this.query = query;
    }

    @Override
    public final void run() {
        // Kind 9 runs the search: the query is stored, then every loaded pin group is filtered.
        switch (kind) {
            case 9: {
                main activity = listener.activity;
                // The query is set before the loop, so the activity already holds the new query
                // when each group is filtered.
                activity.searchQuery = query;
                for (String key : activity.pinGroupNames) {
                    activity.filterPins(key);
                }
                return;
            }
            default: return;
        }
    }
}
