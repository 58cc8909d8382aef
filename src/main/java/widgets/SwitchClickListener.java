package widgets;

import android.view.View;
import android.widget.Switch;

import com.zenvotia.com.codesmd.main;

public final class SwitchClickListener implements View.OnClickListener {

    public final int kind;

    public SwitchClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Kind 1 is the settings switch: its new state is the search's case sensitivity.
        switch (kind) {
            case 1: {
                // The view must be a Switch for this cast. The flag is static, so it is shared by
                // every main instance.
                main.caseSensitive = ((Switch) v).isChecked();
                return;
            }
            default: return;
        }
    }
}
