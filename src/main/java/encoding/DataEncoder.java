package encoding;

import json.JsonEncoderConfig;

// Encodes request bodies with the JSON settings it delegates to
public final class DataEncoder {
    public final JsonEncoderConfig delegate;

    /**
     * delegate is stored as given, and a null config is not rejected here.
     */
    public DataEncoder(JsonEncoderConfig delegate) {
        this.delegate = delegate;
    }
}
