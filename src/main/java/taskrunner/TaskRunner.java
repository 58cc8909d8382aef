package taskrunner;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TaskRunner {

    // One daemon worker: tasks run one at a time, in the order they fall due.
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TaskRunner");
        // A daemon thread, so pending tasks do not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    });

    public void schedule(TaskBase task, long delayNanos) {
        executor.schedule(() -> {
            long next = task.runOnce();
            if (next != -1L) {
                // Each run schedules the next only after it ends, so a slow run pushes later runs
                // back.
                schedule(task, next);
            }
        }, delayNanos, TimeUnit.NANOSECONDS);
    }
}
