/*
 * Dismisses the given dialog when the view is clicked. Every kind value, 0 through 3 or any other,
 * reaches the same dismiss call, so kind changes no behavior.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final Dialog dialog;
    /**
     * Read only by the switch in onClick, where no branch differs.
     */
    public final int kind;

    public DialogButtonListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            case 2:
                this.dialog.dismiss();
                return;
            case 3:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
