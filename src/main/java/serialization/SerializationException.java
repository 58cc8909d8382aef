package serialization;

// A value could not be encoded
public final class SerializationException extends RuntimeException {
    /**
     * Unchecked, so it leaves JsonObjectWriter.add without being declared there.
     */
    public SerializationException(String message) {
        super(message);
    }
}
