/*
 * Keeps a filter item's checked flag and the activity's selectedKeys set in step with a checkbox
 * when it is clicked.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import java.util.HashSet;

public final class CheckBoxClickListener implements View.OnClickListener {

    public final CheckBox checkBox;
    public final FilterItem item;
    public final FilterAdapter adapter;

    public CheckBoxClickListener(FilterAdapter adapter, CheckBox checkBox, FilterItem item) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        String name = item.name;
        HashSet selectedKeys = adapter.activity.selectedKeys;
        // The state read here is the checkbox's state after the click. Adding a name already in
        // the set, or removing one that is absent, changes nothing.
        if (checkBox.isChecked()) {
            item.checked = true;
            selectedKeys.add(name);
            return;
        }
        item.checked = false;
        selectedKeys.remove(name);
    }
}
