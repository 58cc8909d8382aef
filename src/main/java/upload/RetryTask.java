/*
 * A SyncWork that reschedules the uploader's target one attempt later, as EventUploader.upload
 * does after a failed send; it reaches the scheduler through the uploader and gives null as its
 * result.
 */
package upload;

import sync.SyncWork;
import targets.UploadTarget;

// Schedules the target again at the next attempt
public final class RetryTask implements SyncWork {
    public final EventUploader uploader;
    public final UploadTarget target;
    public final int attempt;

    public RetryTask(EventUploader uploader, UploadTarget target, int attempt) {
        this.uploader = uploader;
        this.target = target;
        this.attempt = attempt;
    }

    @Override
    public Object execute() {
        uploader.scheduler.schedule(target, attempt + 1, false);
        return null;
    }
}
