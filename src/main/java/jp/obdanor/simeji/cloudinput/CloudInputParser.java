package jp.obdanor.simeji.cloudinput;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.util.Logging;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.RejectedExecutionException;

import jp.co.cymera.openwnn.WnnWord;
import jp.obdanor.simeji.network.SimejiNetClient;

/**
 * Asks the cloud conversion server for candidates of a reading. The reply (JSON in the shape of
 * CloudResponse) goes back to the input method as event -268435377 with the stroke and the
 * candidates; a failure as event -268435369 (CLOUD_IME_REQUEST_ERROR) with the stroke. As in
 * CloudTranslationParser, only the newest request reaches the network.
 */
public class CloudInputParser {

    private static final String TAG = "CloudInputParser";

    public static final String CLOUD_INPUT_URL = "https://cloud.ime.example/py?";

    /** A warm-up connection is made at most once in this many milliseconds. */
    private static final long PUNCH_INTERVAL = 60 * 1000;

    static volatile Stack<AsyncTask> accessStack = new Stack<AsyncTask>();

    static final Object LOCK = new Object();

    private static long sLastPunchTime = 0;

    public static void accessCloudInputAsync(String stroke, OpenWnnSimeji simeji) {
        if (stroke == null || stroke.length() == 0) {
            return;
        }
        CloudInputAsyncTask task = new CloudInputAsyncTask(simeji);
        synchronized (accessStack) {
            accessStack.push(task);
        }
        try {
            task.execute(stroke);
        } catch (RejectedExecutionException e) {
            Logging.D(TAG, "RejectedExecutionException!!");
        }
    }

    /**
     * Opens a connection to the server ahead of the first request, so that the request that the
     * user waits for finds it ready.
     */
    public static synchronized void punchCloudInput() {
        long now = SystemClock.elapsedRealtime();
        if (sLastPunchTime != 0 && now - sLastPunchTime < PUNCH_INTERVAL) {
            return;
        }
        sLastPunchTime = now;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SimejiNetClient.getInstance().doHttpGet(buildUrl(""));
                } catch (Exception e) {
                    Logging.D(TAG, "punch failed: " + e);
                }
            }
        }, "CloudInputPunch").start();
    }

    static String buildUrl(String stroke) throws Exception {
        return CLOUD_INPUT_URL + "version=" + App.sVersionName + "&os=android&query="
                + URLEncoder.encode(stroke, "UTF-8");
    }

    /**
     * Parses a server reply; null when it holds no candidate or isn't valid.
     */
    public static ArrayList<WnnWord> parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            CloudResponse response = new Gson().fromJson(json, CloudResponse.class);
            if (response == null) {
                return null;
            }
            ArrayList<WnnWord> list = new ArrayList<WnnWord>();
            response.transToWnnWord(list);
            return list.isEmpty() ? null : list;
        } catch (RuntimeException e) {
            Logging.D(TAG, "bad reply: " + e);
            return null;
        }
    }

    static class CloudInputAsyncTask extends AsyncTask<String, Integer, ArrayList<WnnWord>> {
        private final OpenWnnSimeji simeji;
        private String stroke;
        private boolean superseded;

        CloudInputAsyncTask(OpenWnnSimeji simeji) {
            this.simeji = simeji;
        }

        private boolean isLatest() {
            synchronized (accessStack) {
                return !accessStack.isEmpty() && accessStack.peek() == this;
            }
        }

        @Override
        protected ArrayList<WnnWord> doInBackground(String... params) {
            stroke = params[0];
            if (!isLatest()) {
                superseded = true;
                return null;
            }
            synchronized (LOCK) {
                if (!isLatest()) {
                    superseded = true;
                    return null;
                }
                try {
                    return parse(SimejiNetClient.getInstance().doHttpGet(buildUrl(stroke)));
                } catch (Exception e) {
                    Logging.D(TAG, "request failed: " + e);
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(ArrayList<WnnWord> result) {
            synchronized (accessStack) {
                accessStack.remove(this);
            }
            if (superseded || simeji == null || !simeji.isInputViewShown()) {
                return;
            }
            OpenWnnSimejiEvent event;
            if (result == null) {
                event = new OpenWnnSimejiEvent(-268435369);
            } else {
                event = new OpenWnnSimejiEvent(-268435377);
                event.candidates = result;
            }
            event.stroke = stroke;
            simeji.onEvent(event);
        }
    }
}
