/*
 * Keeps queued events and drop counts in SQLite and also runs other code's work in transactions. A
 * SQLiteOpenHelper creates the three tables on first open. Every method reaches the database
 * through getDatabase. Events are grouped by transport_name and read in _id order, and drop counts
 * are upserted per log source and reason. deleteBatch removes a loaded batch's rows in one
 * transaction.
 */
package storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import cursors.CursorMapper;
import metrics.DropReason;
import queries.QueryFunction;
import requests.LogBatch;
import sync.SyncException;
import sync.SyncGuard;
import sync.SyncWork;
import targets.UploadTarget;

// Events and drop counts in one SQLite database; also the guard that runs work in its transactions
public final class SqliteEventStore implements EventStore, MetricsStore, SyncGuard {
    // Current time in milliseconds
    public interface Clock {
        long time();
    }

    public static final class Config {
        // Events older than this are purged as MESSAGE_TOO_OLD before an upload
        public final long maxAgeMs;

        public Config(long maxAgeMs) {
            this.maxAgeMs = maxAgeMs;
        }
    }

    public final Clock clock;
    public final Config config;
    private final SQLiteOpenHelper helper;

    public SqliteEventStore(Context context, String name, Clock clock, Config config) {
        this.clock = clock;
        this.config = config;
        this.helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id is an alias of the rowid, and loadBatch orders by it; payload may be null.
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, payload TEXT)");
                // The composite primary key allows at most one count per source and reason, which
                // the upsert in recordDropped relies on.
                db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason TEXT NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
                db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
                // The single state row starts at creation time, read from the injected clock.
                db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[]{clock.time()});
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only version 1 exists
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        // The helper opens the database once and hands back the same open instance on later calls.
        return helper.getWritableDatabase();
    }

    // Maps the cursor's rows and closes it
    public static Object readCursor(Cursor cursor, CursorMapper mapper) {
        try {
            return mapper.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    public void recordDropped(long count, DropReason reason, String logSource) {
        // This is an upsert. The first drop inserts the row and later ones add to it, so recording
        // 3 and then 2 for one source and reason leaves 5.
        getDatabase().execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason) DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count", new Object[]{logSource, reason.name(), count});
    }

    public Object loadTargets(QueryFunction query) {
        return query.apply(getDatabase());
    }

    @Override
    public LogBatch loadBatch(UploadTarget target) {
        LogBatch batch = new LogBatch(target.name);
        Cursor cursor = getDatabase().rawQuery("SELECT _id, timestamp_ms, payload FROM events WHERE transport_name = ? ORDER BY _id", new String[]{target.name});
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> event = new LinkedHashMap<>();
                event.put("timestampMs", cursor.getLong(1));
                event.put("payload", cursor.getString(2));
                // ids and events are filled in step, so index i in each list describes the same
                // row.
                batch.ids.add(cursor.getLong(0));
                batch.events.add(event);
            }
        } finally {
            cursor.close();
        }
        return batch;
    }

    @Override
    public void deleteBatch(LogBatch batch) {
        // The deletes commit together; if one throws, the transaction ends without success and
        // none of them take effect.
        runInTransaction(() -> {
            for (long id : batch.ids) {
                getDatabase().delete("events", "_id = ?", new String[]{String.valueOf(id)});
            }
            return null;
        });
    }

    @Override
    public Object runInTransaction(SyncWork work) {
        SQLiteDatabase db;
        try {
            db = getDatabase();
            db.beginTransaction();
        } catch (SQLiteException e) {
            // Only a failure to open the database or begin the transaction becomes SyncException;
            // exceptions from work propagate unchanged.
            throw new SyncException("Could not start a transaction on the event store", e);
        }
        try {
            Object result = work.execute();
            // The transaction is marked successful only after work returns, so an exception from
            // work leaves it unmarked and endTransaction rolls it back.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
