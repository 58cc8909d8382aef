/*
 * Task that writes a window update of windowIncrement for streamId on the connection's writer. If
 * the write fails, it closes the connection with codes 2, 2 and the exception. It returns -1
 * either way.
 */
package app.http2;

import taskrunner.TaskBase;

import java.io.IOException;

public final class WindowUpdateTask extends TaskBase {

    public final Http2Connection connection;
    public final int streamId;
    public final long windowIncrement;

    public WindowUpdateTask(String name, Http2Connection connection, int streamId, long windowIncrement) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.windowIncrement = windowIncrement;
    }

    @Override
    public final long runOnce() {
        try {
            connection.writer.windowUpdate(streamId, windowIncrement);
            return -1L;
        } catch (IOException e) {
            connection.close(2, 2, e);
            return -1L;
        }
    }
}
