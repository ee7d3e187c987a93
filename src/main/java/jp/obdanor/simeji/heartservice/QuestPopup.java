/*
 * Background queue of HTTP GET URLs served by one worker thread, started in the constructor.
 * addUrl and addTask append under the mTaskQueue lock and then notify the thread's monitor, which
 * is the object the worker waits on. The worker calls sendGetRequest for each task; any exception
 * re-queues the task through addTask until its attempt count reaches COUNT_MAX. Bodies of
 * successful responses are passed to mHandler by the worker, and isNetworkAvailable gates when the
 * queue is drained.
 */
package jp.obdanor.simeji.heartservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class QuestPopup {
    private static final String TAG = "QuestPopup";
    private Context mContext;
    Handler mHandler;
    /**
     * Created during field initialisation, so it already references this instance when the
     * constructor starts it.
     */
    private Thread mThread = new QuestPopupThread(this);
    ArrayList<QuestPopupTask> mTaskQueue = new ArrayList<QuestPopupTask>();

    public QuestPopup(Context ctx, Handler h) {
        mThread.setName("QuestPopup");
        mThread.start();
        mContext = ctx;
        mHandler = h;
    }

    /**
     * A null URL is ignored, and nothing is queued.
     */
    public void addUrl(String url) {
        if(null != url && null != mTaskQueue) {
            synchronized(mTaskQueue) {
                mTaskQueue.add(new QuestPopupTask(this, url));
            }
            // notify must hold the thread's monitor; this is the same monitor run() waits on, so
            // the wakeup reaches the worker.
            synchronized(mThread) {
                mThread.notify();
            }
        }
    }

    // re-queues a failed task until it has been tried COUNT_MAX times
    public void addTask(QuestPopupTask qpt) {
        // sendGetRequest increments count before each attempt, so after attempts 1 and 2 the task
        // is re-queued, but after attempt 3 (count 3) it is dropped.
        if(null != qpt && null != mTaskQueue && qpt.count < QuestPopupTask.COUNT_MAX) {
            synchronized(mTaskQueue) {
                mTaskQueue.add(qpt);
            }
            synchronized(mThread) {
                mThread.notify();
            }
        }
    }

    public void clear() {
        synchronized(mTaskQueue) {
            if(null != mTaskQueue) {
                mTaskQueue.clear();
            }
        }
    }

    /**
     * Returns the body only for status 200 with an entity and null otherwise; non-200 responses
     * are not retried, only thrown exceptions are.
     */
    public String sendGetRequest(QuestPopupTask qpt) {
        String res = null;
        String url = qpt.path;
        // Counted before the request so the cap checked in addTask includes this attempt.
        qpt.count++;
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);
        // A fresh client with 5-second connect and read timeouts is built per call and shut down
        // in the finally block.
        HttpClient client = new DefaultHttpClient(params);
        try {
            UserLog.addCount(App.instance, 1193);
            HttpGet request = new HttpGet(url);
            // Asks the server to close the connection rather than keep it alive, since the client
            // is discarded afterwards.
            request.setHeader("Connection", "close");
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if(statusCode == HttpStatus.SC_OK && entity != null) {
                res = EntityUtils.toString(entity);
            } else {
                Logging.D(TAG, "sendGetRequest "  + response.getStatusLine().getStatusCode());
                res = null;
            }
            request.abort();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logging.D(TAG, "sendGetRequest " + e.getMessage());
            addTask(qpt);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            Logging.D(TAG, "sendGetRequest " + e.getMessage());
            addTask(qpt);
        } catch (IOException e) {
            e.printStackTrace();
            Logging.D(TAG, "sendGetRequest " + e.getMessage());
            addTask(qpt);
        } catch (Exception e) {
            e.printStackTrace();
            Logging.D(TAG, "sendGetRequest " + e.getMessage());
            addTask(qpt);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return res;
    }

    /**
     * Reports true as soon as any network known to ConnectivityManager is in the CONNECTED state,
     * and false if none is or the service is unavailable.
     */
    final boolean isNetworkAvailable() {
        ConnectivityManager connectivity =
                (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Logging.D(TAG, "NetWorkState Unavailabel");
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED){
                        Logging.D(TAG, "NetWorkState Availabel");
                        return true;
                    }
                }
            }
            Logging.D(TAG, "NetWorkState Unavailabel");
            return false;
        }
    }
}
