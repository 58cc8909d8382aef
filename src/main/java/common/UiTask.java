/*
 * For kind 9, this Runnable stores one pin group's filtered results in the activity's static lists
 * and updates that group's button. It changes views, so it must run on the UI thread.
 */
package common;

import android.view.View;
import android.widget.Button;

import app.ui.ResultItem;

import com.zenvotia.com.codesmd.main;

import java.util.ArrayList;

public final class UiTask implements Runnable {

    public final main activity;
    public final ArrayList<ResultItem> values;
    public final Button button;
    public final String key;
    public final int kind;

    public UiTask(main activity, ArrayList<ResultItem> values, Button button, String key, int kind) {
        this.activity = activity;
        this.values = values;
        this.button = button;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kind 9 keeps a group's search results for onClickViewResultOfSearch and shows the
        // group's button with its count of codes, e.g. "2pin: 12"; an empty group hides its button.
        switch (kind) {
            case 9: {
                // Any key other than the four named groups goes to resultsDefault, so a later
                // unnamed group overwrites an earlier one.
                switch (key) {
                    case "3pin450k":
                        main.results3pin = values;
                        break;
                    case "4pin450k":
                        main.results4pin = values;
                        break;
                    case "5pin450k":
                        main.results5pin = values;
                        break;
                    case "6+pin450k":
                        main.results6Plus = values;
                        break;
                    default:
                        main.resultsDefault = values;
                        break;
                }
                int count = 0;
                // Native ads mixed into the list are not counted, so the number counts only pin
                // entries.
                for (ResultItem item : values) {
                    if (item.nativeAd == null) count++;
                }
                // For key "4pin450k" with 12 non-ad items, the button reads "4pin: 12".
                button.setText(key.replace("450k", "") + ": " + count);
                // Visibility depends on the full list size, ads included, so a list of only ads
                // still shows its button with count 0.
                button.setVisibility(values.isEmpty() ? View.GONE : View.VISIBLE);
                return;
            }
            default: return;
        }
    }
}
