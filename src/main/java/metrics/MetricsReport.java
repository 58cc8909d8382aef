package metrics;

import java.util.Map;

// Events dropped per log source and reason since the last metrics upload
public final class MetricsReport {
    // The count for a log source and reason with no drops
    public static final int DEFAULT_VALUE = 0;

    public final Map<String, Map<DropReason, Long>> drops;

    public MetricsReport(Map<String, Map<DropReason, Long>> drops) {
        this.drops = drops;
    }

    public long dropped(String logSource, DropReason reason) {
        Map<DropReason, Long> counts = drops.get(logSource);
        // Gives 0 both when the source has no entry and when it has no entry for that reason.
        return counts == null ? DEFAULT_VALUE : counts.getOrDefault(reason, (long) DEFAULT_VALUE);
    }
}
