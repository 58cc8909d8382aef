package streams;

import java.io.IOException;

public final class BufferedSource {

    public final okio.BufferedSource source;

    public BufferedSource(okio.BufferedSource source) {
        this.source = source;
    }

    // Drops exactly byteCount bytes; EOFException when the source ends first.
    public void skip(long byteCount) throws IOException {
        source.skip(byteCount);
    }
}
