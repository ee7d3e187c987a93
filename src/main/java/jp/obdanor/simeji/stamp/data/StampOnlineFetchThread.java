/*
 * Fetches the online stamp list off the calling thread, keeps only items whose format the provider
 * supports, and stores the result in the provider.
 */
package jp.obdanor.simeji.stamp.data;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StampOnlineFetchThread extends Thread {

    final StampOnlineProvider provider;

    StampOnlineFetchThread(StampOnlineProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public void run() {
        super.run();
        // Records a usage count before the network request.
        UserLog.addCount(App.instance, 1190);
        // Blocks this thread on the provider's fetch chain.
        JSONArray fetchedData = provider.mFetcher.fetch();
        JSONArray successData = new JSONArray();
        if (fetchedData != null) {
            for (int i = 0; i < fetchedData.length(); i++) {
                try {
                    JSONObject jsonObject = fetchedData.getJSONObject(i);
                    String format = jsonObject.optString("format");
                    if (provider.isFormatSupported(format)) {
                        successData.put(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Set even when the fetch returns null, giving an empty array that isDataNeedUpdate still
        // reports as stale.
        provider.setData(successData);
    }
}
