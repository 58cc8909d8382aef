package queries;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import targets.UploadTarget;

// A query on the event database; kind selects it (20 is the only kind here)
public final class QueryFunction {
    public final int kind;

    public QueryFunction(int kind) {
        this.kind = kind;
    }

    // Kind 20: one UploadTarget per transport that has stored events
    public Object apply(SQLiteDatabase db) {
        // With no stored events, the list stays empty.
        List<UploadTarget> targets = new ArrayList<>();
        // DISTINCT lists each transport once, however many events it has; the row order is not
        // specified.
        Cursor cursor = db.rawQuery("SELECT DISTINCT transport_name FROM events", new String[0]);
        try {
            while (cursor.moveToNext()) {
                targets.add(new UploadTarget(cursor.getString(0)));
            }
        } finally {
            // The cursor is closed in finally, so it is closed even when reading a row throws.
            cursor.close();
        }
        return targets;
    }
}
