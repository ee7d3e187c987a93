/*
 * Uploads a dictionary file as a POST request. upload() builds a task for the fixed sync URL and
 * hands it to HttpManager. When the task is set up, onSetup sets the method, headers and timeouts,
 * then builds form fields holding the whole file as Base64 text plus an MD5 of that same file. The
 * task registers itself as its own listener and forwards outcomes to the IDicUploadManager
 * callback. onReqeustSuccess and onResult report onComplete(1), onRequestFail reports
 * onComplete(-1), and onResult also hands over the response text.
 */
package jp.obdanor.simeji.newsetting.dictionary;

import android.content.Context;
import android.os.Build;

import com.talrabex.android.input.simeji.App;
import android.util.Base64;
import com.talrabex.android.input.simeji.util.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.ime.engine.BaiduImeEngine;
import jp.obdanor.simeji.cloudservices.NetRequests;
import jp.obdanor.simeji.preference.net.HttpManager;
import jp.obdanor.simeji.preference.net.HttpNet.HttpMethod;
import jp.obdanor.simeji.preference.net.HttpTask;
import jp.obdanor.simeji.preference.net.HttpTask.HttpTaskListener;

import org.apache.http.message.BasicNameValuePair;

public class DicSyncHttpTask extends HttpTask implements HttpTaskListener {

    private static final String TAG = "DicSyncHttpTask";

    /**
     * Endpoint used by upload(). The constructor itself accepts any URL.
     */
    private static final String URL = "https://stat.ime.example/passport/user?action=syncdict";

    private String mDicPath;

    private Context mContext = null;

    private IDicUploadManager mDicUploadManager;

    private String mBDUss;

    /**
     * Used for both the connection and the read timeout.
     */
    private static final int NETWORKTIMEOUT = 25000;

    public DicSyncHttpTask(Context context, String url, String path, IDicUploadManager interf,
                           String bduss) {
        mDicUploadManager = interf;
        mContext = context;
        mDicPath = path;
        mBDUss = bduss;
        setUrl(url);
        // The task is its own listener, so the HttpTaskListener methods below receive the request
        // outcome.
        setListener(this);
    }

    private void setEntity(HttpTask task) {
        FileInputStream fis = null;
        byte[] bytes = null;

        try {
            fis = new FileInputStream(mDicPath);
            // The buffer is sized from available(), so the whole file is held in memory before
            // encoding.
            bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();
        } catch (IOException e) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
        // If the file could not be opened, bytes stays null, the data field goes out as an empty
        // string, and the request is still sent.
        String content = "";
        if (bytes != null) {
            // Base64.DEFAULT wraps the encoded output with line breaks.
            content = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        List pairs = new ArrayList();

        // Account parameters from NetRequests come first, ahead of the fixed action and device
        // fields.
        NetRequests.addBdussParams(pairs);
        pairs.add(new BasicNameValuePair("action", "syncdict"));
        pairs.add(new BasicNameValuePair("device", "android"));
        pairs.add(new BasicNameValuePair("app_version", App.sVersionName));
        // Build.VERSION.SDK is the API level as a string.
        pairs.add(new BasicNameValuePair("system_version", Build.VERSION.SDK));
        // The hash is taken from the file at the same path that supplies the data field.
        pairs.add(new BasicNameValuePair("md5", getDictMd5()));
        pairs.add(new BasicNameValuePair("data", content));
        task.setEntity(pairs);
    }

    @Override
    public void onReqeustSuccess() {
        Logging.D(TAG, "onReqeustSuccess");
        if (mDicUploadManager != null) {
            mDicUploadManager.onComplete(1);
        }
    }

    @Override
    public void onRequestFail() {
        if (mDicUploadManager != null) {
            mDicUploadManager.onComplete(-1);
        }
    }

    @Override
    public void onReceivedData(byte[] data) {

    }

    @Override
    public void onResult(String response) {
        // Reports completion with the success flag, and then passes on the raw response string.
        if (mDicUploadManager != null) {
            mDicUploadManager.onComplete(1);
            mDicUploadManager.onResult(response);
        }
    }

    @Override
    protected void onSetup(HttpTask task) {
        task.setMethod(HttpMethod.METHOD_POST);
        task.addHeaders("Connection", "Keep-Alive");
        task.addHeaders("Content-Type", "multipart/form-data");
        task.setConnectionTimeOut(NETWORKTIMEOUT);
        task.setReadTimeOut(NETWORKTIMEOUT);
        setEntity(task);
    }

    @Override
    protected boolean onParse(String content) {
        Logging.D(TAG, "data:" + content);
        return false;
    }

    public static void upload(Context context, String path, IDicUploadManager interf,
                              String bduss) {
        DicSyncHttpTask dict = new DicSyncHttpTask(context, URL, path, interf, bduss);
        // The second argument is handed to HttpManager unchanged.
        HttpManager.getInstance().startHttpTask(dict, 2);
    }

    private String getDictMd5() {
        // When the file is missing, the placeholder below is sent as the hash, and the data field
        // is empty as well.
        File md5File = new File(mDicPath);
        if (md5File.exists()) {
            return BaiduImeEngine.fileMD5(md5File);
        } else {
            // fixed placeholder when the dictionary file is missing
            return "12345abcd";
        }
    }

    /**
     * Callback for upload progress and outcome. onProgress is never called by this class.
     */
    public static interface IDicUploadManager {
        /**
         * Network Request Progress
         *
         * @param progress
         */
        public void onProgress(int progress);

        /**
         * Network Request Result
         *
         * @param result
         */
        public void onResult(String result);

        /**
         * Network Request Complete
         */
        public void onComplete(int flag);
    }
}
