/*
 * Adapter for search result pages, with one full row per result. Plain results show the title
 * halves, highlighted against the search query, plus the function name, bulleted tags, description
 * and a flag icon. Entries holding a native ad get a banner layout instead. Every row also updates
 * the activity's position counter and gets an alternating background.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotia.com.codesmd.R;
import com.zenvotia.com.codesmd.main;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;

import handlers.PageClickListener;

import java.util.ArrayList;

public final class PinsResultAdapt extends ArrayAdapter {

    public final main activity;
    public final ArrayList pages;

    public PinsResultAdapt(main activity, main context, ArrayList pages) {
        super(context, 0, pages);
        // The adapter keeps its own copy in pages, while the base class holds the list passed in.
        // getView reads only the copy.
        this.pages = new ArrayList();
        this.activity = activity;
        this.pages.addAll(pages);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position <= pages.size()) {
            // convertView is not reused, and a new row is inflated on each call.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.page_item, parent, false);
            View backButton = view.findViewById(R.id.btn_page_backward);
            backButton.setOnClickListener(new PageClickListener(this, position, 1));
            // The width comes from activity.itemSpacing.
            view.findViewById(R.id.space1).setLayoutParams(new LinearLayout.LayoutParams(activity.itemSpacing, LinearLayout.LayoutParams.MATCH_PARENT));
            ResultItem entry = (ResultItem) pages.get(position);
            // Example: position 0 with resultCount 12 shows item_pos_s1, 1, item_pos_s2, 12, so
            // the counter tracks the last row bound.
            activity.resultCountView.setText(String.format("%s%d%s%d", activity.getString(R.string.item_pos_s1), position + 1, activity.getString(R.string.item_pos_s2), activity.resultCount));
            if (entry.nativeAd == null) {
                String title = entry.title;
                PinModel details = entry.pin;
                // A title "A : B" splits into rowname A and value B. These fields are only filled,
                // through highlightMatch, when the query is not empty.
                String[] parts = title.split(" : ");
                String query = activity.searchQuery;
                if (query != null && !query.isEmpty()) {
                    activity.highlightMatch(view.findViewById(R.id.rowname), activity.searchQuery, parts[0]);
                    activity.highlightMatch(view.findViewById(R.id.value), activity.searchQuery, parts[1]);
                }
                String code = details.functionCode;
                String description = details.codePins;
                String function = main.functions.get(code);
                if (function != null) {
                    ((TextView) view.findViewById(R.id.package_name)).setText(function);
                }
                StringBuilder builder = new StringBuilder();
                boolean first = true;
                // The tags "x,y" become "• x" and "• y" on separate lines.
                for (String tag : details.description.split(",")) {
                    if (!first) {
                        builder.append("\n");
                    } else {
                        first = false;
                    }
                    builder.append("\u2022 ");
                    builder.append(tag);
                }
                if (!builder.toString().isEmpty()) {
                    ((TextView) view.findViewById(R.id.title_tags)).setText(builder.toString());
                }
                if (description != null) {
                    ((TextView) view.findViewById(R.id.description)).setText(description);
                }
                // The icon key is "_" plus the leading digits, for example "_44". With no digits,
                // the icon stays as inflated.
                String digits = main.leadingDigits(details.countryCode);
                if (!digits.isEmpty()) {
                    String key = "_" + digits;
                    Integer iconId = activity.flagResources.get(key);
                    if (iconId != null) {
                        ((ImageView) view.findViewById(R.id.icon)).setImageResource(iconId);
                    }
                }
                activity.scaleTextSizes(view.findViewById(R.id.pageRoot));
            } else {
                // The ad row replaces the view built above, so the back button listener and spacer
                // set on that view are not used.
                view = LayoutInflater.from(getContext()).inflate(R.layout.native_banner_container, parent, false);
                ((NativeBannerView) view.findViewById(R.id.native_ad_view)).setAd(entry.nativeAd);
            }
            // Even positions use code_item and odd ones use code_item_odd, so both layouts must
            // contain pageRoot.
            if (position % 2 == 0) {
                view.findViewById(R.id.pageRoot).setBackgroundColor(activity.getResources().getColor(R.color.code_item));
            } else {
                view.findViewById(R.id.pageRoot).setBackgroundColor(activity.getResources().getColor(R.color.code_item_odd));
            }
            return view;
        }
        return convertView;
    }
}
