/*
 * Fetches operator content from a remote endpoint and sorts it into typed lists under the banner,
 * skin, ranking and stamp keys. The constructor builds the GET request string once from the
 * request params. loadData tells the listener the download has started and runs DownloadTask,
 * which fetches and parses the JSON on a worker thread and keeps it only when "errno" is 0. The
 * task then passes the result to dataParse, or reports failure, from onPostExecute. dataParse
 * refills mData, which getAllData returns directly, and reports success or failure, so set the
 * listener before calling loadData.
 */
package jp.obdanor.simeji.operator;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import jp.obdanor.simeji.network.SimejiNetClient;
import jp.obdanor.simeji.operator.data.OperatorDataBanner;
import jp.obdanor.simeji.operator.data.OperatorDataRanking;
import jp.obdanor.simeji.operator.data.OperatorDataSkin;
import jp.obdanor.simeji.operator.data.OperatorDataStamp;
import jp.obdanor.simeji.operator.data.OperatorRequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorDataManager {
    /**
     * onDownloading is called synchronously from loadData, and the success or failure callback
     * comes later from the task's onPostExecute path; there is one outcome callback per loadData
     * call.
     */
    public interface DownloadListener {
        void onDownloading();
        void onDownloadSuccess();
        void onDownloadFailed();
    }

    /**
     * These keys are used as mData keys and are also matched against each block's "identifer"
     * value; OperatorEventFacade compares event types against them too.
     */
    public static final String KEY_SKIN = "skin";
    public static final String KEY_RANKING = "ranking";
    public static final String KEY_STAMP = "stamp";
    public static final String KEY_BANNER = "banner";
    private static final String DEBUG_URL = "http://203.0.113.30:8000/smallapp/lp/getRes?";
    private static final String RELEASE_URL = "https://operator.example/smallapp/lp/getRes?";
    /**
     * The chosen base ends with '?', so the constructor appends "device=" straight after it.
     */
    private static final String URL = RELEASE_URL;
    DownloadListener mDownLoadListener;
    /**
     * Each value is a list: OperatorDataBanner under KEY_BANNER, and OperatorDataSkin,
     * OperatorDataRanking or OperatorDataStamp under the matching key.
     */
    private HashMap<String, ArrayList<?>> mData = new HashMap<>();
    /**
     * Set only in the constructor and read by DownloadTask on its worker thread.
     */
    String mRequestUrl;

    /**
     * Params are appended in a fixed order as their string form, giving
     * "...getRes?device=D&app_version=A&system_version=S&lp=L&pixel=P".
     */
    public OperatorDataManager(OperatorRequestParams params) {
        StringBuilder sb = new StringBuilder();
        sb.append(URL);
        sb.append("device=");
        sb.append(params.mDevice);
        sb.append("&app_version=");
        sb.append(params.mAppVersion);
        sb.append("&system_version=");
        sb.append(params.mSystemVersion);
        sb.append("&lp=");
        sb.append(params.mLp);
        sb.append("&pixel=");
        sb.append(params.mPixel);
        mRequestUrl = sb.toString();
    }

    public void setDownloadListener(DownloadListener l) {
        mDownLoadListener = l;
    }

    /**
     * Each call starts a new task; the result reaches the listener through dataParse or
     * onDownloadFailed.
     */
    public void loadData() {
        if (mDownLoadListener != null) {
            mDownLoadListener.onDownloading();
        }
        new DownloadTask(this).execute("operator");
    }

    /**
     * Returns the live map, not a copy, so a later successful load clears and refills what callers
     * hold.
     */
    public HashMap<String, ArrayList<?>> getAllData() {
        return mData;
    }


    /**
     * parse download data and notify the listener
     *
     * @param data response data
     */
    final void dataParse(JSONObject data) {
        // Any missing key or wrong type throws JSONException, which aborts the rest of the parse
        // and reports failure; entries put before the throw stay in mData.
        try {
            JSONArray blockArray = data.getJSONObject("data").getJSONArray("block");
            if (blockArray != null) {
                // Earlier results are dropped only after "data.block" has been read, so a response
                // without it keeps the old data.
                mData.clear();
                JSONObject obj = data.getJSONObject("data");
                if(obj != null) {
                    // The banner comes from the top-level title, text and banner fields of "data"
                    // and is stored as a one-element list.
                    final String key = KEY_BANNER;
                    ArrayList<Object> banners = new ArrayList<>();
                    OperatorDataBanner banner = new OperatorDataBanner();
                    banner.title = obj.getString("title");
                    banner.text = obj.getString("text");
                    banner.banner = obj.getString("banner");
                    banners.add(banner);
                    mData.put(key, banners);
                }

                for (int i = 0; i < blockArray.length(); i++) {
                    JSONObject block = blockArray.getJSONObject(i);
                    JSONArray array = block.getJSONArray("res");
                    // A block whose "identifer" matches none of the three keys keeps the empty key
                    // and is skipped by the check below.
                    String key = "";
                    if (block.optString("identifer").equals(KEY_SKIN)) {
                        key = KEY_SKIN;
                    } else if (block.optString("identifer").equals(KEY_RANKING)) {
                        key = KEY_RANKING;
                    } else if (block.optString("identifer").equals(KEY_STAMP)) {
                        key = KEY_STAMP;
                    }

                    if (array != null && !key.isEmpty()) {
                        ArrayList<Object> values = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            if (key.equals(KEY_SKIN)) {
                                OperatorDataSkin info = new OperatorDataSkin();
                                info.id = object.getString("id");
                                info.identifier = object.getString("identifier");
                                info.title = object.getString("title");
                                info.subtitle = object.getString("subtitle");
                                info.description = object.getString("description");
                                info.categorySecond = object.getInt("category_second");
                                info.payment = object.getInt("payment");
                                info.googlePlayId = object.getString("google_play_id");
                                info.price = object.getInt("price");
                                info.copyright = object.getString("copyright");
                                info.link = object.getString("link");
                                info.publicEndtime = object.getLong("public_endtime");
                                info.thumb = object.getString("thumb");
                                info.url = object.getString("url");
                                values.add(info);
                            } else if (key.equals(KEY_RANKING)) {
                                OperatorDataRanking info = new OperatorDataRanking();
                                info.id = object.getString("id");
                                info.hira = object.getString("hira");
                                info.votes = object.getInt("votes");
                                info.type = object.getInt("type");
                                info.word = object.getString("word");
                                values.add(info);
                            } else if (key.equals(KEY_STAMP)) {
                                OperatorDataStamp info = new OperatorDataStamp();
                                info.id = object.getString("id");
                                info.title = object.getString("title");
                                info.uploader = object.getString("uploader");
                                info.portrait = object.getString("portrait");
                                info.stampThumb = object.getString("stamp_thumb");
                                info.stamp = object.getString("stamp");
                                info.stampSize = object.getInt("stamp_size");
                                info.format = object.getString("format");
                                info.vote = object.getInt("vote");
                                info.time = object.getLong("time");
                                values.add(info);
                            }
                        }
                        // If two blocks share an identifer, the later block's list replaces the
                        // earlier one.
                        mData.put(key, values);
                    }
                }
                // Reached only when every block parsed without an exception.
                if (mDownLoadListener != null) {
                    mDownLoadListener.onDownloadSuccess();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mDownLoadListener != null) {
                mDownLoadListener.onDownloadFailed();
            }
        }

    }

    /**
     * This is a static nested task that holds the manager explicitly; it reads mRequestUrl in the
     * background and calls back into the manager afterwards.
     */
    static class DownloadTask extends AsyncTask<String, Integer, JSONObject> {
        final OperatorDataManager manager;
        DownloadTask(OperatorDataManager m) {
            super();
            this.manager  = m;
        }

        /**
         * Returns the parsed response only when its "errno" is 0; a missing errno defaults to -1.
         * For example, {"errno":0,...} is kept, while {"errno":3} or a null body gives null.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject obj = null;
            try {
                String data = SimejiNetClient.getInstance().doHttpGet(manager.mRequestUrl);
                if (data != null) {
                    JSONObject cache = new JSONObject(data);
                    if (cache.optInt("errno", -1) == 0) {
                        obj = cache;
                    }
                }
            } catch (Exception e) {
                // Network and JSON errors are both swallowed here, and the null result is turned
                // into onDownloadFailed later.
                e.printStackTrace();
            }
            return obj;
        }

        /**
         * Runs on the main thread, so dataParse and all listener callbacks run there.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {
                manager.dataParse(jsonObject);
            } else if (manager.mDownLoadListener != null) {
                manager.mDownLoadListener.onDownloadFailed();
            }
        }
    }
}
