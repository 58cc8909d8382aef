package requests;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

// The backend's JSON reply to a batch
public final class ServerResponse {
    public final long delayMillis;

    public ServerResponse(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    // Reads the whole reply; a reply that is not JSON or lacks nextRequestWaitMillis throws IOException
    public static ServerResponse parse(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        // Reads to the end of the stream; the reader is not closed here.
        char[] buffer = new char[1024];
        for (int n; (n = reader.read(buffer)) != -1; ) {
            text.append(buffer, 0, n);
        }
        try {
            return new ServerResponse(new JSONObject(text.toString()).getLong("nextRequestWaitMillis"));
        } catch (JSONException e) {
            // The message carries the whole reply text.
            throw new IOException("Bad server response: " + text, e);
        }
    }
}
