package storage;

import metrics.DropReason;

// Counts of events dropped without being sent
public interface MetricsStore {
    // Adds count to the drops of logSource for reason
    void recordDropped(long count, DropReason reason, String logSource);
}
