package json;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

// Writes values as JSON to a Writer, using the encoders of a JsonEncoderConfig
public final class JsonObjectWriter {
    public final JsonWriter writer;
    private final Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders;
    private final Map<Class<?>, Function<Object, Object>> valueEncoders;
    private final Function<Object, Map<String, Object>> fallbackEncoder;
    private final boolean ignoreNulls;

    public JsonObjectWriter(Writer out, Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders, Map<Class<?>, Function<Object, Object>> valueEncoders, Function<Object, Map<String, Object>> fallbackEncoder, boolean ignoreNulls) {
        this.writer = new JsonWriter(out);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    /**
     * Writes one value: null, strings, numbers and booleans as they are, collections as arrays,
     * maps as objects, anything else through the encoders. A class no encoder accepts throws
     * SerializationException from the fallback encoder.
     */
    public JsonObjectWriter add(Object value) throws IOException {
        // Strings, booleans and numbers are matched before maps and encoders, so no encoder ever
        // sees them.
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof String) {
            writer.value((String) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Collection) {
            writer.beginArray();
            for (Object item : (Collection<?>) value) {
                add(item);
            }
            writer.endArray();
        } else if (value instanceof Map) {
            writer.beginObject();
            // Entries are written in the map's iteration order, so a LinkedHashMap keeps its
            // insertion order in the JSON.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // With ignoreNulls, a null field is dropped, name included; null items inside
                // arrays are still written as null.
                if (entry.getValue() != null || !ignoreNulls) {
                    // Keys that are not strings are written as their String.valueOf text, so a
                    // null key becomes "null".
                    writer.name(String.valueOf(entry.getKey()));
                    add(entry.getValue());
                }
            }
            writer.endObject();
        } else if (valueEncoders.containsKey(value.getClass())) {
            // The encoded value goes through add again, so it may itself be a map, a collection or
            // another encoded class.
            add(valueEncoders.get(value.getClass()).apply(value));
        } else {
            // A class in neither map goes to fallbackEncoder, which throws SerializationException
            // when it is NO_ENCODER.
            add(objectEncoders.getOrDefault(value.getClass(), fallbackEncoder).apply(value));
        }
        return this;
    }

    // Pushes what was written to the underlying Writer; the Writer stays open
    public void finish() throws IOException {
        writer.flush();
    }
}
