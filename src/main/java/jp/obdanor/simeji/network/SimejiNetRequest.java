/*
 * Implements NetRequest on top of HttpUtil and HttpPostFetcher. GET and string POST go straight to
 * HttpUtil, and form POST wraps HttpUtil and swallows exceptions. Image upload builds an
 * HttpPostFetcher with the form fields plus one file entry and returns its fetch result.
 */
package jp.obdanor.simeji.network;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obdanor.simeji.data.impl.fetchers.HttpPostFetcher;
import jp.obdanor.simeji.util.HttpUtil;

import org.apache.http.NameValuePair;

public class SimejiNetRequest implements NetRequest {

    public SimejiNetRequest() {

    }

    @Override
    public String doHttpGet(final String url, final List<NameValuePair> headers, final boolean sslCheck) {
        return HttpUtil.doHttpGet(url, headers, sslCheck);
    }

    @Override
    public String doHttpPost(String url, List<NameValuePair> paramList) {
        String res = null;

        // Any exception is discarded, so the caller sees null both on failure and when HttpUtil
        // itself returns null.
        try {
            res = HttpUtil.doHttpPost(url, paramList);
        } catch (Exception e) {
            // ignore
        }

        return res;
    }

    @Override
    public String postImage(String url, Map<String, String> paramList, String path, String type) {
        Map<String, HttpPostFetcher.FileEntry> fileMap = new HashMap<String, HttpPostFetcher.FileEntry>();
        // The file is put under the field name given as type and is always labelled image/png,
        // whatever its actual format.
        fileMap.put(type, new HttpPostFetcher.FileEntry(new File(path), "image/png"));
        HttpPostFetcher httpPostFetcher = new HttpPostFetcher(url);
        httpPostFetcher.setParams(paramList);
        httpPostFetcher.setFileParams(fileMap);
        return httpPostFetcher.fetch();
    }

    @Override
    public String postString(String url, String encoded) {
        return HttpUtil.doHttpPostString(url, encoded);
    }

}
