package taskrunner;

/**
 * runOnce results other than -1, including 0 or other negatives, make TaskRunner run the task
 * again.
 */
public abstract class TaskBase {

    public final String name;
    public final boolean cancelable;

    public TaskBase(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
    }

    // Returns the delay in nanoseconds before the next run, or -1 when the task is done.
    public abstract long runOnce();
}
