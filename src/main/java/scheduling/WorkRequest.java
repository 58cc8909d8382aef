package scheduling;

import android.os.Handler;

import app.ui.ProgressUpdater;

import java.net.URL;

import logging.Logs;
import requests.LogBatch;
import targets.UploadTarget;
import upload.EventUploader;

/**
 * Two roles, like the classes in app.ui: one request to the backend (url, apiKey, body), or the
 * scheduler of an uploader's attempts (uploader, handler, delayMillis). The other role's fields are
 * null or 0.
 */
public final class WorkRequest {
    public final URL url;
    public final String apiKey;
    public final LogBatch body;
    public final EventUploader uploader;
    public final Handler handler;
    // An attempt runs delayMillis * its number after it is scheduled
    public final long delayMillis;

    public WorkRequest(URL url, String apiKey, LogBatch body) {
        this.url = url;
        this.apiKey = apiKey;
        this.body = body;
        this.uploader = null;
        this.handler = null;
        this.delayMillis = 0;
    }

    public WorkRequest(EventUploader uploader, Handler handler, long delayMillis) {
        this.url = null;
        this.apiKey = null;
        this.body = null;
        this.uploader = uploader;
        this.handler = handler;
        this.delayMillis = delayMillis;
    }

    // Posts an upload attempt for the target on the handler; force runs it without the wait
    public void schedule(UploadTarget target, int attempt, boolean force) {
        // done only logs the name of the target.
        Runnable done = () -> Logs.debug("Uploader", "Attempt finished for %s", target.name);
        // handler is null in the request role, so only the scheduler role can schedule. The wait
        // grows linearly: with delayMillis 1000, attempt 3 waits 3000 ms, and attempt 0 runs at
        // once.
        handler.postDelayed(new ProgressUpdater(uploader, target, attempt, done), force ? 0 : delayMillis * attempt);
    }
}
