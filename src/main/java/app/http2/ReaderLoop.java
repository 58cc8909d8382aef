/*
 * Runs the frame-reading loop for an HTTP/2 connection as a Kotlin function: it reads frames until
 * nextFrame returns false, then closes the connection and the reader. The close codes depend on
 * how the loop ended: a normal end, an IOException, or any other throwable, which is rethrown
 * after cleanup.
 */
package app.http2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import util.Util;

import java.io.IOException;

public final class ReaderLoop implements Function0<Unit> {

    public final Http2Connection connection;
    public final FrameReader reader;

    public ReaderLoop(Http2Connection connection, FrameReader reader) {
        this.connection = connection;
        this.reader = reader;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        try {
            // Only the first call passes true, and a false result becomes an IOException that the
            // catch below handles.
            if (!reader.nextFrame(true, this)) {
                throw new IOException("Required SETTINGS preface not received");
            }
            while (reader.nextFrame(false, this)) {
            }
        } catch (IOException e) {
            connection.close(2, 2, e);
            Util.closeQuietly(reader);
            return unit;
        } catch (Throwable th) {
            connection.close(3, 3, null);
            Util.closeQuietly(reader);
            throw th;
        }
        connection.close(1, 9, null);
        Util.closeQuietly(reader);
        return unit;
    }
}
