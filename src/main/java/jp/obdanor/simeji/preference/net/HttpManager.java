/*
 * Process-wide entry point that wires an HttpNet listener into an HttpSerialEngine worker thread
 * and forwards tasks to it. init must run first: until startEngine has prepared the engine's
 * handler, sent tasks are reported as failed.
 */
package jp.obdanor.simeji.preference.net;

public class HttpManager {
    private static HttpManager sInstance = getInstance();
    private HttpNet mHttpNet = new HttpNet();
    private HttpSerialEngine mHttpSerialEngine = new HttpSerialEngine();

    private HttpManager() {
        mHttpSerialEngine.setEngineListener(mHttpNet);
    }

    public void init() {
        mHttpSerialEngine.startEngine();
    }

    public static HttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpManager();
        }
        return sInstance;
    }

    /**
     * msg picks the engine path: 1 runs the full connection flow, 2 the shared client's post call;
     * the engine's handler ignores any other value.
     */
    public void startHttpTask(HttpTask task, int msg) {
        // The task is marked running before queueing, since a task still flagged stopped makes no
        // request.
        task.start();
        mHttpSerialEngine.performHttpTask(task, msg);
    }

    private void startHttpTaskWithUrl(HttpTask task, String url, int msg) {
        task.setUrl(url);
        startHttpTask(task, msg);
    }

    public void stopHttpTask(HttpTask task) {
        task.stop();
    }

    public void destroy() {
        mHttpNet = null;
        mHttpSerialEngine.stopEngine();
        mHttpSerialEngine = null;
        // Clearing the singleton lets the next getInstance build a new manager, whose engine needs
        // init again.
        sInstance = null;
    }
}
