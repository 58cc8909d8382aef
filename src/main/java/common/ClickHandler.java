/*
 * Click listener whose kind picks the action. Kind 3 opens an untitled dialog that shows a
 * drawable enlarged. Kind 4 dismisses a dialog and passes the view to the activity's back-dialog
 * handler. Any other kind does nothing.
 */
package common;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvotia.com.codesmd.main;

public final class ClickHandler implements View.OnClickListener {

    public final main activity;
    public final int kind;
    public final Object payload;

    public ClickHandler(main activity, int kind, Object payload) {
        this.activity = activity;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3: {
                // The tapped flag, payload its drawable id, is shown large in a dialog of its own.
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ImageView image = new ImageView(activity);
                image.setAdjustViewBounds(true);
                // Here the payload must be an Integer resource id; any other type throws
                // ClassCastException on click.
                image.setImageResource((Integer) payload);
                dialog.setContentView(image);
                Window window = dialog.getWindow();
                if (window != null) {
                    // The dialog takes the full screen width and is as tall as the image, and
                    // adjustViewBounds keeps the image's aspect ratio.
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
                dialog.show();
                return;
            }
            case 4: {
                // Exit in the exit dialog: the dialog, payload, closes and the app exits.
                ((Dialog) payload).dismiss();
                activity.onClickBackDialog(view);
                return;
            }
            default: return;
        }
    }
}
