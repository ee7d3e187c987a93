/*
 * Groups the skin data providers under their KEY constants and forwards collection and deletion
 * calls to them, looking each one up with getProvider. It also talks to the skin server directly.
 * Uploading is two steps: the session id is traded for an upload token, then the file is posted as
 * multipart. Reports go through NetService. buildSkinPath gives the local file location of a
 * collected skin, and the collection provider uses it for both download and delete.
 */
package jp.obdanor.simeji.skin.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import co.valmetro.anycache.utils.MD5Utils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.baidu.passport.SessionManager;
import com.baidu.passport.net.NetService;
import com.baidu.simeji.common.data.impl.CombinedDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONObjectConverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obdanor.simeji.data.impl.fetchers.HttpPostFetcher;
import jp.obdanor.simeji.data.impl.fetchers.ServerJsonConverter;
import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.util.Callback;
import jp.obdanor.simeji.util.HttpUtil;
import jp.obdanor.simeji.util.WorkerThreadPool;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinOursDataProvider extends CombinedDataProvider {

    public static final String KEY = SkinOursDataProvider.class.getName();

    /**
     * Upload authorization and reports go to the HTTPS dispatch endpoint. Votes and the upload
     * itself go to RELEASE_HTTP_SERVER.
     */
    public static final String RELEASE_HTTPS_SERVER = "https://api.example/passport/skin/dispatch";

    public static final String DEBUG_SERVER = "http://10.252.28.30:8787/passport/skin/dispatch";

    public static final String DEBUG_REPORT_SERVER = "http://10.252.28.30:8787/passport/skin/reportList";

    public static final String RELEASE_REPORT_SERVER = "http://skins.example/passport/skin/reportList";

    public static final String RELEASE_HTTP_SERVER = "http://skins.example/passport/skin/dispatch";

    /**
     * Each sub-provider is registered under its own KEY. The lookups below cast by that key, so
     * each key has to map to the matching type.
     */
    public SkinOursDataProvider() {
        super();
        put(SkinOursOnlineProvider.KEY, new SkinOursOnlineProvider());
        put(SkinOursCollectionProvider.KEY, new SkinOursCollectionProvider());
        put(SkinOursReportTypeProvider.KEY, new SkinOursReportTypeProvider());
        put(SkinOursMineDataProvider.KEY,  new SkinOursMineDataProvider());
    }

    /**
     * Gives false when no collection provider is registered.
     */
    public boolean isSkinVoted(JSONObject skinJson) {
        SkinOursCollectionProvider cp = (SkinOursCollectionProvider) getProvider(SkinOursCollectionProvider.KEY);
        return cp != null && cp.isVoted(skinJson);

    }

    /**
     * With no collection provider this does nothing, and the callback is never called.
     */
    public void vote(Context context, JSONObject skinJson, Callback callback) {
        SkinOursCollectionProvider cp = (SkinOursCollectionProvider) getProvider(SkinOursCollectionProvider.KEY);
        if (cp != null) {
            cp.save(context, skinJson, callback);
        }
    }

    public void invote(JSONObject skinJson) {
        SkinOursCollectionProvider cp = (SkinOursCollectionProvider) getProvider(SkinOursCollectionProvider.KEY);
        if (cp != null) {
            cp.invote(skinJson);
        }
    }

    /**
     * Gives <skin dir>/collections/<id>.<format>; for example, id 42 and format png give
     * …/collections/42.png. Both paths are canonicalized and the file has to lie strictly inside
     * the directory, so an id such as "../x" gives null, as does an IOException. The returned path
     * is the non-canonical form.
     */
    public static String buildSkinPath(JSONObject skinJson) {
        if (skinJson == null) {
            return null;
        }
        String dirPath = ExternalStrageUtil.createSkinDir().getAbsolutePath() + "/collections";
        String fileName = skinJson.optString("id") + "." + skinJson.optString("format");
        try {
            String dirCanonical = new File(dirPath).getCanonicalPath();
            String fileCanonical = new File(dirPath, fileName).getCanonicalPath();
            if (!fileCanonical.startsWith(dirCanonical + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return dirPath + File.separator + fileName;
    }

    /**
     * Both requests run on a worker thread. The first posts upload_auth with the session id. Only
     * when its JSON "error" is 0 does the second send the file at path as the "skin" part, with
     * "data" as upload_token. An empty or unparseable auth reply, a non-zero error or an
     * IOException means the callback is never called.
     */
    public void uploadSkinToServer(Context context, final String path, final String title, final Callback callback) {
        String key = SessionManager.getSession(context).getSessionId();
        final Map<String, String> auth = HttpPostFetcher.createDefaultParams();
        auth.put("action", "upload_auth");
        auth.put("bduss", key);
        WorkerThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String authResult;
                    authResult = HttpUtil.post(RELEASE_HTTPS_SERVER, auth, null);

                    if (!TextUtils.isEmpty(authResult)) {
                        try {
                            JSONObject auth = new JSONObject(authResult);
                            int authError = auth.optInt("error");
                            if (authError == 0) {
                                String token = auth.optString("data");
                                Map<String, String> params = HttpPostFetcher.createDefaultParams();
                                params.put("action", "upload");
                                params.put("screen", String.valueOf(getScreenType()));
                                params.put("model", Build.MODEL);
                                // The later put of "title" replaces this timestamp, so the
                                // caller's title is what gets sent.
                                params.put("title", String.valueOf(System.currentTimeMillis()));
                                params.put("upload_token", token);
                                params.put("title", title);
                                Map<String, HttpPostFetcher.FileEntry> fileEntries = new HashMap<String, HttpPostFetcher.FileEntry>();
                                fileEntries.put("skin", new HttpPostFetcher.FileEntry(new File(path), "image/png"));
                                HttpPostFetcher httpPostFetcher = new HttpPostFetcher(RELEASE_HTTP_SERVER);
                                httpPostFetcher.setParams(params);
                                httpPostFetcher.setFileParams(fileEntries);
                                String2JSONObjectConverter jsonObjectConverter = new String2JSONObjectConverter(new ServerJsonConverter(httpPostFetcher));
                                // fetch performs the multipart POST synchronously on this worker
                                // thread, and a null result is reported as an error.
                                final JSONObject result = jsonObjectConverter.fetch();
                                // The callback is invoked on the thread that sHandler posts to,
                                // not on the worker thread.
                                sHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            if (result != null) {
                                                callback.onSuccess();
                                            } else {
                                                callback.onError();
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * Gives -1 when no online provider is registered.
     */
    public int getScreenType() {
        SkinOursOnlineProvider onlineProvider = (SkinOursOnlineProvider) getProvider(SkinOursOnlineProvider.KEY);
        return onlineProvider != null ? onlineProvider.getLocalScreenType() : -1;
    }

    /**
     * Builds the report as form pairs: device and version info, the skin id, the session id
     * obtained without login, an optional uuid and umd5, the skin's screen and reportId as
     * report_type. The outcome reaches the callback through BooleanCallbackHandler.
     */
    public void reportSkin(JSONObject skinJson, int reportId, Callback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("device", "android"));
        params.add(new BasicNameValuePair("app_version", String.valueOf(App.sVersionCode)));
        params.add(new BasicNameValuePair("system_version", String.valueOf(Build.VERSION.SDK_INT)));
        params.add(new BasicNameValuePair("action", "report"));
        params.add(new BasicNameValuePair("id", skinJson.optString("id")));
        params.add(new BasicNameValuePair("bduss", SessionManager.getSessionIDWithoutLogin()));
        String userId = SimejiMutiPreference.getUserId(App.instance);
        if (!TextUtils.isEmpty(userId)) {
            params.add(new BasicNameValuePair("uuid", userId));
            params.add(new BasicNameValuePair("umd5", MD5Utils.MD5Encode(userId + "<umd5-salt>")));
        }
        // Unlike votes, this sends the skin's own "screen" field, which optInt turns into 0 when
        // it is missing or not numeric.
        params.add(new BasicNameValuePair("screen", String.valueOf(skinJson.optInt("screen"))));
        params.add(new BasicNameValuePair("report_type", String.valueOf(reportId)));
        try {
            NetService.post(RELEASE_HTTPS_SERVER, params, null, new StampDataManager.BooleanCallbackHandler(callback));
        } catch (Exception e) {
            // NetService.post passes a missing file on unchecked
            if (!(e instanceof FileNotFoundException)) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the mine provider and does nothing when it is absent.
     */
    public void deleteOnline(JSONArray jsonArray, Callback callback) {
        SkinOursMineDataProvider provider = (SkinOursMineDataProvider)getProvider(SkinOursMineDataProvider.KEY);
        if(provider != null) {
            provider.deleteOnline(jsonArray, callback);
        }
    }
}
