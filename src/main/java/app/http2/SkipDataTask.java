/*
 * Task that discards byteCount bytes of a stream's data from the source, then resets that stream
 * with code 9 and removes it from the connection's map.
 */
package app.http2;

import okio.BufferedSource;
import taskrunner.TaskBase;

import java.io.IOException;

public final class SkipDataTask extends TaskBase {

    public final Http2Connection connection;
    public final int streamId;
    public final BufferedSource source;
    public final int byteCount;

    public SkipDataTask(String name, Http2Connection connection, int streamId, BufferedSource source, int byteCount, boolean inFinished) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.source = source;
        this.byteCount = byteCount;
    }

    @Override
    public final long runOnce() {
        try {
            connection.pushObserver.getClass();
            // Skipping first consumes the payload from the source before the reset is written. An
            // IOException at any step ends the task with -1 and leaves the later steps undone.
            source.skip(byteCount);
            connection.writer.rstStream(streamId, 9);
            synchronized (connection) {
                connection.streams.remove(streamId);
            }
            return -1L;
        } catch (IOException e) {
            return -1L;
        }
    }
}
