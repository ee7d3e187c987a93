/*
 * Abstract request description plus per-run control state: subclasses supply onSetup, called by
 * HttpNet before connecting, and onParse, which turns the decoded body into a success flag.
 * Callers set URL, method, headers, content or entity and timeouts; start then clears the stop
 * flag that the engine polls between stages. stop may come from another thread: it sets the flag
 * and disconnects the connection the engine attached through setConnection.
 */
package jp.obdanor.simeji.preference.net;

import com.talrabex.android.input.simeji.util.Logging;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public abstract class HttpTask {
    private static final String LOG_TAG = HttpTask.class.getSimpleName();
    /**
     * Zero is passed to setConnectTimeout, which HttpURLConnection treats as no connect timeout;
     * reads give up after 25000 ms.
     */
    public static final int TIMEOUT_CONNECTION = 0;
    public static final int TIMEOUT_READ = 25000;
    /**
     * Shared empty map; addHeaders compares by identity to swap in a private HashMap on the first
     * header, so no task writes into the shared one.
     */
    private static final Map<String, String> NULL_ARRAY = Collections.emptyMap();
    private String mUrl;// 请求地址
    private byte[] mContent;
    private HttpNet.HttpMethod mMethod = HttpNet.HttpMethod.METHOD_GET;
    private Map<String, String> mHeaders = NULL_ARRAY;// 请求头内容
    private int mReadTimeOut = TIMEOUT_READ;// 读取超时时间
    private int mConnectionTimeOut = TIMEOUT_CONNECTION;// 连接超时时间
    private List<NameValuePair> mEntity;
    private HttpURLConnection mConnection;// 执行HTTP请求的对象
    /**
     * Starts true, so a task whose start was never called still gets onSetup from the engine but
     * makes no request.
     */
    private volatile boolean mIsStop = true;// 任务是否停止，并清除

    public interface HttpTaskListener {
        void onReceivedData(byte[] data);

        void onResult(String res);

        void onReqeustSuccess();

        void onRequestFail();
    }

    /**
     * No-op fallback so the engine and HttpNet can call listener methods without null checks.
     */
    private HttpTaskListener mDefaultListener = new HttpTaskListener() {

        public void onRequestFail() {
        }

        public void onReqeustSuccess() {
        }

        @Override
        public void onResult(String res) {
        }

        @Override
        public void onReceivedData(byte[] data) {
        }

    };

    private HttpTaskListener mListener = mDefaultListener;


    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void addHeaders(String key, String value) {
        if (mHeaders == NULL_ARRAY) {
            mHeaders = new HashMap<String, String>();
        }
        mHeaders.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setMethod(HttpNet.HttpMethod method) {
        mMethod = method;
    }

    public HttpNet.HttpMethod getMethod() {
        return mMethod;
    }

    public void setContent(byte[] content) {
        mContent = content;
    }

    public byte[] getContent() {
        return mContent;
    }

    public void setConnectionTimeOut(int timeOut) {
        mConnectionTimeOut = timeOut;
    }

    public int getConnectionTimeOut() {
        return mConnectionTimeOut;
    }

    public void setReadTimeOut(int timeOut) {
        mReadTimeOut = timeOut;
    }

    public int getReadTimeOut() {
        return mReadTimeOut;
    }

    public void setConnection(HttpURLConnection conn) {
        mConnection = conn;
    }

    public HttpURLConnection getConnection() {
        return mConnection;
    }

    protected abstract void onSetup(HttpTask task);

    public synchronized void start() {

        mIsStop = false;
    }

    public void setEntity(List<NameValuePair> entity) {
        mEntity = entity;
    }

    public List<NameValuePair> getEntity() {
        return mEntity;
    }

    /**
     * The connection is cleared after disconnect, so a second stop only sets the flag again.
     */
    public synchronized void stop() {
        try {
            mIsStop = true;
            if (mConnection != null) {
                mConnection.disconnect();
                mConnection = null;
            }
        } catch (Exception e) {
            Logging.E(LOG_TAG, "Stop Exception", e);
        }
    }

    public boolean isStop() {
        return mIsStop;
    }

    protected abstract boolean onParse(String result);

    public void setListener(HttpTaskListener listener) {
        // A null listener is ignored and the previous one kept, so getListener never returns null.
        if (listener != null) {
            mListener = listener;
        }

    }

    public HttpTaskListener getListener() {
        return mListener;
    }
}
