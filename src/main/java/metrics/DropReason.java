package metrics;

// Why stored events were dropped without being sent
public enum DropReason {
    /**
     * CursorMapper parses stored names with valueOf, so renaming a constant breaks rows that are
     * already stored.
     */
    MESSAGE_TOO_OLD
}
