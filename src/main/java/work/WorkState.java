package work;

// Values handed between the steps of one piece of work; what each holds depends on the caller
public final class WorkState {
    /**
     * Plain unsynchronized fields; each is null until a step sets it.
     */
    public Object value;
    public Object store;
    public Object scheduler;
    public String label;
}
