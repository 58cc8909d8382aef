package sync;

// The guard could not start the transaction the work needs
public final class SyncException extends RuntimeException {
    /**
     * SqliteEventStore throws it before work runs, so nothing has been changed.
     */
    public SyncException(String message, Throwable cause) {
        super(message, cause);
    }
}
