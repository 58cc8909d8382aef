package taskrunner;

import app.http2.Http2Connection;

import java.io.IOException;

public final class ConnectionTask extends TaskBase {

    public final Http2Connection connection;
    public final int kind;

    public ConnectionTask(String name, Http2Connection connection, int kind) {
        // true marks the task as cancelable.
        super(name, true);
        this.connection = connection;
        this.kind = kind;
    }

    @Override
    public long runOnce() {
        try {
            // The ping's first payload names its kind (2: a ping sent after a stream timed out).
            connection.writer.writePing(kind, 0, false);
        } catch (IOException e) {
            // A failed ping closes the whole connection.
            connection.close(2, 2, e);
        }
        // -1 ends the task, so the ping is sent once and never rescheduled.
        return -1L;
    }
}
