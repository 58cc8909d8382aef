package targets;

// The transport whose stored events are uploaded together
public final class UploadTarget {
    /**
     * Matched exactly against events.transport_name to select the rows that are loaded.
     */
    public final String name;

    public UploadTarget(String name) {
        this.name = name;
    }
}
