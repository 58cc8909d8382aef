package backend;

import java.net.URL;

// Outcome of one request to the backend
public final class BackendResponse {
    /**
     * HTTP status of the response, for example 200 or 302.
     */
    public final int status;
    // Location of a 301/302/307 redirect, otherwise null
    public final URL redirect;
    // The wait the server asks for before the next request (nextRequestWaitMillis)
    public final long delayMillis;

    public BackendResponse(int status, URL redirect, long delayMillis) {
        this.status = status;
        this.redirect = redirect;
        this.delayMillis = delayMillis;
    }
}
