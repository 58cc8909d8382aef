package app.http2;

import java.io.IOException;

/**
 * A stream counts as open only while it is in connection.streams.
 */
public final class Http2Stream {

    public final Http2Connection connection;
    public final int id;

    public Http2Stream(Http2Connection connection, int id) {
        this.connection = connection;
        this.id = id;
    }

    // Resets the stream now. A stream no longer in the connection is already closed.
    public void close(IOException cause, int code) {
        // Removing under the lock decides which caller resets. A second close finds nothing and
        // sends no RST_STREAM.
        synchronized (connection) {
            if (connection.streams.remove(id) == null) {
                return;
            }
        }
        try {
            connection.writer.rstStream(id, code);
        } catch (IOException ignored) {
            // The connection is failing; its own close reports that.
        }
    }

    // Resets the stream from the connection's task runner, for callers that must not write.
    public void closeWithError(int code) {
        synchronized (connection) {
            if (connection.streams.remove(id) == null) {
                return;
            }
        }
        String name = connection.connectionName + "[" + id + "] writeSynReset";
        // The reset is written later on the task runner, after a delay of 0. The stream is already
        // out of the map by then.
        connection.taskRunner.schedule(new StreamTask(name, connection, id, code, 2), 0L);
    }
}
