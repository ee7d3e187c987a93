/*
 * Sweeps AsyncTaskManager's map every ten seconds while the map is non-empty, removing entries
 * whose task has finished. The sweep only starts when at most one thread named "AsyncTaskManager"
 * is alive, a count that includes this thread itself. Extra threads started during a sweep
 * therefore return immediately.
 */
package jp.obdanor.simeji;

import android.os.AsyncTask;

import java.util.Set;

class MapCheckRunnable implements Runnable {
	
	final AsyncTaskManager taskManager ;
	
	MapCheckRunnable(AsyncTaskManager taskManager) {
		this.taskManager = taskManager ;
	}

	@Override
	public void run() {
		if (taskManager.getThreadNum("AsyncTaskManager") <= 1) {
			while (!taskManager.taskmap.isEmpty()) {
				try {
					// The wait comes before the first check, so a finished task stays in the map
					// for at least one ten-second interval.
					Thread.sleep(10000L);
				} catch (InterruptedException e) {
				}

				Set<String> set = taskManager.taskmap.keySet();
				for (String keyStr : set) {
					AsyncTask t = taskManager.taskmap.get(keyStr);
					if (t != null
							&& t.getStatus() == AsyncTask.Status.FINISHED) {
						taskManager.taskmap.remove(keyStr);
					}
				}
			}
		}
	}
}
