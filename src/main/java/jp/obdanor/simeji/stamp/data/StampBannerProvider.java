/*
 * Fetches the stamp banner list for one screen from the banner server and publishes it as a
 * JSONArray through AbstractDataProvider. The constructor picks the query string from the key and
 * builds a fetcher chain once. Each refresh then runs that chain on a fresh background thread.
 */
package jp.obdanor.simeji.stamp.data;

import android.os.Build;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.simeji.common.data.impl.AbstractDataProvider;
import com.baidu.simeji.common.data.impl.fetchers.InputStream2StringConverter;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;

import jp.obdanor.simeji.data.impl.fetchers.HttpGetFetcher;
import jp.obdanor.simeji.data.impl.fetchers.ServerJsonConverter;

import org.json.JSONArray;

public class StampBannerProvider extends AbstractDataProvider<JSONArray>{
    private static final String STAMP_BANNER_SERVER_RELEASE
            = "http://stamp-server.example/smallapp/banner/android/getBannerList";

    private static final String STAMP_BANNER_SERVER_DEBUG
            = "http://build-host.example:8990/smallapp/banner/android/getBannerList";

    private static final String STAMP_BANNER_DEBUG_RISE
            = "http://test-host.example:8123/smallapp/banner/android/getBannerList";

    public static final String KEY = StampBannerProvider.class.getName();

    public static final String RISE_KEY = KEY+"_rise";

    public static final String NEW_KEY = KEY+"_new";

    public static final String HOT_KEY = KEY+"_hot";

    public static final String GALLERY_KEY = KEY+"_gallery";

    private String mAction;
    String2JSONArrayConverter mFetcher;

    public StampBannerProvider(String key)  {
        String url = STAMP_BANNER_SERVER_RELEASE;
        // The hot, new and rise keys share one request (position=4 with the version name), and the
        // gallery key uses position=1 with the version code. Any other key queries the bare
        // release URL and leaves mAction null.
        if(HOT_KEY.equals(key) || NEW_KEY.equals(key) || RISE_KEY.equals(key)){
            mAction = HOT_KEY;
            url = STAMP_BANNER_SERVER_RELEASE +"?position=4&app_version="+ App.sVersionName +"&system_version="+ Build.VERSION.SDK_INT;
        } else if (GALLERY_KEY.equals(key)){
            mAction = GALLERY_KEY;
            url = STAMP_BANNER_SERVER_RELEASE +"?app_version="+ App.sVersionCode +"&system_version="+ Build.VERSION.SDK_INT + "&position=1";
        }

        // Innermost first: the HTTP GET, then reading the stream into a string, then
        // ServerJsonConverter applied to that string, then parsing into a JSONArray.
        mFetcher = new String2JSONArrayConverter(
                new ServerJsonConverter(
                    new InputStream2StringConverter(
                            new HttpGetFetcher(url))));
    }

    @Override
    public void refresh() {
        // Each call starts its own thread, so overlapping refreshes may finish in any order and
        // the last setData to run decides the data.
        new Thread(){
            @Override
            public void run() {
                super.run();
                UserLog.addCount(App.instance, 1190);
                setData(mFetcher.fetch());
            }
        }.start();
    }
}
