/*
 * Abstract hook that receives the failing Http2Stream through onStreamError.
 */
package app.http2;

public abstract class StreamErrorHandler {

    public abstract void onStreamError(Http2Stream stream);
}
