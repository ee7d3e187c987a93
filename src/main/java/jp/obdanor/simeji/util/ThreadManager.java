package jp.obdanor.simeji.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared executors: one serial background thread for SimejiRunnable jobs, one for image
 * decoding, and a cached pool for jobs that must start at once.
 */
public class ThreadManager {

    public static final ThreadPoolExecutor bgThreadExecutor = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    public static final ThreadPoolExecutor imageExecutor = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    public static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static void runBg(SimejiRunnable runnable) {
        runnable.mCancelled = false;
        bgThreadExecutor.execute(runnable);
    }

    /** Drops the job if it still waits, and silences its callbacks if it is running. */
    public static void cancelBgRun(SimejiRunnable runnable) {
        if (runnable == null) {
            return;
        }
        runnable.mCancelled = true;
        bgThreadExecutor.remove(runnable);
    }

    public static void runImg(SimejiRunnable runnable) {
        runnable.mCancelled = false;
        imageExecutor.execute(runnable);
    }

    public static void runImmediately(SimejiRunnable runnable) {
        runnable.mCancelled = false;
        cachedThreadPool.execute(runnable);
    }

    public static void runOnUI(Runnable runnable) {
        SimejiRunnable.mainHandler().post(runnable);
    }
}
