package app.http2;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Writes HTTP/2 frames (RFC 9113): a 9-byte header (24-bit length, type, flags, 31-bit stream id)
 * and a payload. Error codes come in as the HTTP/2 code plus one and go out as the code itself.
 */
public final class Http2Writer implements Closeable {

    public final OutputStream out;

    public Http2Writer(OutputStream out) {
        this.out = out;
    }

    public void rstStream(int streamId, int code) throws IOException {
        frame(3, 0, streamId, code - 1);
    }

    public void writePing(int payload1, int payload2, boolean ack) throws IOException {
        frame(6, ack ? 1 : 0, 0, payload1, payload2);
    }

    public void goAway(int lastStreamId, int code) throws IOException {
        frame(7, 0, 0, lastStreamId, code - 1);
    }

    public void windowUpdate(int streamId, long increment) throws IOException {
        // The increment goes out as one 32-bit word, so only the low 32 bits of the long are kept.
        frame(8, 0, streamId, (int) increment);
    }

    // Every frame written here has a payload of 32-bit words. One write per frame.
    private synchronized void frame(int type, int flags, int streamId, int... payload) throws IOException {
        // Size is the 9-byte header plus 4 bytes per word. A two-word PING gives 17 bytes.
        ByteBuffer frame = ByteBuffer.allocate(9 + 4 * payload.length);
        // The length sits above the type byte in one int, so it must stay below 2^24. The mask
        // clears the reserved top bit of the stream id.
        frame.putInt((4 * payload.length) << 8 | type).put((byte) flags).putInt(streamId & 0x7fffffff);
        for (int word : payload) {
            frame.putInt(word);
        }
        // The method is synchronized so frames from different threads never interleave. The flush
        // sends each frame at once.
        out.write(frame.array());
        out.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        out.close();
    }
}
