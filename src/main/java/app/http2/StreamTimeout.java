/*
 * Okio timeout bound to one HTTP/2 stream. When the watchdog fires, timedOut closes the stream
 * with code 9. If no ping is outstanding, it also bumps pingsSent, sets nextPingNanos one second
 * ahead and schedules a ping task right away. throwIfTimedOut is called after a guarded operation:
 * exit() reports whether the timeout fired, and a firing is thrown as an unchecked
 * SocketTimeoutException.
 */
package app.http2;

import okio.AsyncTimeout;
import strings.Messages;
import taskrunner.ConnectionTask;
import taskrunner.TaskRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;

public final class StreamTimeout extends AsyncTimeout {

    public final Http2Stream stream;

    public StreamTimeout(Http2Stream stream) {
        this.stream = stream;
    }

    @Override
    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException exception = new SocketTimeoutException("timeout");
        if (cause != null) {
            exception.initCause(cause);
        }
        return exception;
    }

    public final void throwIfTimedOut() {
        try {
            if (exit()) {
                throw newTimeoutException(null);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void timedOut() {
        stream.closeWithError(9);
        Http2Connection connection = stream.connection;
        synchronized (connection) {
            // Example: 3 pongs and 4 pings means one ping is unanswered, so no new ping is sent; 4
            // and 4 raises pingsSent to 5.
            long received = connection.pongsReceived;
            long sent = connection.pingsSent;
            // A ping is still waiting for its pong
            if (received < sent) {
                return;
            }
            // The counters change inside the lock, so two timeouts cannot both see them equal and
            // both schedule a ping.
            connection.pingsSent = sent + 1L;
            connection.nextPingNanos = System.nanoTime() + 1000000000L;
        }
        TaskRunner taskRunner = connection.taskRunner;
        String name = Messages.formatInto(new StringBuilder(), connection.connectionName, " ping");
        // The task is scheduled outside the lock with no delay, using a ConnectionTask of kind 2
        // named after the connection.
        taskRunner.schedule(new ConnectionTask(name, connection, 2), 0L);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
