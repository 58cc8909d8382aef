package requests;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

// The stored events of one transport, sent as one request body
public final class LogBatch {
    // Object encoder for JsonEncoderConfig: {"transportName": ..., "events": [{"timestampMs": ..., "payload": ...}, ...]}
    public static final Function<Object, Map<String, Object>> ENCODER = value -> {
        // Only LogBatch values may be passed; any other value throws ClassCastException.
        LogBatch batch = (LogBatch) value;
        // LinkedHashMap keeps transportName ahead of events in the written JSON.
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("transportName", batch.transportName);
        // ids are left out of the fields, so row ids never reach the request body.
        fields.put("events", batch.events);
        return fields;
    };

    public final String transportName;
    // Row ids of the events, to delete them once the backend has them
    public final List<Long> ids = new ArrayList<>();
    // Each event as its fields timestampMs and payload
    public final List<Map<String, Object>> events = new ArrayList<>();

    public LogBatch(String transportName) {
        this.transportName = transportName;
    }
}
