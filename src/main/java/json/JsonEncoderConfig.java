package json;

import java.util.Map;
import java.util.function.Function;

import serialization.SerializationException;

/**
 * How JsonObjectWriter turns objects that are not plain JSON values into JSON. An object encoder
 * gives an object's fields (written as a JSON object), a value encoder gives the single value to
 * write in its place, and the fallback encoder handles every class found in neither map.
 */
public final class JsonEncoderConfig {
    // Fallback that refuses every class
    public static final Function<Object, Map<String, Object>> NO_ENCODER = value -> {
        // The lambda never returns; its message names the class that was refused.
        throw new SerializationException("Couldn't find encoder for type " + value.getClass().getName());
    };

    /**
     * Keys are exact classes: JsonObjectWriter looks up value.getClass(), so a subclass does not
     * match its parent's entry.
     */
    public final Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders;
    /**
     * When a class is in both maps, its value encoder is used and the object encoder is ignored.
     */
    public final Map<Class<?>, Function<Object, Object>> valueEncoders;
    public final Function<Object, Map<String, Object>> fallbackEncoder;
    // Fields whose value is null are left out of objects
    public final boolean ignoreNulls;

    public JsonEncoderConfig(Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders, Map<Class<?>, Function<Object, Object>> valueEncoders, Function<Object, Map<String, Object>> fallbackEncoder, boolean ignoreNulls) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }
}
