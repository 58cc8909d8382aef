package app.http2;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads HTTP/2 frames (RFC 9113): answers PINGs, counts pongs, skips everything else. */
public final class FrameReader implements Closeable {

    /**
     * DataInputStream reads multi-byte values big-endian, which is the byte order HTTP/2 frame
     * headers use.
     */
    public final DataInputStream in;

    public FrameReader(InputStream in) {
        this.in = new DataInputStream(in);
    }

    // Reads one frame; false when the input ends before it.
    public boolean nextFrame(boolean requireSettings, ReaderLoop handler) throws IOException {
        // Only a missing first byte ends reading with false. A frame cut off after it throws
        // EOFException from the reads below.
        int first = in.read();
        if (first == -1) {
            return false;
        }
        // The first byte holds the top 8 bits of the 24-bit length. For example, bytes 0x00 0x01
        // 0x00 give 256.
        int length = first << 16 | in.readUnsignedShort();
        int type = in.readUnsignedByte();
        int flags = in.readUnsignedByte();
        in.readInt(); // stream id
        // With requireSettings, any type other than 4 (SETTINGS) is an error, raised before the
        // payload is read.
        if (requireSettings && type != 4) {
            throw new IOException("Expected a SETTINGS frame but was " + type);
        }
        Http2Connection connection = handler.connection;
        if (type == 0) {
            // DATA: no stream here takes the bytes, so the data and its padding are skipped.
            int padding = (flags & 8) != 0 ? in.readUnsignedByte() : 0;
            skip(FrameUtil.unpaddedLength(length, flags, padding) + padding);
        } else if (type == 6) {
            // Type 6 is PING. Its 8-byte payload is read as two ints so it can be echoed back
            // unchanged.
            int payload1 = in.readInt();
            int payload2 = in.readInt();
            // Flag 1 marks an ack. An ack only raises the counter, under the connection's lock.
            if ((flags & 1) != 0) {
                synchronized (connection) {
                    connection.pongsReceived++;
                }
            } else {
                // Answered on this thread, so the ack goes out before any later close.
                new StreamTask(connection.connectionName + " ping", connection, payload1, payload2, 0).runOnce();
            }
        } else {
            // Any other type is skipped whole. length does not include the 9-byte header already
            // read.
            skip(length);
        }
        return true;
    }

    /**
     * The buffer is as large as the frame, up to 16,777,215 bytes for the largest 24-bit length.
     */
    private void skip(int byteCount) throws IOException {
        in.readFully(new byte[byteCount]);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
