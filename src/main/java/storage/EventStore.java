package storage;

import requests.LogBatch;
import targets.UploadTarget;

// Stored events, by transport
public interface EventStore {
    // All stored events of the target, oldest first
    LogBatch loadBatch(UploadTarget target);

    // Deletes the batch's events
    void deleteBatch(LogBatch batch);
}
