/*
 * Tests an event upload pipeline against a real local HTTP server, which unzips each gzip request,
 * records its method, body and headers, and answers with either a gzip JSON wait hint or a bare
 * status set by the status field. The SQLite event store reads its clock from the now array, so a
 * test moves time by writing now[0]. Each test drives work through CallbackDispatcher or
 * ProgressUpdater, then checks what the server received, the rows left in the store, the drop
 * metrics, or how far ahead the main looper's last task was scheduled. setUp must run first, since
 * every helper uses its server URL and store.
 */
package upload;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.ui.CallbackDispatcher;
import app.ui.ProgressUpdater;
import backend.BackendResponse;
import backend.TransportBackend;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import encoding.DataEncoder;
import json.JsonEncoderConfig;
import metrics.DropReason;
import metrics.MetricsReport;
import requests.LogBatch;
import scheduling.WorkRequest;
import storage.SqliteEventStore;
import targets.UploadTarget;
import work.WorkState;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventTransportTest {
    /**
     * NOW is the fake clock's start in ms, MAX_AGE is the age limit given to the store, and DELAY
     * is the base delay given to the uploader; the expected reschedules are multiples of it.
     */
    static final long NOW = 1_000_000, MAX_AGE = 600_000, DELAY = 1000;
    static final DropReason OLD = DropReason.MESSAGE_TOO_OLD;
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server appends to these lists from its own thread while the test thread reads them, so
     * they need a thread-safe list.
     */
    final List<String> bodies = new CopyOnWriteArrayList<>();
    final List<Headers> headers = new CopyOnWriteArrayList<>();
    /**
     * A one-element array, so the store's clock lambda can read a value that tests change after it
     * is built.
     */
    final long[] now = {NOW};
    /**
     * Volatile because it is written on the test thread and read on the server's handler thread.
     */
    volatile int status = 200;
    HttpServer server;
    URL url;
    SqliteEventStore store;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the chosen port is read back when url is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers.add(exchange.getRequestHeaders());
            bodies.add(exchange.getRequestMethod() + " " + new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), UTF_8));
            // Location is sent on every reply, yet the 503 case expects a null redirect, so the
            // client takes Location only from redirect codes.
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/moved");
            if (status == 200) {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                exchange.sendResponseHeaders(200, 0);
                try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                    out.write("{\"nextRequestWaitMillis\":1234}".getBytes(UTF_8));
                }
            } else {
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(status, -1);
            }
            exchange.close();
        });
        server.start();
        url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/log");
        store = new SqliteEventStore(context, null, () -> now[0], new SqliteEventStore.Config(MAX_AGE));
    }

    @After
    public void tearDown() {
        server.stop(0);
        store.getDatabase().close();
    }

    /**
     * With encodesBatches false the encoder has no LogBatch entry, which the first test expects to
     * yield status 400.
     */
    TransportBackend backend(URL to, boolean encodesBatches) {
        return new TransportBackend(to, "key1", 5000, new DataEncoder(new JsonEncoderConfig(
                encodesBatches ? Map.of(LogBatch.class, LogBatch.ENCODER) : Map.of(), Map.of(), JsonEncoderConfig.NO_ENCODER, true)));
    }

    EventUploader uploader(SqliteEventStore on) {
        return new EventUploader(context, backend(url, true), on, new Handler(Looper.getMainLooper()), DELAY);
    }

    void put(String transport, long timestampMs, String payload) {
        store.getDatabase().execSQL("INSERT INTO events (transport_name, timestamp_ms, payload) VALUES (?, ?, ?)", new Object[]{transport, timestampMs, payload});
    }

    long storedEvents() {
        return DatabaseUtils.queryNumEntries(store.getDatabase(), "events");
    }

    /**
     * Gives how many ms after the current uptime the last task posted to the main looper is due.
     */
    long lastScheduledAfter() {
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void sendRequestPostsGzipJsonAndMapsOutcomes() throws Exception {
        LogBatch batch = new LogBatch("t");
        batch.events.add(Map.of("payload", "hello"));
        CallbackDispatcher sender = new CallbackDispatcher(0, backend(url, true));
        BackendResponse ok = sender.sendRequest(new WorkRequest(url, "key1", batch));
        assertEquals(200, ok.status);
        assertEquals(1234, ok.delayMillis);
        assertEquals("POST {\"transportName\":\"t\",\"events\":[{\"payload\":\"hello\"}]}", bodies.get(0));
        String[] sent = {"Content-Encoding", "gzip", "Content-Type", "application/json", "Accept-Encoding", "gzip", "X-Goog-Api-Key", "key1"};
        for (int i = 0; i < sent.length; i += 2) {
            assertEquals(sent[i + 1], headers.get(0).getFirst(sent[i]));
        }
        // Each 3xx code must come back as that status with the Location URL as the redirect.
        for (int code : new int[]{301, 302, 307}) {
            status = code;
            BackendResponse moved = sender.sendRequest(new WorkRequest(url, null, batch));
            assertEquals(code, moved.status);
            assertEquals("http://127.0.0.1/moved", moved.redirect.toString());
        }
        // Index 1 is the first 301 request, sent with a null key, so no X-Goog-Api-Key header
        // should go out.
        assertNull(headers.get(1).getFirst("X-Goog-Api-Key"));
        status = 503;
        BackendResponse failed = sender.sendRequest(new WorkRequest(url, null, batch));
        assertEquals(503, failed.status);
        assertNull(failed.redirect);

        // Binding and then closing a socket gives a port with no listener, so the connection
        // fails; that failure is expected to map to 500.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        URL nobody = new URL("http://127.0.0.1:" + closed.getLocalPort() + "/log");
        assertEquals(500, new CallbackDispatcher(0, backend(nobody, true)).sendRequest(new WorkRequest(nobody, null, batch)).status);
        assertEquals(400, new CallbackDispatcher(0, backend(url, false)).sendRequest(new WorkRequest(url, null, batch)).status);
    }

    @Test
    public void purgeDeletesOldEventsAndRecordsThemAsDropped() {
        // Boundary case: an event exactly MAX_AGE old is kept, while one 1 ms older is purged.
        // Three rows go (a twice, b once), so the report counts 2 for a and 1 for b.
        put("a", NOW - MAX_AGE - 1, "old1");
        put("a", NOW - MAX_AGE - 50, "old2");
        put("b", NOW - MAX_AGE - 1, "old3");
        put("a", NOW - MAX_AGE, "kept");
        assertEquals(3, store.runInTransaction(new CallbackDispatcher(9, store)));
        assertEquals(1, storedEvents());
        MetricsReport report = (MetricsReport) new CallbackDispatcher(8, store).execute();
        assertEquals(2, report.dropped("a", OLD));
        assertEquals(1, report.dropped("b", OLD));
    }

    @Test
    public void dropMetricsAreReportedThenClearedAndStamped() {
        // Drops add up per transport and reason: x gets 2 + 3 = 5 and y gets 1.
        store.recordDropped(2, OLD, "x");
        store.recordDropped(3, OLD, "x");
        store.recordDropped(1, OLD, "y");
        MetricsReport report = (MetricsReport) new CallbackDispatcher(8, store).execute();
        assertEquals(Map.of("x", Map.of(OLD, 5L), "y", Map.of(OLD, 1L)), report.drops);

        // The clock moves 77 ms so the stored upload stamp can be told apart from NOW.
        now[0] = NOW + 77;
        new CallbackDispatcher(10, uploader(store)).execute();
        assertEquals(Map.of(), ((MetricsReport) new CallbackDispatcher(8, store).execute()).drops);
        assertEquals(NOW + 77, DatabaseUtils.longForQuery(store.getDatabase(), "SELECT last_metrics_upload_ms FROM global_log_event_state", null));
    }

    @Test
    public void scheduleAllRunsFirstAttemptOfEveryTarget() {
        // Three events on two transports should give one POST per transport, so 2 bodies, once the
        // looper has idled for DELAY.
        put("a", NOW, "p1");
        put("b", NOW, "p2");
        put("a", NOW, "p3");
        WorkState state = new WorkState();
        state.store = store;
        state.scheduler = uploader(store).scheduler;
        new CallbackDispatcher(11, state).execute();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DELAY));
        assertEquals(2, bodies.size());
        assertEquals(0, storedEvents());
    }

    @Test
    public void uploadAttemptSendsOrReschedules() {
        put("a", NOW, "p1");
        put("b", NOW, "p2");
        EventUploader uploader = uploader(store);
        int[] callbacks = {0};
        Runnable callback = () -> callbacks[0]++;
        // Attempt 1 for target a sends only a's event, so b's row remains.
        new ProgressUpdater(uploader, new UploadTarget("a"), 1, callback).run();
        assertEquals(List.of("POST {\"transportName\":\"a\",\"events\":[{\"timestampMs\":1000000,\"payload\":\"p1\"}]}"), bodies);
        assertEquals(1, storedEvents());

        // On a 503 the event stays and the retry is due after (1 + 1) × DELAY; attempt 2 with no
        // network sends nothing and waits 3 × DELAY; attempt 4 waits 5 × DELAY, so each wait is
        // (attempt + 1) × DELAY.
        status = 503;
        new ProgressUpdater(uploader, new UploadTarget("b"), 1, callback).run();
        assertEquals(1, storedEvents());
        assertEquals(2 * DELAY, lastScheduledAfter());

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new ProgressUpdater(uploader, new UploadTarget("b"), 2, callback).run();
        assertEquals(2, bodies.size());
        assertEquals(3 * DELAY, lastScheduledAfter());

        // A directory at the database path stops the file from opening as a database, so the store
        // cannot be used.
        context.getDatabasePath("locked.db").mkdirs();
        SqliteEventStore unusable = new SqliteEventStore(context, "locked.db", () -> NOW, new SqliteEventStore.Config(MAX_AGE));
        new ProgressUpdater(uploader(unusable), new UploadTarget("b"), 4, callback).run();
        assertEquals(5 * DELAY, lastScheduledAfter());
        // The callback runs once for each of the four attempts, whether it sent or rescheduled.
        assertEquals(4, callbacks[0]);
    }
}
