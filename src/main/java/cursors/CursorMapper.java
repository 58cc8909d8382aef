package cursors;

import android.database.Cursor;

import java.util.EnumMap;
import java.util.Map;

import metrics.DropReason;
import metrics.MetricsReport;
import storage.SqliteEventStore;
import work.WorkState;

// Turns the rows of a query into a result; kind selects which rows and result (7 is the only kind here)
public final class CursorMapper {
    public final SqliteEventStore store;
    public final Map<String, Map<DropReason, Long>> map;
    public final WorkState state;
    public final int kind;

    public CursorMapper(SqliteEventStore store, Map<String, Map<DropReason, Long>> map, WorkState state, int kind) {
        this.store = store;
        this.map = map;
        this.state = state;
        this.kind = kind;
    }

    // Kind 7: rows (log_source, reason, events_dropped_count) collected in map, per log source and reason
    public Object apply(Cursor cursor) {
        // A repeated (source, reason) row overwrites the earlier count instead of adding to it.
        while (cursor.moveToNext()) {
            // valueOf throws IllegalArgumentException for a reason name that is not a DropReason
            // constant.
            map.computeIfAbsent(cursor.getString(0), source -> new EnumMap<>(DropReason.class)).put(DropReason.valueOf(cursor.getString(1)), cursor.getLong(2));
        }
        // The report keeps map itself, so entries that were in map before this call stay in it.
        return new MetricsReport(map);
    }
}
