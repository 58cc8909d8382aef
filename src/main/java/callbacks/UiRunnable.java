package callbacks;

import app.ui.QueryListener;

/**
 * Runs one UI action chosen by kind. The type of payload depends on kind, and unknown kinds do
 * nothing.
 */
public final class UiRunnable implements Runnable {

    public final int kind;
    public final Object payload;

    public UiRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Kind 21 redraws the filter list after it was filtered; payload is the QueryListener.
        switch (kind) {
            case 21: {
                ((QueryListener) payload).activity.listAdapter.notifyDataSetChanged();
                return;
            }
            default: return;
        }
    }
}
