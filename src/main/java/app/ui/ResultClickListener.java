/*
 * Opens the detail view for a tapped search result by its position.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.zenvotia.com.codesmd.main;

import java.util.ArrayList;

public final class ResultClickListener implements AdapterView.OnItemClickListener {

    public final main activity;
    public final ArrayList items;

    public ResultClickListener(main activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the items list is empty, so showItemDetails is never called with
        // no results.
        if (items.isEmpty()) return;
        activity.showItemDetails(position);
    }
}
