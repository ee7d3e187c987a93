/*
 * Keeps one process-wide fixed thread pool in a static field. It is created on the first
 * submitTask or through createExecutor, and dropped by shutdownExecutor or when isExecutorRunning
 * finds it shut down. Every method locks the class, so creation, submission and teardown never
 * interleave. After a teardown, the next submitTask builds a fresh four-thread pool.
 */
package jp.co.weltalin.android.ads.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Javaのタスク実行機構であるExecutorのラッパークラス
 */
public class AdExecutor {

	private static ExecutorService executor = null;

    /**
     * デフォルトスレッド数のExecutorを生成する
     */
	public synchronized static void createDefaultExecutor() {
		createExecutor(-1);
	}

    /**
     * 指定スレッド数のExecutorを生成する
     *
     * @param nThreads 生成するスレッドの数。負の値ならデフォルトの4
     */
	public synchronized static void createExecutor(int nThreads) {
	    // Any negative count gives four threads; zero reaches newFixedThreadPool, which throws
	    // IllegalArgumentException.
	    if (nThreads < 0) {
	        executor = Executors.newFixedThreadPool(4);
	    } else {
	        executor = Executors.newFixedThreadPool(nThreads);
	    }
	}

    /**
     * Executorにタスクを登録し、処理を開始させる
     *
     * @param task	実行するタスク
     * @return	タスクを管理するFutureインスタンス
     */
	public synchronized static Future submitTask(Runnable task) {
		if (task == null) return null;
		if (executor == null) {
			createDefaultExecutor();
		}
        try {
            return executor.submit(task);
        } catch (RejectedExecutionException e) {
				// shutdown()が既にコールされている場合など
				throw e;
		}
	}

    /**
     * Executorをシャットダウンする
     */
	public synchronized static void shutdownExecutor() {
		if (executor != null) {
			if (executor.isTerminated()) {
				executor = null;
			} else {
				// shutdownNow interrupts running tasks and drops queued ones; nulling the field
				// lets submitTask build a new pool.
				executor.shutdownNow();
				executor = null;
			}
		}
	}

    /**
     * Executorが実行可能かを返す
     *
     * @return trueならExecutorは実行可能
     */
	public synchronized static boolean isExecutorRunning() {
		if (executor == null) return false;
		// Clearing the field here makes the next submitTask recreate the pool instead of being
		// rejected.
		if (executor.isShutdown() || executor.isTerminated()) {
			executor = null;
			return false;
		}
		return true;
	}
}
