/*
 * Coordinates stamp data: the constructor registers list, page, banner, custom, collection,
 * online, downloaded and recommendation providers by key in the inherited provider map, and most
 * public methods look a provider up by key and delegate to it. It also fetches a recommended stamp
 * list and single stamps over HTTP with AsyncTasks, caching the list in recommend.json under the
 * stamp directory, and posts vote and report requests. Package downloads go through HttpUtil,
 * whose progress, success and failure callbacks become messages on mHandler, and the notify
 * methods pass download events to the registered StampDownloadListeners. When it is built, the
 * manager prunes a stamp directory over 10 MB of entries no provider still tracks.
 */
package jp.obdanor.simeji.stamp.data;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import co.valmetro.anycache.utils.MD5Utils;
import co.valmetro.anynet.NetBean;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.baidu.passport.net.NetService;
import com.baidu.simeji.common.data.impl.CombinedDataProvider;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obdanor.simeji.network.SimejiNetClient;
import jp.obdanor.simeji.util.Callback;
import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the provider container and as the HttpUtil download callback for every package
 * download started through downloadOnlineStamp.
 */
public class StampDataManager extends CombinedDataProvider implements HttpUtil.DownloadCallback {
    public final static String KEY_STAMP_DATA = "key_stamp_data";
    public static final String HTTP_URL = "http://stamp-api.example/passport/stamp/stamp";
    public static final String HTTPS_URL = "https://stamp-secure.example/passport/stamp/stamp";

    public static final String DEBUG_URL = "http://10.252.28.30:8000/passport/stamp/stamp";
    public static final String ODD_URL = "http://odp-dev.example:8000/passport/stamp/stamp";

    /**
     * Plain ArrayList, so registering the same listener twice makes it receive each event twice.
     */
    private final List<StampDownloadListener> mDownloadListeners = new ArrayList<>();
    /**
     * Keyed by the stamp's "package" URL; isStampDownloading only checks key presence, so any
     * entry, whatever its percent, counts as an ongoing download.
     */
    final Map<String, Integer> mPercentMap = new HashMap<>();
    /**
     * Receives the HttpUtil download callbacks as messages: what 0 carries progress, 1 success and
     * 2 failure.
     */
    private final Handler mHandler;
    /**
     * Last recommendation list successfully read from recommend.json; it is consulted by
     * findJSONObjectByUrl and findStampById, and stays null until loadStampDataRecommend has
     * parsed the file once.
     */
    private JSONArray mRecommendData;
    /**
     * At most one task of each kind is kept; starting a new recommend or single-stamp fetch
     * cancels the unfinished previous one, and recycle cancels all three.
     */
    private AsyncTask<Void, Void, JSONObject> mRecommendTask, mLoadTask, mLoadStampTask;

    public StampDataManager() {
        StampOursListProvider listProvider = new StampOursListProvider(StampOursListProvider.HOT_KEY);
        put(StampOursListProvider.HOT_KEY, listProvider);
        listProvider = new StampOursListProvider(StampOursListProvider.NEW_KEY);
        put(StampOursListProvider.NEW_KEY, listProvider);
        listProvider = new StampOursListProvider(StampOursListProvider.MINE_KEY);
        put(StampOursListProvider.MINE_KEY, listProvider);
        listProvider = new StampOursListProvider(StampOursListProvider.RISE_KEY);
        put(StampOursListProvider.RISE_KEY, listProvider);

        StampOursPageProvider pageProvider = new StampOursPageProvider(StampOursPageProvider.HOT_KEY);
        put(StampOursPageProvider.HOT_KEY, pageProvider);
        pageProvider = new StampOursPageProvider(StampOursPageProvider.NEW_KEY);
        put(StampOursPageProvider.NEW_KEY, pageProvider);
        pageProvider = new StampOursPageProvider(StampOursPageProvider.MINE_KEY);
        put(StampOursPageProvider.MINE_KEY, pageProvider);
        pageProvider = new StampOursPageProvider(StampOursPageProvider.RISE_KEY);
        put(StampOursPageProvider.RISE_KEY, pageProvider);

        StampCustomProvider customProvider = new StampCustomProvider(StampCustomProvider.CUSTOM_KEY);
        put(StampCustomProvider.CUSTOM_KEY, customProvider);
        StampCollectionProvider stampCollectionProvider = new StampCollectionProvider();
        put(StampCollectionProvider.KEY, stampCollectionProvider);
        StampOnlineProvider stampOnlineProvider = new StampOnlineProvider();
        put(StampOnlineProvider.KEY, stampOnlineProvider);


        StampBannerProvider bannerProvider = new StampBannerProvider(StampBannerProvider.RISE_KEY);
        put(StampBannerProvider.RISE_KEY, bannerProvider);
        bannerProvider = new StampBannerProvider(StampBannerProvider.NEW_KEY);
        put(StampBannerProvider.NEW_KEY, bannerProvider);
        bannerProvider = new StampBannerProvider(StampBannerProvider.HOT_KEY);
        put(StampBannerProvider.HOT_KEY, bannerProvider);
        bannerProvider = new StampBannerProvider(StampBannerProvider.GALLERY_KEY);
        put(StampBannerProvider.GALLERY_KEY, bannerProvider);

        StampDownloadedProvider downloadedProvider = new StampDownloadedProvider();
        put(StampDownloadedProvider.KEY, downloadedProvider);
        put(StampRecommendationProvider.KEY,new StampRecommendationProvider());

        // Built after the providers are registered and before pruning; clearDataIfNecessary must
        // come last because it looks the custom, collection and downloaded providers up by key and
        // would get null without them.
        mHandler = new WeakHandler<>(App.instance, this);
        clearDataIfNecessary();
    }

    public void saveDownloadedStamp(JSONObject jsonObject) {
        StampDownloadedProvider provider = (StampDownloadedProvider) getProvider(StampDownloadedProvider.KEY);
        if (provider != null) {
            provider.save(jsonObject);
        }
    }

    // Once the stamp directory grows past 10 MB, remove files no provider still knows about
    private void clearDataIfNecessary() {
        final File dir = ExternalStrageUtil.createStampDir();
        long size = FileUtil.getFileSize(dir.getAbsolutePath());
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; at or below it nothing is deleted.
        if (size > 10 * 1024 * 1024) {
            StampCustomProvider customProvider = (StampCustomProvider) getProvider(StampCustomProvider.CUSTOM_KEY);
            StampCollectionProvider collectionProvider = (StampCollectionProvider) getProvider(StampCollectionProvider.KEY);
            StampDownloadedProvider downloadedProvider = (StampDownloadedProvider) getProvider(StampDownloadedProvider.KEY);
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    // Top-level loose files survive only if the custom provider knows their name.
                    if (!customProvider.isExist(file.getName())) {
                        FileUtil.delete(file);
                    }
                } else if (file.isDirectory()) {
                    // The substring gives "collections"; inside that folder, subfolders and files
                    // the collection provider does not know are removed.
                    if ("/collections".substring(1).equals(file.getName())) {
                        for (File child : file.listFiles()) {
                            if (!child.isFile() || !collectionProvider.isExist(child.getName())) {
                                FileUtil.delete(child);
                            }
                        }
                    } else {
                        String name = file.getName();
                        // Folders with non-digit names are left alone; digit-only names are
                        // treated as downloaded stamp ids.
                        if (TextUtils.isDigitsOnly(name)) {
                            try {
                                int id = Integer.parseInt(name);
                                boolean isDownloaded = downloadedProvider.isExist(id);
                                if (!isDownloaded) {
                                    FileUtil.delete(file);
                                }
                            } catch (Exception e) {
                                // A digit-only name too large for an int, for example
                                // "99999999999", makes parseInt throw, so that folder is deleted
                                // as well.
                                FileUtil.delete(file);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Minimum interval between recommendation refreshes, in milliseconds: 28,800,000 ms is eight
     * hours.
     */
    private static int DOWNLOAD_GAP = 28800000;

    /**
     * Returns the list cached on disk at once, or null if the file is absent or not valid JSON,
     * and may start a background refresh that rewrites the file, so fresh data only appears on a
     * later call.
     */
    public JSONArray loadStampDataRecommend() {
        // Cancelling with interrupt means a stale refresh never reaches onPostExecute, so it
        // cannot overwrite the file after a newer request starts.
        if (mRecommendTask != null && mRecommendTask.getStatus() != AsyncTask.Status.FINISHED) {
            mRecommendTask.cancel(true);
        }
        JSONArray recommendData = null;
        File userFile = new File(ExternalStrageUtil.createStampDir(), "recommend.json");
        String string = FileUtil.read(userFile.getAbsolutePath());
        if (string != null) {
            try {
                recommendData = new JSONArray(string);
                // mRecommendData is only replaced on a successful parse; an unreadable file leaves
                // the previous list in place.
                mRecommendData = recommendData;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        boolean download = checkNeedDownloadRecommend();
        if (download) {
            mRecommendTask = new AsyncTask<Void, Void, JSONObject>() {
                private final String urlDebug = "http://build-dev.example:8999/smallapp/stamp/android/getStampList";
                private final String urlRelease = "http://stamp-api.example/smallapp/stamp/android/getStampList";
                private final String url = urlRelease;

                @Override
                protected JSONObject doInBackground(Void... params) {
                    JSONObject jsonObject = null;
                    try {
                        UserLog.addCount(App.instance, 1190);
                        // Query carries the app version code, the Android SDK level and is_top=1.
                        String s = SimejiNetClient.getInstance().doHttpGet(url + "?app_version=" + SimejiPreference.getVersionCode(App.instance) + "&system_version=" + Build.VERSION.SDK_INT + "&is_top=1");
                        if (s != null) {
                            jsonObject = new JSONObject(s);
                            // An errno missing (read as -1) or non-zero discards the whole reply;
                            // a null body or any exception also leaves the result null.
                            if (jsonObject.optInt("errno", -1) != 0) {
                                return null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }

                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    if (jsonObject != null) {
                        try {
                            // A reply without a "data" array throws here and is swallowed, so
                            // neither the file nor the timestamp changes.
                            JSONArray data = jsonObject.getJSONArray("data");
                            JSONArray realCollections = new JSONArray();
                            for (int temp = 0; temp < data.length(); temp++) {
                                JSONObject obj = data.getJSONObject(temp);
                                String format = obj.optString("format");
                                // Only entries whose format is png or gif are kept; any other or
                                // missing format is dropped before saving.
                                if ("png".equals(format)) {
                                    realCollections.put(obj);
                                }else if ("gif".equals(format)){
                                    realCollections.put(obj);
                                }
                            }
                            FileUtil.saveText(realCollections.toString(), new File(ExternalStrageUtil.createStampDir(), "recommend.json").getAbsolutePath());
                            // The timestamp is written only after a good reply is saved, so a
                            // failed fetch is retried on the next call instead of waiting eight
                            // hours.
                            SimejiPreference.save(App.instance, "key_download_stamp_recommend", System.currentTimeMillis());
                        } catch (JSONException ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            };
            mRecommendTask.execute();
        }
        return recommendData;
    }


    /**
     * With no stored time the default 0 makes the difference huge, so the first call always
     * downloads; with the last fetch at 1,000,000 ms and now at 20,000,000 ms, 19,000,000 is below
     * 28,800,000 and no download starts.
     */
    private boolean checkNeedDownloadRecommend() {
        long lastTime = SimejiPreference.getLongPreference(App.instance, "key_download_stamp_recommend", 0);
        long now = System.currentTimeMillis();
        return (now - lastTime >= DOWNLOAD_GAP);
    }

    /**
     * Cancelled tasks skip onPostExecute, so after recycle no file is written and no findStampById
     * callback fires.
     */
    @Override
    public void recycle() {
        super.recycle();
        if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadTask.cancel(true);
        }
        if (mRecommendTask != null && mRecommendTask.getStatus() != AsyncTask.Status.FINISHED) {
            mRecommendTask.cancel(true);
        }
        if (mLoadStampTask != null && mLoadStampTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadStampTask.cancel(true);
        }
    }

    public void saveCustomStamp(String id, String base64, String name) {
        StampCustomProvider provider = (StampCustomProvider) getProvider(StampCustomProvider.CUSTOM_KEY);
        if (provider != null) {
            provider.save(id, base64, name);
        }
    }

    public void deleteCustomStamp(JSONArray array) {
        StampCustomProvider provider = (StampCustomProvider) getProvider(StampCustomProvider.CUSTOM_KEY);
        if (provider != null) {
            provider.delete(array);
        }
    }

    public void deleteCollectionStamp(JSONArray array) {
        StampCollectionProvider provider = (StampCollectionProvider) getProvider(StampCollectionProvider.KEY);
        provider.delete(array);
    }


    /**
     * Without external storage it shows a toast and returns; without a non-empty "package" URL or
     * with a missing id it silently does nothing.
     */
    public void downloadOnlineStamp(JSONObject jo) {
        if (!ExternalStrageUtil.enableExternalStorage()) {
            Toast.makeText(App.instance, R.string.stamp_no_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }
        String url = jo.optString("package");
        int id = jo.optInt("id", -1);
        if (!TextUtils.isEmpty(url) && id != -1) {
            File file = ExternalStrageUtil.createStampDir();
            // id and the long time are added numerically before the string join: id 42 at time
            // 1000 gives "1042.zip", not "421000.zip".
            File loadFile = new File(file, id + System.currentTimeMillis() + ".zip");
            // Appends a "&do=" parameter with the current time so every request URL differs; the
            // package URL is expected to already contain a query string.
            String uploadUrl = url + "&do=" + System.currentTimeMillis();
            UserLog.addCount(App.instance, 1190);
            HttpUtil.asyncDownloadFile(uploadUrl, loadFile.getAbsolutePath(), this);
            // Listeners hear of the start only after the asynchronous download has been queued.
            notifyDownloadStart(id);
        }
    }

    public void deleteOnlineStamp(JSONArray array) {
        StampDownloadedProvider provider = (StampDownloadedProvider) getProvider(StampDownloadedProvider.KEY);
        if (provider != null) {
            provider.delete(array);
        }
    }

    /**
     * Listeners must not register or unregister from inside a listener callback, since the notify
     * loops iterate this ArrayList with for-each and would throw ConcurrentModificationException.
     */
    public void registerStampDownloadListener(StampDownloadListener listener) {
        mDownloadListeners.add(listener);
    }

    public void unregisterStampDownloadListener(StampDownloadListener listener) {
        mDownloadListeners.remove(listener);
    }

    final void notifyDownloadProgressChanged(int id, int percent) {
        for (StampDownloadListener listener : mDownloadListeners) {
            listener.onDownloadUpdate(id, percent);
        }
    }

    final void notifyDownloadFailed(int id) {
        // The failure toast is shown once per failed download, before and independent of any
        // listener.
        Toast.makeText(App.instance, R.string.stamp_download_failed, Toast.LENGTH_SHORT).show();
        for (StampDownloadListener listener : mDownloadListeners) {
            listener.onDownloadFailed(id);
        }
    }

    final void notifyDownloadSuccess(int id) {
        for (StampDownloadListener listener : mDownloadListeners) {
            listener.onDownloadSuccess(id);
        }
    }

    private void notifyDownloadStart(int id) {
        for (StampDownloadListener listener : mDownloadListeners) {
            listener.onDownloadStart(id);
        }
    }

    public interface StampDownloadListener {
        void onDownloadUpdate(int id, int percent);

        void onDownloadSuccess(int id);

        void onDownloadFailed(int id);

        void onDownloadStart(int id);
    }

    @Override
    public void onPercentUpdate(String url, int progress) {
        // Progress goes in arg1 and the URL in obj; the handler owns the rest.
        Message message = mHandler.obtainMessage(0, progress, 0, url);
        mHandler.sendMessage(message);
    }

    @Override
    public void onDownloadSuccess(String url, String filePath) {
        // Dropping queued progress messages first keeps a stale percent update from being
        // delivered after the final result.
        mHandler.removeMessages(0);
        Message message = mHandler.obtainMessage(1, 0, 0, url);
        Bundle bundle = new Bundle();
        bundle.putString("path", filePath);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    @Override
    public void onDownloadFailed(String url, String filePath) {
        mHandler.removeMessages(0);
        Message message = mHandler.obtainMessage(2, 0, 0, url);
        Bundle bundle = new Bundle();
        bundle.putString("path", filePath);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }


    /**
     * Looks first in the online provider, then in the cached recommendation list, matching the
     * "package" field exactly; null means neither knows the URL.
     */
    final JSONObject findJSONObjectByUrl(String url) {
        JSONObject result = null;
        StampOnlineProvider provider = (StampOnlineProvider) getProvider(StampOnlineProvider.KEY);
        if (provider != null) {
            result = provider.findStampByUrl(url);
            if (result != null) {
                return result;
            }
        }
        if (mRecommendData != null) {
            for (int i = 0; i < mRecommendData.length(); i++) {
                try {
                    result = mRecommendData.getJSONObject(i);
                    if (result.opt("package").equals(url)) {
                        return result;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
            }
        }
        return null;
    }

    public boolean isStampDownloaded(int id) {
        boolean result = false;
        StampDownloadedProvider provider = (StampDownloadedProvider) getProvider(StampDownloadedProvider.KEY);
        if (provider != null) {
            result = provider.isExist(id);
        }
        return result;
    }

    /**
     * Lookup order is online provider, cached recommendation list, downloaded provider, then the
     * network; the first three answer synchronously on the caller's thread, the network answer
     * arrives later in onPostExecute on the main thread.
     */
    public void findStampById(final int id, final IFindStamp callback) {
        JSONObject result = null;
        StampOnlineProvider provider = (StampOnlineProvider) getProvider(StampOnlineProvider.KEY);
        if (provider != null) {
            result = provider.findStampById(id);
            if (result != null) {
                callback.onFindStamp(result);
                return;
            }
        }
        if (mRecommendData != null) {
            for (int i = 0; i < mRecommendData.length(); i++) {
                try {
                    result = mRecommendData.getJSONObject(i);
                    if (result.optInt("id", -1) == id) {
                        callback.onFindStamp(result);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
            }
        }

        // Unlike the providers above, this one is not null-checked before use.
        StampDownloadedProvider dp = (StampDownloadedProvider) getProvider(StampDownloadedProvider.KEY);
        result = dp.findStamp(id);
        if (result != null) {
            callback.onFindStamp(result);
            return;
        }

        // A newer lookup cancels an unfinished older one, and the cancelled lookup's callback is
        // never called.
        if (mLoadStampTask != null && mLoadStampTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadStampTask.cancel(true);
        }
        mLoadStampTask = new AsyncTask<Void, Void, JSONObject>() {
            private final String urlDebug = "http://build-dev.example:8999/smallapp/stamp/android/getStamp";
            private final String urlRelease = "http://stamp-api.example/smallapp/stamp/android/getStamp";
            private final String url = urlRelease;

            @Override
            protected JSONObject doInBackground(Void... params) {
                JSONObject jsonObject = null;
                try {
                    UserLog.addCount(App.instance, 1190);
                    // Same query as the recommendation request, but with the wanted id instead of
                    // is_top.
                    String s = SimejiNetClient.getInstance().doHttpGet(url + "?app_version=" + SimejiPreference.getVersionCode(App.instance) + "&system_version=" + Build.VERSION.SDK_INT + "&id=" + id);
                    if (s != null) {
                        jsonObject = new JSONObject(s);
                        if (jsonObject.optInt("errno", -1) != 0) {
                            return null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if (jsonObject != null) {
                    // On success the callback gets the "data" object, which is null if the reply
                    // has no such object; on any failure it gets null.
                    JSONObject data = jsonObject.optJSONObject("data");
                    callback.onFindStamp(data);
                } else {
                    callback.onFindStamp(null);
                }
            }
        };
        mLoadStampTask.execute();
    }

    public boolean isStampVoted(JSONObject jsonObject) {
        boolean result = false;
        StampCollectionProvider provider = (StampCollectionProvider) getProvider(StampCollectionProvider.KEY);
        if (provider != null) {
            result = provider.isVoted(jsonObject);
        }
        return result;
    }

    /**
     * Removes the stamp from local collections first, then posts a vote of -1 for its id; the
     * local removal happens even if the request later fails.
     */
    public void invote(JSONObject jsonObject) {
        StampCollectionProvider provider = (StampCollectionProvider) getProvider(StampCollectionProvider.KEY);
        if (provider != null) {
            provider.delete(jsonObject);
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("device", "android"));
        params.add(new BasicNameValuePair("app_version", String.valueOf(App.sVersionCode)));
        params.add(new BasicNameValuePair("system_version", String.valueOf(Build.VERSION.SDK_INT)));
        params.add(new BasicNameValuePair("action", "vote"));
        params.add(new BasicNameValuePair("id", jsonObject.optString("id")));
        params.add(new BasicNameValuePair("vote", String.valueOf(-1)));
        String userId = SimejiMutiPreference.getUserId(App.instance);
        // uuid and its MD5 check value are sent only for a non-empty user id.
        if (!TextUtils.isEmpty(userId)) {
            params.add(new BasicNameValuePair("uuid", userId));
            params.add(new BasicNameValuePair("umd5", MD5Utils.MD5Encode(userId + "<umd5-salt>")));
        }
        try {
            // CallbackHandler is given a null callback, so the reply does not reach the caller.
            NetService.post(HTTPS_URL, params, null, new CallbackHandler(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isStampDownloading(JSONObject jo) {
        return jo != null && mPercentMap.containsKey(jo.optString("package"));
    }

    public void setCustomUploaded(String path, String date) {
        StampCustomProvider provider = (StampCustomProvider) getProvider(StampCustomProvider.CUSTOM_KEY);
        if (provider != null) {
            provider.setUploaded(path, date);
        }
    }

    public interface IFindStamp {
        void onFindStamp(JSONObject object);
    }

    /**
     * Posts a report for the stamp's id with the current session id; the callback gets the
     * server's boolean result on success and false on failure.
     */
    public void reportOurStamp(JSONObject jsonObject, Callback callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("device", "android"));
        params.add(new BasicNameValuePair("app_version", String.valueOf(App.sVersionCode)));
        params.add(new BasicNameValuePair("system_version", String.valueOf(Build.VERSION.SDK_INT)));
        params.add(new BasicNameValuePair("action", "report"));
        params.add(new BasicNameValuePair("id", jsonObject.optString("id")));
        params.add(new BasicNameValuePair("bduss", SessionManager.getSessionIDWithoutLogin()));
        String userId = SimejiMutiPreference.getUserId(App.instance);
        if (!TextUtils.isEmpty(userId)) {
            params.add(new BasicNameValuePair("uuid", userId));
            params.add(new BasicNameValuePair("umd5", MD5Utils.MD5Encode(userId + "<umd5-salt>")));
        }
        // An exception thrown by post itself is only printed, and then the callback is not called
        // at all.
        try {
            UserLog.addCount(App.instance, 1190);
            NetService.post(HTTPS_URL, params, null, new BooleanCallbackHandler(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isStampUploaded(String path) {
        boolean result = false;
        StampCustomProvider provider = (StampCustomProvider) getProvider(StampCustomProvider.CUSTOM_KEY);
        if (provider != null) {
            result = provider.isUploaded(path);
        }
        return result;
    }

    /**
     * Only the hot, new and mine list providers are refreshed; the rise list and the page
     * providers are not touched.
     */
    public void updateOursProvider() {
        String[] keys = new String[]{StampOursListProvider.HOT_KEY, StampOursListProvider.NEW_KEY, StampOursListProvider.MINE_KEY};
        for (String key : keys) {
            getProvider(key).notifyDataChanged();
        }
    }

    public boolean isStampUploadDownloaded(JSONObject jsonObject) {
        boolean result = false;
        StampCustomProvider provider = (StampCustomProvider) getProvider(StampCustomProvider.CUSTOM_KEY);
        if (provider != null) {
            result = provider.isDownloaded(jsonObject.optString("id"));
        }
        return result;
    }

    public void saveUploadStamp(JSONObject jsonObject, Callback callback) {
        StampCustomProvider provider = (StampCustomProvider) getProvider(StampCustomProvider.CUSTOM_KEY);
        if (provider != null) {
            provider.saveUploadStamp(jsonObject, callback);
        }
    }

    /**
     * A null list returns at once; deletion goes through the "mine" list provider, which reports
     * through the callback.
     */
    public void deleteUploadStamp(JSONArray list, Callback callback) {
        if (list == null) {
            return;
        }
        StampOursListProvider provider = (StampOursListProvider) getProvider(StampOursListProvider.MINE_KEY);
        if (provider != null) {
            provider.delete(list, callback);
        }
    }

    public String getCustomPath(String s) {
        String result = null;
        StampCustomProvider provider = (StampCustomProvider) getProvider(StampCustomProvider.CUSTOM_KEY);
        if (provider != null) {
            result = provider.getCustomPath(s);
        }
        return result;
    }

    /**
     * A null object is ignored and the callback is never called.
     */
    public void saveCollection(JSONObject jsonObject, Callback callback) {
        if (jsonObject != null) {
            StampCollectionProvider provider = (StampCollectionProvider) getProvider(StampCollectionProvider.KEY);
            if (provider != null) {
                provider.save(jsonObject, callback);
            }
        }
    }

    /**
     * Delegates to the "mine" page provider, not the list provider used by deleteUploadStamp.
     */
    public void deleteOnline(JSONArray jsonArray, Callback callback) {
        StampOursPageProvider provider = (StampOursPageProvider) getProvider(StampOursPageProvider.MINE_KEY);
        if (provider != null) {
            provider.deleteOnline(jsonArray, callback);
        }
    }

    /**
     * Response handler for the vote request, parsing the reply into SimpleBean.
     */
    class CallbackHandler extends HttpJsonProxyHandler<SimpleBean> {
        private Callback mCallback;

        CallbackHandler(Callback callback) {
            super(SimpleBean.class);
            mCallback = callback;
        }

    }

    /**
     * Reply type for the report request; its result field is what BooleanCallbackHandler passes
     * on.
     */
    public static class BooleanBean extends NetBean {
        public boolean result;
    }

    public static class BooleanCallbackHandler extends HttpJsonProxyHandler<BooleanBean> {

        private Callback mCallback;

        public BooleanCallbackHandler(Callback callback) {
            super(BooleanBean.class);
            mCallback = callback;
        }

        /**
         * A missing callback makes both the success and failure paths no-ops.
         */
        @Override
        protected void onSuccess(BooleanBean jsonBean) {
            if (mCallback != null) {
                mCallback.callback(jsonBean.result);
            }
        }

        @Override
        protected void onFailed(NetProxyException exception) {
            if (mCallback != null) {
                mCallback.callback(false);
            }
        }

        @Override
        public void onFinish(Object tag) {
            super.onFinish(tag);
        }
    }
}
