package sync;

// Work run by a SyncGuard inside one transaction
public interface SyncWork {
    /**
     * runInTransaction hands back whatever this returns, null included.
     */
    Object execute();
}
