package app.http2;

import taskrunner.TaskRunner;
import util.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of one connection. Its own monitor guards streams and pongsReceived.
 */
public class Http2Connection {

    public final String connectionName;
    public final TaskRunner taskRunner;
    public final Http2Writer writer;
    // Open streams by id; read and changed only while holding the connection's lock.
    public final Map<Integer, Http2Stream> streams = new HashMap<>();
    // Pushed streams are refused; the tasks only require this to be set.
    public final Object pushObserver = new Object();
    public long pingsSent;
    public long pongsReceived;
    public long nextPingNanos;

    public Http2Connection(String connectionName, TaskRunner taskRunner, OutputStream out) {
        this.connectionName = connectionName;
        this.taskRunner = taskRunner;
        this.writer = new Http2Writer(out);
    }

    // Sends GOAWAY with connectionCode, resets every open stream with streamCode, closes the writer.
    public void close(int connectionCode, int streamCode, IOException cause) {
        List<Http2Stream> open;
        int lastStreamId = 0;
        // Takes a snapshot under the lock so the streams are closed outside it. Http2Stream.close
        // takes this same lock to remove itself.
        synchronized (this) {
            open = new ArrayList<>(streams.values());
            for (int id : streams.keySet()) {
                lastStreamId = Math.max(lastStreamId, id);
            }
        }
        try {
            // GOAWAY names the highest id in the snapshot, or 0 when no stream is open.
            writer.goAway(lastStreamId, connectionCode);
        } catch (IOException ignored) {
            // The peer is gone: the streams are still closed below.
        }
        for (Http2Stream stream : open) {
            stream.close(cause, streamCode);
        }
        synchronized (this) {
            // This also drops any stream added while the snapshot was being closed.
            streams.clear();
        }
        // The writer is closed last, after GOAWAY and the resets.
        Util.closeQuietly(writer);
    }
}
