/*
 * Handles a stream error by closing that stream with code 8 and no exception.
 */
package app.http2;

public final class CancelStreamHandler extends StreamErrorHandler {

    @Override
    public final void onStreamError(Http2Stream stream) {
        stream.close(null, 8);
    }
}
