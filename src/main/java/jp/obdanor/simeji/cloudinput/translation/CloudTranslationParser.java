package jp.obdanor.simeji.cloudinput.translation;

import android.os.AsyncTask;

import com.talrabex.android.input.simeji.util.Logging;

import java.util.Stack;
import java.util.concurrent.RejectedExecutionException;

import jp.co.cymera.openwnn.OpenWnn;

/**
 * Starts one background translation per non-empty query.
 */
public class CloudTranslationParser {

    private static final String TAG = "CloudTranslationParser";

    /**
     * The newest task is on top. Tasks compare themselves to the top so that only the latest query
     * reaches the network.
     */
    volatile static Stack<AsyncTask> accessStack = new Stack<AsyncTask>();

    static final Object LOCK = new Object();

    public static void accessCloudInputAsync(OpenWnn wnn,String query) {
        if (query != null && query.length() > 0) {
            CloudTranslationParser$CloudTranslateAsyncTask async = new CloudTranslationParser$CloudTranslateAsyncTask(wnn);
            synchronized (accessStack) {
                // Pushed before execute so the task already finds itself on top when it starts
                // running.
                accessStack.push(async);
            }
            try {
                async.execute(query);
            } catch (RejectedExecutionException e) {
                Logging.D("RejectedExecutionException!!");
            }
        }
    }
}
