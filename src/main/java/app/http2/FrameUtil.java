package app.http2;

import strings.Messages;

import java.io.IOException;

public abstract class FrameUtil {

    public static int unpaddedLength(int length, int flags, int padding) throws IOException {
        // With flag 8 set, one byte of the frame holds the padding length
        if ((flags & 8) != 0) {
            length--;
        }

        // Example: length 10 with flag 8 and padding 3 gives 6. Padding 10 would throw.
        if (padding > length) {
            throw new IOException(Messages.format(padding, length, "PROTOCOL_ERROR padding ", " > remaining length "));
        } else {
            return length - padding;
        }
    }
}
