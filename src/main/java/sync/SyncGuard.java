package sync;

// Runs work under the store's lock: all of it commits, or none of it
public interface SyncGuard {
    // Throws SyncException when the transaction cannot be started
    Object runInTransaction(SyncWork work);
}
