/*
 * List adapter for the filter checkboxes. Each row position is mapped through main.filteredIndexes
 * to an item in activity.items, so the rows follow the current filter while the items list stays
 * whole. Rows show the item's checkbox state, icon and name, and text is scaled on every row.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotia.com.codesmd.R;
import com.zenvotia.com.codesmd.main;

import java.util.ArrayList;

public final class FilterAdapter extends ArrayAdapter {

    public final main activity;

    public FilterAdapter(main activity, main context, ArrayList items) {
        super(context, 0, items);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_checkbox, parent, false);
        }
        // Positions past filteredIndexes leave the row's contents as they were, but their text is
        // still scaled. Example: with filteredIndexes [4, 9], position 1 shows items[9].
        if (position < main.filteredIndexes.size()) {
            int index = main.filteredIndexes.get(position);
            FilterItem item = activity.items.get(index);
            CheckBox cb = convertView.findViewById(R.id.itemCheckbox);
            cb.setChecked(item.checked);
            // A new listener on each bind ties the recycled checkbox to the item now shown.
            cb.setOnClickListener(new CheckBoxClickListener(this, cb, item));
            Integer iconId = activity.flagResources.get(item.iconKey);
            if (iconId != null) {
                ((ImageView) convertView.findViewById(R.id.itemIcon)).setImageResource(iconId);
            }
            ((TextView) convertView.findViewById(R.id.itemName)).setText(item.name);
        }
        activity.scaleTextSizes(convertView.findViewById(R.id.itemRoot));
        return convertView;
    }
}
