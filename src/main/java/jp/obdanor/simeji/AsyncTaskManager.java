/*
 * Runs AsyncTasks either directly or through a caller-supplied hook. When a key is given, it keeps
 * the task in a shared map so that a later push with the same key cancels an unfinished earlier
 * task. Each keyed push starts a thread running MapCheckRunnable, which sweeps finished tasks out
 * of that map. getThreadNum lets the runnable tell whether another sweeper thread with the same
 * name is already alive.
 */
package jp.obdanor.simeji;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.util.Logging;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncTaskManager {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static AsyncTaskManager self = null ;

	/**
	 * Maps each key to the latest task pushed under it; MapCheckRunnable reads and prunes it from
	 * its own thread, which is why it is a concurrent map.
	 */
	ConcurrentHashMap<String, AsyncTask> taskmap = new ConcurrentHashMap<String, AsyncTask>();

	private final String THREAD_NAME = "AsyncTaskManager" ;
	private final long checkTime = 10000L ;
	private Runnable mapCheckRunnable = null ;

	public AsyncTaskManager() {
		mapCheckRunnable = new MapCheckRunnable(this) ;
	}

	public static AsyncTaskManager getInstance() {
		if (self == null) {
			self = new AsyncTaskManager();
		}
		return self;
	}

	public void push(AsyncTask task) {
		push("", task, null);
	}

	public void push(String key, AsyncTask task) {
		push(key, task, null);
	}

	public void push(AsyncTask task, IAsyncTaskExecute asyncExecute) {
		push("", task, asyncExecute);
	}

	public void push(String key, AsyncTask task, IAsyncTaskExecute asyncExecute) {
		// A null or empty key runs the task untracked, with no cancellation and no sweep.
		if (TextUtils.isEmpty(key)) {
			runAsyncTask(task, asyncExecute);
		} else {

			Set<String> set = taskmap.keySet();

			for (String keyStr : set) {
				if (keyStr.equals(key)) {
					AsyncTask t = taskmap.get(keyStr);
					if (t == null) {
						continue;
					}
					// An unfinished earlier task is cancelled with interruption; a finished one is
					// only dropped from the map.
					if (t.getStatus() != AsyncTask.Status.FINISHED) {
						t.cancel(true);
						taskmap.remove(keyStr);
						break;
					}
					taskmap.remove(keyStr);
				}
			}

			// The task is stored even when a hook is given, and then the hook runs instead of
			// task.execute.
			taskmap.put(key, task);

			// Starts a sweeper on every keyed push; the runnable exits at once if another thread
			// with the same name is already running.
			runListCheck() ;

			runAsyncTask(task, asyncExecute);
		}
	}

	private void runAsyncTask(AsyncTask task, IAsyncTaskExecute asyncExecute) {
		try {
			if (asyncExecute == null) {
				if (task != null) {
					// Executes with no parameters. An exception, for example from executing the
					// same task twice, is logged and swallowed.
					task.execute();
				}
			} else {
				asyncExecute.run();
			}
		} catch (Exception e) {
			Logging.D("AsyncTask execute fail.");
		}
	}

	private void runListCheck() {
		Thread thread = new Thread(mapCheckRunnable);
		thread.setName(THREAD_NAME);
		thread.start() ;
	}

	/**
	 * Counts the live threads with the given name.
	 *
	 * @param threadName
	 * @return
	 */
	final synchronized int getThreadNum(String threadName) {
		int result = 0;
		try {
			if (TextUtils.isEmpty(threadName) == false) {

				// Snapshots all live threads and counts exact name matches; an empty name gives 0.
				Set<Thread> theads = Thread.getAllStackTraces().keySet();
				for (final Thread t : theads) {

					String name = t.getName();
					if (TextUtils.isEmpty(name) == false
							&& name.equals(threadName)) {
						result++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public interface IAsyncTaskExecute {

		public void run() ;
	}
}
