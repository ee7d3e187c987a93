package jp.obdanor.simeji.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small shared pool for data-provider work off the main thread.
 */
public class WorkerThreadPool {

    private static WorkerThreadPool sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    public static synchronized WorkerThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new WorkerThreadPool();
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /** Runs the job on the pool, or at once on this thread when inline is true. */
    public void execute(Runnable runnable, boolean inline) {
        if (inline) {
            runnable.run();
        } else {
            mExecutor.execute(runnable);
        }
    }
}
