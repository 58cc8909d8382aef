/*
 * One task class for three connection actions, chosen by kind. Kind 0 writes a ping with the ack
 * flag, kind 1 drops a stream from the map, and any other value writes a stream reset carrying
 * code. A failed write closes the whole connection with codes 2, 2 and the exception, and every
 * path returns -1.
 */
package app.http2;

import checks.Checks;
import taskrunner.TaskBase;

import java.io.IOException;

public final class StreamTask extends TaskBase {

    public final int kind;
    public final Http2Connection connection;
    public final int streamId;
    public final int code;

    public StreamTask(String name, Http2Connection connection, int streamId, int code, int kind) {
        super(name, true);
        this.kind = kind;
        this.connection = connection;
        this.streamId = streamId;
        this.code = code;
    }

    @Override
    public final long runOnce() {
        switch (kind) {
            case 0: {
                try {
                    connection.writer.writePing(streamId, code, true);
                    return -1L;
                } catch (IOException e) {
                    connection.close(2, 2, e);
                    return -1L;
                }
            }
            case 1: {
                connection.pushObserver.getClass();
                // Kind 1 writes nothing, so it has no IOException path. The code is only checked,
                // then the stream is removed under the connection lock.
                Checks.checkValue(code, "errorCode");
                synchronized (connection) {
                    connection.streams.remove(streamId);
                }
                return -1L;
            }
            default: {
                try {
                    Checks.checkValue(code, "statusCode");
                    connection.writer.rstStream(streamId, code);
                    return -1L;
                } catch (IOException e) {
                    connection.close(2, 2, e);
                    return -1L;
                }
            }
        }
    }
}
