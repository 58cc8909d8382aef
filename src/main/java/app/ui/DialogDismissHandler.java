/*
 * Asks the main activity for a fresh native ad whenever the dialog this listens to is dismissed;
 * both branches of the kind switch call loadNativeAd, so kind changes nothing.
 */
package app.ui;

import android.content.DialogInterface;

import com.zenvotia.com.codesmd.main;

public final class DialogDismissHandler implements DialogInterface.OnDismissListener {
    public final main main;
    public final int kind;

    public DialogDismissHandler(main main, int kind) {
        this.kind = kind;
        this.main = main;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                this.main.loadNativeAd();
                return;
            default:
                this.main.loadNativeAd();
                return;
        }
    }
}
