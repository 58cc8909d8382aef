/*
 * Click listener tied to one row's position. For kind 1 it passes that position to the adapter's
 * activity to show the details; any other kind does nothing.
 */
package handlers;

import android.view.View;

import app.ui.PinsResultAdapt;

public final class PageClickListener implements View.OnClickListener {

    public final PinsResultAdapt adapter;
    public final int position;
    public final int kind;

    public PageClickListener(PinsResultAdapt adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Kind 1 is the row's button: it opens the details of the row's position.
        switch (kind) {
            case 1: {
                adapter.activity.showItemDetails(position);
                return;
            }
            default: return;
        }
    }
}
