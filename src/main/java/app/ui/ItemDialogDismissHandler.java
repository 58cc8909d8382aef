/*
 * On dialog dismiss, detaches the shared banner view from the dialog's ad container and builds a
 * new one.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.zenvotia.com.codesmd.R;
import com.zenvotia.com.codesmd.main;

public final class ItemDialogDismissHandler implements DialogInterface.OnDismissListener {

    public final main activity;
    public final Dialog dialog;

    public ItemDialogDismissHandler(main activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ((LinearLayout) this.dialog.findViewById(R.id.ad_container)).removeView(activity.bannerView);
        // Replacing the view means the next use gets a new instance rather than the one just
        // removed.
        activity.bannerView = activity.createBannerView();
    }
}
