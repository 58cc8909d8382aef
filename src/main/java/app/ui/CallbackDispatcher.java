/*
 * Multiplexes many unrelated callback interfaces onto one object that holds an int kind and an
 * untyped payload, and each callback casts the payload to the type its role needs. Only execute,
 * getTabs and the two-argument a branch on kind. sendRequest, apply, a(),
 * onInitializationCompleted and onWaitFinished assume their payload type outright. sendRequest
 * posts a gzip-compressed JSON batch and maps the HTTP outcome to a BackendResponse, while execute
 * runs SQLite maintenance jobs inside transactions. A kind and payload that do not match fail only
 * as a ClassCastException when the callback fires.
 */
package app.ui;

import android.app.usage.UsageStatsManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.SearchView;

import backend.BackendResponse;
import backend.TransportBackend;

import com.zenvotia.com.codesmd.R;
import com.zenvotia.com.codesmd.main;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeAppwallAd;
import com.my.target.nativeads.NativeBannerAd;
import com.my.target.nativeads.views.PromoCardRecyclerView;
import com.my.target.o7;
import com.my.target.t_2;
import com.my.target.v7;
import com.my.target.x0;
import com.my.target.y7;
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder;
import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

import cursors.CursorMapper;
import encoding.DataEncoder;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback;
import io.appmetrica.analytics.impl.J2_2;
import io.appmetrica.analytics.impl.h6;
import io.appmetrica.analytics.impl.k2_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.JsonEncoderConfig;
import json.JsonObjectWriter;
import logging.Logs;
import metrics.DropReason;
import metrics.MetricsReport;
import queries.QueryFunction;
import requests.LogBatch;
import requests.ServerResponse;
import scheduling.WorkRequest;
import serialization.SerializationException;
import storage.SqliteEventStore;
import sync.SyncWork;
import targets.UploadTarget;
import upload.EventUploader;
import work.WorkState;

// Shared callback object; kind selects which of its roles is active
public final class CallbackDispatcher implements InitializationListener, com.my.target.l_2.b_2, v7.b_2, x0.a_2, FunctionWithThrowable, ActivationBarrierCallback, SyncWork, BaseDivTabbedCardUi.Input {

    /**
     * Role selector read by execute (8, 9, 10, other), getTabs (12, other) and the ad-load
     * callback (1, 2, other); methods that do not switch ignore it.
     */
    public final int kind;
    /**
     * Cast at each call to the type the active role needs; only the constructing code fixes that
     * type.
     */
    public final Object payload;

    public CallbackDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The payload must be a PromoCardRecyclerView whatever kind is.
     */
    @Override
    public void a() {
        ((PromoCardRecyclerView) payload).a();
    }

    @Override
    public Object apply(Object obj) {
        return J2_2.c((k2_2) payload, (UsageStatsManager) obj);
    }

    /**
     * Reduces the outcome to status code, optional redirect URL and a delay from the server reply.
     * Connect and encoding failures during the upload come back as responses, but failures reading
     * the status still throw IOException.
     */
    public BackendResponse sendRequest(WorkRequest request) throws IOException {
        URL url = (URL) request.url;
        String str = (String) request.apiKey;
        TransportBackend backend = (TransportBackend) payload;
        String tag = Logs.tag("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed automatically; a 301, 302 or 307 is returned below with its
        // Location URL.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        // Declares the gzip body written through GZIPOutputStream below; the reply is unzipped
        // only when its own header says gzip.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        // The API key header is sent only when the request carries a key.
        if (str != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
        }

        // Only failures while sending the body are mapped to 500/400 responses
        try {
            // getOutputStream opens the connection, so host lookup and connect failures surface
            // here and end in the 500 branch.
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    DataEncoder dataEncoder = backend.encoder;
                    LogBatch body = (LogBatch) request.body;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                    JsonEncoderConfig config = (JsonEncoderConfig) dataEncoder.delegate;
                    JsonObjectWriter jsonWriter = new JsonObjectWriter(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls);
                    jsonWriter.add(body);
                    jsonWriter.finish();
                    // The BufferedWriter is never closed, so this flush is what moves buffered
                    // text into the gzip stream before it is finished.
                    jsonWriter.writer.flush();
                } catch (Throwable th5) {
                    // Hand-written try-with-resources: close the gzip stream, attach any close
                    // failure to the original error as suppressed, and rethrow the original.
                    try {
                        gZIPOutputStream.close();
                    } catch (Throwable th6) {
                        th5.addSuppressed(th6);
                    }
                    throw th5;
                }
                // Closing the gzip stream writes its trailer; without it the body would be
                // truncated.
                gZIPOutputStream.close();
            } catch (Throwable th7) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable th8) {
                        th7.addSuppressed(th8);
                    }
                }
                throw th7;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            // ConnectException and UnknownHostException are IOExceptions, so this catch has to
            // precede the IOException one; the result is 500 with no redirect and delay 0.
            Logs.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new BackendResponse(500, null, 0L);
        } catch (SerializationException | IOException e) {
            // Other write or encoding failures, such as a SerializationException from
            // jsonWriter.add, become 400 with delay 0.
            Logs.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new BackendResponse(400, null, 0L);
        }

        // Reading the status lies outside the try above, so an IOException here propagates to the
        // caller.
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = Logs.tag("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        Logs.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        Logs.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Only 301, 302 and 307 count as redirects; a 308, for example, takes the next branch and
        // returns (308, null, 0).
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                // Other non-200 codes are returned without reading the body, e.g. 503 gives (503,
                // null, 0).
                return new BackendResponse(responseCode, null, 0L);
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            BackendResponse response;
            try {
                InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    // The only value kept from the parsed reply is its delayMillis.
                    response = new BackendResponse(responseCode, null, ServerResponse.parse(new BufferedReader(new InputStreamReader(gZIPInputStream))).delayMillis);
                } catch (Throwable th) {
                    if (gZIPInputStream != null) {
                        try {
                            gZIPInputStream.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                if (gZIPInputStream != null) {
                    gZIPInputStream.close();
                }
            } catch (Throwable th3) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                }
                throw th3;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return response;
        }
        // The Location header becomes the response URL, with delay 0.
        String headerField = httpURLConnection.getHeaderField("Location");
        return new BackendResponse(responseCode, new URL(headerField), 0L);
    }

    /**
     * Each case commits only if its work did not throw; an exception skips
     * setTransactionSuccessful and endTransaction rolls the work back.
     */
    @Override
    public Object execute() {
        Object obj = this.payload;
        switch (kind) {
            case 8: {
                SqliteEventStore store1 = (SqliteEventStore) obj;
                WorkState state = new WorkState();
                state.value = null;
                state.store = new ArrayList<>();
                state.scheduler = null;
                state.label = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase m = store1.getDatabase();
                m.beginTransaction();
                MetricsReport report;
                try {
                    // Kind 8: CursorMapper in mode 7 builds a MetricsReport from every
                    // dropped-event row, using the map and WorkState created above.
                    report = (MetricsReport) SqliteEventStore.readCursor(m.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new CursorMapper(store1, map, state, 7));
                    m.setTransactionSuccessful();
                } finally {
                    m.endTransaction();
                }
                return report;
            }
            case 9: {
                SqliteEventStore store2 = (SqliteEventStore) obj;
                // Kind 9: cutoff is now minus the maximum age; now 1,000,000 ms and max age
                // 600,000 ms give 400,000, so events stamped before 400,000 expire.
                long cutoff = store2.clock.time() - store2.config.maxAgeMs;
                SQLiteDatabase m2 = store2.getDatabase();
                m2.beginTransaction();
                int deleted;
                try {
                    String[] selectionArgs = {String.valueOf(cutoff)};
                    // Expired events are counted per transport before deletion, in the same
                    // transaction, so the MESSAGE_TOO_OLD counts match the rows deleted.
                    Cursor cursor = m2.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", selectionArgs);
                    try {
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String string = cursor.getString(1);
                            store2.recordDropped(count, DropReason.MESSAGE_TOO_OLD, string);
                        }
                    } finally {
                        cursor.close();
                    }
                    // The deleted row count is returned, boxed as an Integer.
                    deleted = m2.delete("events", "timestamp_ms < ?", selectionArgs);
                    m2.setTransactionSuccessful();
                } finally {
                    m2.endTransaction();
                }
                return deleted;
            }
            case 10: {
                // Kind 10: the payload is an EventUploader and the store is its metricsStore.
                SqliteEventStore store3 = (SqliteEventStore) ((EventUploader) obj).metricsStore;
                SQLiteDatabase m3 = store3.getDatabase();
                m3.beginTransaction();
                try {
                    // Clearing the counters and stamping last_metrics_upload_ms share one
                    // transaction, so either both change or neither does.
                    m3.compileStatement("DELETE FROM log_event_dropped").execute();
                    m3.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store3.clock.time()).execute();
                    m3.setTransactionSuccessful();
                } finally {
                    m3.endTransaction();
                }
                return null;
            }
            default: {
                // Any other kind: the payload is a WorkState, and each target loaded with
                // QueryFunction(20) is scheduled with attempt 1 and false.
                WorkState state = (WorkState) obj;
                for (UploadTarget uploadTarget : (Iterable<UploadTarget>) ((SqliteEventStore) state.store).loadTargets(new QueryFunction(20))) {
                    ((WorkRequest) state.scheduler).schedule(uploadTarget, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public List getTabs() {
        Object obj = this.payload;
        // Kind 12 passes the payload to DivTabsBinder.a as an ArrayList; any other kind passes it
        // to DivTabsBinder.b as a List.
        switch (kind) {
            case 12:
                return DivTabsBinder.a((ArrayList) obj);
            default:
                return DivTabsBinder.b((List) obj);
        }
    }

    @Override
    public void onInitializationCompleted() {
        main activity = (main) payload;
        // The flag is set before any work, so a repeated completion callback does nothing.
        if (!activity.initialized) {
            activity.initialized = true;

            AdRequest adRequest = new AdRequest.Builder().build();
            activity.adRequest = adRequest;

            activity.bannerView = activity.createBannerView();

            // Reuse an existing native ad loader if there is one
            NativeAdLoader nativeAdLoader = activity.nativeAdLoader;
            if (nativeAdLoader == null) {
                nativeAdLoader = new NativeAdLoader(activity);
                // A newly created loader gets an AdEventHandler in mode 0 as its load listener.
                nativeAdLoader.setNativeAdLoadListener(new AdEventHandler(activity, 0));
                activity.nativeAdLoader = nativeAdLoader;
            }

            NativeAdRequestConfiguration adRequestConfig = new NativeAdRequestConfiguration.Builder("R-M-XXXXXXX-X").build();
            // Stored in a static field of main, so every instance of the activity shares it.
            main.adRequestConfig = adRequestConfig;

            // Loading starts only after the loader and request configuration have been stored.
            activity.loadNativeAd();

            activity.nativeAdListener = new AdEventHandler(activity, 1);

            // Once ads are set up, the search field is expanded, the googlead view shown and
            // image_view made clickable.
            SearchView searchView = activity.findViewById(R.id.searchView);
            searchView.setIconified(false);

            activity.findViewById(R.id.googlead).setVisibility(View.VISIBLE);

            activity.findViewById(R.id.image_view).setClickable(true);

        }

    }

    @Override
    public void onWaitFinished() {
        final h6 barrier = (h6) payload;
        h6.a(barrier);
    }

    /**
     * Kind 0 with the activity as payload, the pairing onInitializationCompleted expects;
     * ProgressUpdater builds one this way for ads SDK initialization.
     */
    public CallbackDispatcher(main activity, String filtertext) {
        this.kind = 0;
        this.payload = activity;
    }

    @Override
    public final void a(t_2 loaded, com.my.target.m_2 result) {
        // Kind 1 hands the result to the NativeAd payload with the loaded item as o7, kind 2 to
        // the NativeAppwallAd payload with it as y7, and any other kind to the static
        // NativeBannerAd.a with it as o7.
        switch (kind) {
            case 1:
                NativeAd nativeAd = (NativeAd) payload;
                nativeAd.a((o7) loaded, result);
                break;
            case 2:
                NativeAppwallAd d = (NativeAppwallAd) payload;
                d.a((y7) loaded, result);
                break;
            default:
                NativeBannerAd.a((NativeBannerAd) payload, (o7) loaded, result);
                break;
        }
    }


}
