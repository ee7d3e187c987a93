/*
 * Fetches the extension-dictionary list in the background and hands the response to
 * ExtendDictUtils for parsing, then calls an optional listener on the main thread. doInBackground
 * builds the request URL, retries the GET and parses the result, and it always returns null, so
 * onPostExecute only fires the callback.
 */
package jp.obdanor.simeji.extdic;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.obdanor.simeji.network.SimejiNetClient;

public class ExtDictCheckAsyncTask extends AsyncTask<String, Integer, String> {
    private static final String TEST_DOMAIN = "http://10.252.28.30:8000/smallapp/thesaurus/celldict?";
    private static final String RELEASE_DOMAIN = "http://app.dict.example/smallapp/thesaurus/celldict?";
    /**
     * Only RELEASE_DOMAIN is read, through DOMAIN, and the query string is appended directly after
     * its trailing question mark.
     */
    private static final String DOMAIN = RELEASE_DOMAIN;

    private IExtDictCheckFinish finish;
    private Context mContext;

    public ExtDictCheckAsyncTask(Context context, IExtDictCheckFinish finish) {
        this.finish = finish;
        this.mContext = context;
    }

    @Override
    protected String doInBackground(String... params) {
        UserLog.addCount(1178);
        String url = DOMAIN;
        // Without a context, no version parameter is added and the bare endpoint is requested.
        if (mContext != null) {
            url += "version=" + SimejiPreference.getVersionCodeForApp(mContext);
        }

        // up to three attempts until a non-empty response arrives
        String result = "";
        for (int i = 0; i < 3; i++) {
            // Only URLs starting with https use the client's GET that skips SSL verification, and
            // DOMAIN here is plain http.
            if (url.startsWith("https")) {
                result = SimejiNetClient.getInstance().doHttpGetWithoutSslVerify(url);
            } else {
                result = SimejiNetClient.getInstance().doHttpGet(url);
            }
            // Stops on the first non-empty body or after the third attempt, so the parser may
            // still receive an empty result.
            if (!TextUtils.isEmpty(result) || i == 2) {
                break;
            }
        }

        ExtendDictUtils.parserExtDictString(mContext, result);
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (finish != null) {
            finish.finish();
        }
    }

    public static interface IExtDictCheckFinish {
        public void finish();
    }

}
