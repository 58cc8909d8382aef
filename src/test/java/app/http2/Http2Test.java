/*
 * Drives the HTTP/2 connection's reader loop, its one-shot tasks and its stream timeout against an
 * in-memory sink, then decodes the written bytes back into frames to compare. Frames are built by
 * hand with the standard 9-byte header. Every failure shows up through the overridden close, which
 * logs its two codes and its cause before the real close runs.
 */
package app.http2;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okio.Buffer;
import org.junit.Test;
import taskrunner.TaskRunner;

public class Http2Test {

    // Collects written bytes; fails every write once fail is set.
    static final class Sink extends OutputStream {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /**
         * These flags are volatile because timeout tasks write from the TaskRunner thread while
         * the test thread sets fail or reads closed.
         */
        volatile boolean fail, closed;

        @Override
        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (fail) throw new IOException("broken");
            bytes.write(b, off, len); // a whole frame at once, so a reader never sees half of one
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    final Sink sink = new Sink();
    final TaskRunner runner = new TaskRunner();
    final List<String> closes = new ArrayList<>();
    /**
     * Logs each close as "connection stream cause", so tests can assert on IOExceptions that
     * runOnce catches rather than throws.
     */
    final Http2Connection c = new Http2Connection("c", runner, sink) {
        @Override
        public void close(int connectionCode, int streamCode, IOException cause) {
            closes.add(connectionCode + " " + streamCode + " " + cause);
            super.close(connectionCode, streamCode, cause);
        }
    };

    Http2Stream stream(int id) {
        Http2Stream stream = new Http2Stream(c, id);
        c.streams.put(id, stream);
        return stream;
    }

    static byte[] frame(int type, int flags, int id, int... words) {
        // The 24-bit payload length and the 8-bit type share the first int, followed by a flags
        // byte and a 32-bit stream id. For example, frame(6, 1, 0, 2, 0) has 8 payload bytes, so
        // its first int is 8 << 8 | 6 = 0x806.
        ByteBuffer b = ByteBuffer.allocate(9 + 4 * words.length).putInt(4 * words.length << 8 | type).put((byte) flags).putInt(id);
        for (int w : words) b.putInt(w);
        return b.array();
    }

    // Each frame as "type flags id word...", e.g. "3 0 5 8" is RST_STREAM CANCEL on stream 5.
    List<String> frames() {
        ByteBuffer b = ByteBuffer.wrap(sink.bytes.toByteArray());
        List<String> frames = new ArrayList<>();
        while (b.hasRemaining()) {
            int head = b.getInt();
            StringBuilder f = new StringBuilder().append(head & 0xff).append(' ').append(b.get()).append(' ').append(b.getInt());
            for (int n = head >>> 8; n > 0; n -= 4) f.append(' ').append(b.getInt());
            frames.add(f.toString());
        }
        return frames;
    }

    @Test
    public void readerLoopAnswersPingsThenClosesAtEndOfInput() throws Exception {
        stream(3);
        ByteBuffer in = ByteBuffer.allocate(100).put(frame(4, 0, 0)) // SETTINGS, then DATA padded by 2
                .put(frame(0, 8, 3, 0x02AABB00)).put(frame(6, 0, 0, 1, 2)).put(frame(6, 1, 0, 2, 0)); // PING, ack
        var input = new ByteArrayInputStream(in.array(), 0, in.position()) {
            boolean closed;

            @Override
            public void close() {
                closed = true;
            }
        };
        // The input is SETTINGS, then 4 bytes of padded DATA on stream 3 (pad length 2 leaves one
        // data byte), a PING carrying 1 and 2, and a PING ack. The expected output is an ack
        // echoing 1 and 2, a GOAWAY naming stream 3 as the last stream, and a CANCEL reset of
        // stream 3 once input ends.
        new ReaderLoop(c, new FrameReader(input)).invoke();
        assertEquals(List.of("6 1 0 1 2", "7 0 0 3 0", "3 0 3 8"), frames());
        assertEquals(List.of("1 9 null"), closes);
        assertEquals(1, c.pongsReceived);
        assertTrue(input.closed && sink.closed && c.streams.isEmpty());

        closes.clear();
        // Without a leading SETTINGS frame the loop fails at once, and the close message names the
        // frame type it saw.
        new ReaderLoop(c, new FrameReader(new ByteArrayInputStream(frame(6, 0, 0, 1, 2)))).invoke();
        assertEquals(List.of("2 2 java.io.IOException: Expected a SETTINGS frame but was 6"), closes);
    }

    @Test
    public void streamTaskKinds() {
        stream(3);
        stream(5);
        // With kinds 0, 1 and 2 in the last place, the asserts below expect three things: a PING
        // ack carrying 1 and 2; no frame at all but stream 3 dropped; and a reset of stream 5 with
        // code 7 while stream 5 stays registered.
        new StreamTask("t", c, 1, 2, 0).runOnce();
        new StreamTask("t", c, 3, 9, 1).runOnce();
        new StreamTask("t", c, 5, 8, 2).runOnce();
        assertThrows(NullPointerException.class, () -> new StreamTask("t", c, 5, 0, 2).runOnce());
        assertEquals(List.of("6 1 0 1 2", "3 0 5 7"), frames());
        assertEquals(List.of(5), new ArrayList<>(c.streams.keySet()));
        sink.fail = true;
        new StreamTask("t", c, 5, 8, 2).runOnce();
        assertEquals(List.of("2 2 java.io.IOException: broken"), closes);
    }

    @Test
    public void resetAndSkipDataTasksCancelTheStream() throws Exception {
        stream(3);
        stream(5);
        new ResetStreamTask("t", c, 3, List.of()).runOnce();
        Buffer source = new Buffer().write(new byte[] {1, 2, 3, 4});
        new SkipDataTask("t", c, 5, source, 3, true).runOnce();
        assertEquals(4, source.readByte());
        assertEquals(List.of("3 0 3 8", "3 0 5 8"), frames());
        assertTrue(c.streams.isEmpty());
    }

    @Test
    public void windowUpdateTask() {
        new WindowUpdateTask("t", c, 3, 65535).runOnce();
        assertEquals(List.of("8 0 3 65535"), frames());
        sink.fail = true;
        new WindowUpdateTask("t", c, 3, 1).runOnce();
        assertEquals(List.of("2 2 java.io.IOException: broken"), closes);
    }

    @Test
    public void streamTimeoutResetsAndPingsUnlessAPingIsUnanswered() throws Exception {
        StreamTimeout timeout = new StreamTimeout(stream(3));
        timeout.timeout(1, TimeUnit.MILLISECONDS);
        timeout.enter();
        // The frames are written on the runner's thread after the 1 ms timeout, so this polls for
        // up to five seconds until two of them arrive.
        for (long end = System.nanoTime() + 5_000_000_000L; frames().size() < 2 && System.nanoTime() < end; ) Thread.sleep(1);
        assertEquals(List.of("3 0 3 8", "6 0 0 2 0"), frames());
        assertEquals(1, c.pingsSent);
        SocketTimeoutException e = assertThrows(SocketTimeoutException.class, timeout::throwIfTimedOut);
        assertEquals("timeout", e.getMessage());

        new StreamTimeout(stream(5)).timedOut();
        // A shutdown still runs delayed tasks that are already queued, so waiting for termination
        // ensures stream 5's work is done before the frames are read.
        runner.executor.shutdown();
        assertTrue(runner.executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(List.of("3 0 3 8", "6 0 0 2 0", "3 0 5 8"), frames());
        // There is still only one ping: the first was never answered, so the second timeout resets
        // stream 5 without pinging again.
        assertEquals(1, c.pingsSent);
    }

    @Test
    public void cancelStreamHandlerRefusesTheStream() {
        new CancelStreamHandler().onStreamError(stream(3));
        assertEquals(List.of("3 0 3 7"), frames());
        assertTrue(c.streams.isEmpty());
    }

    @Test
    public void unpaddedLengthTakesOffPadding() throws Exception {
        // Flag 8 marks a padded frame. Ten bytes, less the pad-length byte, less 3 padding bytes,
        // leaves 6. Without the flag the padding argument is ignored.
        assertEquals(6, FrameUtil.unpaddedLength(10, 8, 3));
        assertEquals(10, FrameUtil.unpaddedLength(10, 0, 0));
        IOException e = assertThrows(IOException.class, () -> FrameUtil.unpaddedLength(10, 8, 10));
        assertEquals("PROTOCOL_ERROR padding 10 > remaining length 9", e.getMessage());
    }
}
