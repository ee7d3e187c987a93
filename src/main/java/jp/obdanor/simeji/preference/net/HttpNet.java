/*
 * Listener that turns engine callbacks into task-level results: it logs each event, calls the
 * task's onSetup at start, buffers downloaded bytes in memory, and on completion hands the bytes
 * to the task's listener and the UTF-8 text to onParse. The buffer streams are per-download state,
 * created in onDownloadStart and released after onDownloadComplete, so one download must finish
 * before the next starts, which the engine's single worker thread ensures for the connection path.
 * Every onError becomes onRequestFail on the task's listener.
 */
package jp.obdanor.simeji.preference.net;

import com.talrabex.android.input.simeji.util.Logging;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HttpNet implements HttpSerialEngine.EngineListener {
    private static final String LOG_TAG = HttpNet.class.getSimpleName();
    private ByteArrayOutputStream mByteArrayOutputStream;
    private DataOutputStream mDataOutputStream;

    public static enum NetError {
        ERROR_MALFORMEDURL, ERROR_CONNECT_TIMEOUT, ERROR_IO, ERROR_UPLOAD, ERROR_DOWNLOAD, ERROR_UNKNOWN
    }

    public static enum NetState {
        STATE_CONNECT_START, STATE_DISCONNECT, STATE_UNKNOWN
    }

    public static enum HttpMethod {
        METHOD_GET, METHOD_POST
    }

    private void log(String msg) {
        Logging.D(LOG_TAG, msg);
    }

    /**
     * The fields are nulled only when both closes succeed; any exception, a null stream included,
     * is caught and printed.
     */
    protected void closeStreams() {
        try {
            mByteArrayOutputStream.close();
            mDataOutputStream.close();
            mByteArrayOutputStream = null;
            mDataOutputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskStart(HttpSerialEngine engine, HttpTask task) {
        log("onTaskStart");
        task.onSetup(task);
    }

    @Override
    public void onConnectStart(HttpSerialEngine engine, HttpTask task) {
        log("onConnectStart");
    }

    @Override
    public void onUploadData(HttpSerialEngine engine, HttpTask task, int uploadSize, int totleSize) {
        log("onUploadData");
    }

    @Override
    public void onUploadComplete(HttpSerialEngine engine, HttpTask task, boolean successed) {
        log("onUploadComplete");
    }

    @Override
    public void onConnectResponce(HttpSerialEngine engine, HttpTask task, int resultCode) {
        log("onConnectResponce");
    }

    @Override
    public void onError(HttpSerialEngine engine, HttpTask task, NetError error) {
        log("onError");
        // The error kind is not passed on: timeouts, bad URLs and server errors all end as the
        // same onRequestFail.
        task.getListener().onRequestFail();
    }

    @Override
    public void onDownloadStart(HttpSerialEngine engine, HttpTask task) {
        log("onDownloadStart");
        mByteArrayOutputStream = new ByteArrayOutputStream();
        mDataOutputStream = new DataOutputStream(mByteArrayOutputStream);
    }

    @Override
    public void onDownloadData(HttpSerialEngine engine, HttpTask task, byte[] buffer, int bufferSize) {
        log("onDownloadData");
        try {
            // Data that arrives while no download buffer is open is dropped.
            if (mDataOutputStream != null) {
                mDataOutputStream.write(buffer, 0, bufferSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadComplete(HttpSerialEngine engine, HttpTask task, boolean successed) {
        log("onDownloadComplete");
        try {
            // The same buffered bytes go to the listener raw and, decoded as UTF-8, to onParse;
            // the successed flag is not read, so the outcome depends only on onParse's return
            // value and whether anything throws.
            byte[] byteData = mByteArrayOutputStream.toByteArray();
            String result = new String(mByteArrayOutputStream.toByteArray(), "utf-8");
            log("result Data:" + result);
            task.getListener().onReceivedData(byteData);
            boolean success = task.onParse(result);
            if (success) {
                task.getListener().onReqeustSuccess();
            } else {
                task.getListener().onRequestFail();
            }
        } catch (Exception e) {
            task.getListener().onRequestFail();
            e.printStackTrace();
        } finally {
            // Runs on every outcome so the next download starts from fresh streams made in
            // onDownloadStart.
            closeStreams();
        }
    }

    @Override
    public void onStateChanged(HttpSerialEngine engine, HttpTask task, NetState netState) {
        log("onDownloadData");
    }
}
