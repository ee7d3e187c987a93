/*
 * Runs cloud translation requests off the main thread and keeps only the newest one in play. Each
 * query pushes its AsyncTask onto the shared accessStack, a task no longer on top skips its
 * network call, and requests run one at a time under LOCK. When a task finishes it removes itself
 * and, unless a newer task is still pending, clears the searching flag and sends the result or an
 * error marker to OpenWnn.
 */
package jp.obdanor.simeji.cloudinput.translation;

import android.os.AsyncTask;

import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import java.util.Stack;
import java.util.concurrent.RejectedExecutionException;

import jp.co.cymera.openwnn.OpenWnn;

public class CloudTranslationParser {

    private static final String TAG = "CloudTranslationParser";

    /**
     * The newest task sits on top; every read and change happens while synchronized on the stack.
     */
    volatile static Stack<AsyncTask> accessStack = new Stack<AsyncTask>();

    static final Object LOCK = new Object();

    public static void accessCloudInputAsync(OpenWnn wnn,String query) {
        // Null or empty queries start no task.
        if (query != null && query.length() > 0) {
            CloudTranslateAsyncTask async = new CloudTranslateAsyncTask(wnn);
            synchronized (accessStack) {
                accessStack.push(async);
            }
            // A rejected execution is only logged.
            try {
                async.execute(query);
            } catch (RejectedExecutionException e) {
                Logging.D("RejectedExecutionException!!");
            }
        }
    }

    static class CloudTranslateAsyncTask extends AsyncTask<String, Integer, String> {
        private final OpenWnn simeji;

        public CloudTranslateAsyncTask(OpenWnn simeji) {
            super();
            this.simeji = simeji;
        }

        @Override
        protected String doInBackground(String... query) {
            Logging.D("suibian", "tttt--->doInBackground");
            // Without internet access the task returns null, which onPostExecute reports as a
            // network error.
            if (!BaiduSimeji.enableInternetAccess(simeji)) {
                UserLog.addCount(636);
                return null;
            }

            //if this is not the last item, no need to execute
            synchronized (CloudTranslationParser.accessStack) {
                if (this != CloudTranslationParser.accessStack.peek()) {
                    return null;
                }
            }

            String res=null;
            try {
                //make the searches sequential
                synchronized (CloudTranslationParser.LOCK) {
                    // Checked again after LOCK is acquired, since a newer query may have been
                    // pushed while this task waited.
                    synchronized (CloudTranslationParser.accessStack) {
                        if (this != CloudTranslationParser.accessStack.peek()) {
                            return res;
                        }
                    }

                    if (query == null || query[0] == null) {
                        return res;
                    }
                    // The source language is fixed as jp; any exception from the request leaves
                    // res null, which is handled like a network failure.
                    res = DataParser.parseCloudTranslate(
                            query[0], "jp", DataParser.getParams()
                    );

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // Example: tasks A then B are pushed and A finishes first; A sees B on top, removes
            // itself and returns without touching the display, leaving B to report.
            boolean superseded;
            synchronized (CloudTranslationParser.accessStack) {
                superseded = !CloudTranslationParser.accessStack.isEmpty()
                        && this != CloudTranslationParser.accessStack.peek();
                CloudTranslationParser.accessStack.remove(this);
            }
            // A newer query is still pending, so it owns the searching flag and the displayed result.
            if (superseded) {
                return;
            }
            try {
                CloudTranslationText.getInstance().setSerching(false);
                // Nothing is sent while the input view is hidden, though the searching flag has
                // already been cleared.
                if (simeji != null && simeji.isInputViewShown()) {
                    OpenWnnSimejiEvent event = new OpenWnnSimejiEvent(-268435324);

                    if (result == null) {
                        CloudTranslationText.getInstance().setNetError(true);
                        event.stroke = "．．．";
                    } else {
                        CloudTranslationText.getInstance().setNetError(false);
                        CloudTranslationText.getInstance().setTranslatedString(result);
                        event.stroke = result;
                    }
                    simeji.onEvent(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
