package backend;

import encoding.DataEncoder;

import java.net.URL;

// Where and how event batches are sent
public final class TransportBackend {
    public final URL endpoint;
    // Sent as X-Goog-Api-Key; null sends no key
    public final String apiKey;
    /**
     * Stored as passed in, with no unit conversion here.
     */
    public final int readTimeout;
    public final DataEncoder encoder;

    public TransportBackend(URL endpoint, String apiKey, int readTimeout, DataEncoder encoder) {
        this.endpoint = endpoint;
        this.apiKey = apiKey;
        this.readTimeout = readTimeout;
        this.encoder = encoder;
    }
}
