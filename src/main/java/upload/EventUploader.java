package upload;

import android.content.Context;
import android.os.Handler;

import app.ui.CallbackDispatcher;

import backend.TransportBackend;

import java.io.IOException;

import logging.Logs;
import requests.LogBatch;
import scheduling.WorkRequest;
import storage.EventStore;
import storage.MetricsStore;
import storage.SqliteEventStore;
import sync.SyncGuard;
import targets.UploadTarget;

// Sends stored events to the backend, one target at a time
public final class EventUploader {
    public final Context context;
    public final TransportBackend backend;
    public final EventStore eventStore;
    public final MetricsStore metricsStore;
    public final SyncGuard guard;
    public final WorkRequest scheduler;

    /** The store holds the events and the drop counts and guards both; attempts run on handler. */
    public EventUploader(Context context, TransportBackend backend, SqliteEventStore store, Handler handler, long retryDelayMillis) {
        this.context = context;
        this.backend = backend;
        // All three roles are the same store, so loading, deleting and guarding act on one
        // database.
        this.eventStore = store;
        this.metricsStore = store;
        this.guard = store;
        this.scheduler = new WorkRequest(this, handler, retryDelayMillis);
    }

    // Sends the target's events; a 200 deletes them, any other outcome schedules attempt + 1
    public void upload(UploadTarget target, int attempt) {
        LogBatch batch = eventStore.loadBatch(target);
        // When nothing is stored, nothing is scheduled, so retries stop once the target is empty.
        if (batch.ids.isEmpty()) {
            return;
        }
        try {
            // sendRequest reads only the payload, not the kind
            if (new CallbackDispatcher(0, backend).sendRequest(new WorkRequest(backend.endpoint, backend.apiKey, batch)).status == 200) {
                // Only status 200 deletes the events; any other status, such as 204 or 500, falls
                // through to a retry.
                eventStore.deleteBatch(batch);
                return;
            }
        } catch (IOException e) {
            // An IOException is logged and then handled like a failed status.
            Logs.error("Uploader", "Upload of " + target.name + " failed", e);
        }
        // Each retry waits longer: the retry delay times attempt + 1.
        scheduler.schedule(target, attempt + 1, false);
    }
}
