/*
 * Task that resets one stream on the connection: it writes a reset with code 9 and drops the
 * stream from the connection's stream map. Both constructors produce the same behavior, and only
 * kind differs.
 */
package app.http2;

import taskrunner.TaskBase;

import java.io.IOException;
import java.util.List;

public final class ResetStreamTask extends TaskBase {

    public final int kind;
    public final Http2Connection connection;
    public final int streamId;

    public ResetStreamTask(String name, Http2Connection connection, int streamId, List requestHeaders) {
        super(name, true);
        this.kind = 1;
        this.connection = connection;
        this.streamId = streamId;
    }

    public ResetStreamTask(String name, Http2Connection connection, int streamId, List responseHeaders, boolean inFinished) {
        super(name, true);
        this.kind = 0;
        this.connection = connection;
        this.streamId = streamId;
    }

    private final long runResetStream() {
        // getClass() dereferences pushObserver, so a null observer throws NullPointerException
        // before any write. The map removal runs under the connection lock, and an IOException
        // from the write skips it. Both paths return -1.
        connection.pushObserver.getClass();
        try {
            connection.writer.rstStream(streamId, 9);
            synchronized (connection) {
                connection.streams.remove(streamId);
            }
            return -1L;
        } catch (IOException e) {
            return -1L;
        }
    }

    @Override
    public final long runOnce() {
        switch (kind) {
            case 0: return runResetStream();
            default: return runResetStream();
        }
    }
}
