/*
 * Sends an HTTP POST through HttpUtil with optional form parameters and file parts, and returns
 * the response text as a DataFetcher result. The setters must be called before fetch, and a map
 * that was never set is passed to HttpUtil as null. An IOException is printed and gives a null
 * result.
 */
package jp.obdanor.simeji.data.impl.fetchers;

import android.os.Build;

import com.talrabex.android.input.simeji.App;
import com.baidu.simeji.common.data.core.DataFetcher;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.obdanor.simeji.util.HttpUtil;

public class HttpPostFetcher implements DataFetcher<String> {
    private String mUrl;
    private Map<String, String> mParams;
    private Map<String, FileEntry> mFiles;

    public HttpPostFetcher(String url) {
        mUrl = url;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    public void setFileParams(Map<String, FileEntry> files) {
        mFiles = files;
    }

    @Override
    public String fetch() {
        String result = null;
        try {
            result = HttpUtil.post(mUrl, mParams, mFiles);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * One file part, holding the file to upload and the content type sent with it.
     */
    public static final class FileEntry {
        public final File file;
        public final String contentType;

        public FileEntry(File file, String contentType) {
            this.file = file;
            this.contentType = contentType;
        }
    }

    /**
     * Builds a new mutable map on each call, so callers can add their own entries before passing
     * it to setParams.
     */
    public static Map<String, String> createDefaultParams() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("device", "android");
        param.put("app_version", String.valueOf(App.sVersionCode));
        param.put("system_version", String.valueOf(Build.VERSION.SDK_INT));
        return param;
    }

}
