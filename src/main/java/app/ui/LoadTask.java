/*
 * Runnable that marks the activity as having a search listener, then loads a CSV named by argument
 * using the application context. Both kind values run the same steps.
 */
package app.ui;

import com.zenvotia.com.codesmd.main;

public final class LoadTask implements Runnable {

    public final int kind;
    public final main activity;
    public final String argument;

    public LoadTask(main activity, String argument, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                activity.hasSearchListener = true;
                activity.loadCsv(activity.getApplicationContext(), argument);
                return;
            }
            default: {
                activity.hasSearchListener = true;
                activity.loadCsv(activity.getApplicationContext(), argument);
                return;
            }
        }
    }
}
