/*
 * Sends skin-related usage events to a statistics endpoint as name/value pairs in an HTTP POST.
 * Each reporting method wraps its work in a SimejiRunnable given to ThreadManager.runBg. The
 * runnable builds the pair list, bumps a UserLog counter and posts through the shared
 * SimejiNetClient. reportBanner and reportCategory use the same endpoint and field names but send
 * only three fields, and they mark their source with a fixed label in skinGroupName. Any exception
 * from the post is caught and printed, and that event is then dropped.
 */
package jp.obdanor.simeji.statistics;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.UserLog;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.network.SimejiNetClient;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Statistics {
    private static final String TAG = Statistics.class.getSimpleName();

    /**
     * Sent as the eventName of every reportSkin post, and it is the only event code defined here.
     */
    public static final int REPORT_EVENT_SKIN = 0x01;

    /**
     * Values for the location argument of reportSkin, sent as their decimal string.
     */
    public static final int LOCATION_HOMEPAGE = 1;
    public static final int LOCATION_DETAIL = 2;
    public static final int LOCATION_PREVIEW = 3;
    public static final int LOCATION_SHARE = 4;
    public static final int LOCATION_TOPSKIN_APPLY = 5;
    public static final int LOCATION_SKIN_UPDATE = 6;
    public static final int LOCATION_OPERATOR_APPLY = 7;

    //皮肤预览	1
    public static final int SKIN_PREVIEW = 1;
    //皮肤应用	2
    public static final int SKIN_APPLY = 2;
    //分享	3
    public static final int SKIN_SHARED = 3;
    //分享-Twitter	4
    public static final int SKIN_SHARE_TWITTER = 4;
    //支付成功	5
    public static final int SKIN_BUY_SUCCESS = 5;
    //支付失败	6
    public static final int SKIN_BUY_FAILE = 6;
    //点击升级
    public static final int SKIN_UPDATE = 7;
    //升级成功
    public static final int SKIN_UPDATE_SUCCESS = 8;


    /**
     * Posts nothing; reporting is done by the ten-argument overload.
     */
    @Deprecated
    public static void reportSkin(final String skinId, String skinGroupId,
                                  final String skinName, int category, int categorySecond) {
    }

    /**
     * @param isFee 皮肤是否收费
     */
    public static void reportSkin(final String skinId, final String groupId,
                                  final String skinName, final String groupName, final int category,
                                  final int categorySecond, final boolean isNew, final int isFee,
                                  final int location, final int eValue) {

        // reportSkin only schedules this task, and the pair list and the post are built inside it.
        ThreadManager.runBg(new SimejiRunnable(null) {

            @Override
            public Object onRunning() {
                // Every value is sent as a string: ints go through String.valueOf and isNew
                // becomes 1 or 0, so category 3 with isNew true gives skinCategory "3" and
                // skinIsNew "1".
                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("skinId", skinId));
                postData.add(new BasicNameValuePair("skinGroupId", groupId));
                postData.add(new BasicNameValuePair("skinName", skinName));
                postData.add(new BasicNameValuePair("skinGroupName", groupName));
                postData.add(new BasicNameValuePair("skinCategory", String.valueOf(category)));
                postData.add(new BasicNameValuePair("skinCategorySecond", String.valueOf(categorySecond)));
                postData.add(new BasicNameValuePair("skinIsNew", String.valueOf(isNew ? 1 : 0)));
                postData.add(new BasicNameValuePair("skinIsFee", String.valueOf(isFee)));
                // The user id and version name are read when the task runs, not when reportSkin is
                // called.
                postData.add(new BasicNameValuePair("uuid", SimejiMutiPreference.getUserId(App.instance)));
                postData.add(new BasicNameValuePair("versionName", App.sVersionName));
                postData.add(new BasicNameValuePair("location", String.valueOf(location)));
                // eventName is always "1", from REPORT_EVENT_SKIN, while eValue names the action,
                // so passing SKIN_APPLY sends eventValue "2".
                postData.add(new BasicNameValuePair("eventName", String.valueOf(REPORT_EVENT_SKIN)));
                postData.add(new BasicNameValuePair("eventValue", String.valueOf(eValue)));

                try {
                    // The counter is bumped before the post, so it counts attempts whether or not
                    // the post succeeds.
                    UserLog.addCount(App.instance, 1191);
                    SimejiNetClient.getInstance().doHttpPost("http://stats.example/skinLog.php", postData);
                } catch (Exception e) {
                    // A failed post is only printed and is not retried.
                    e.printStackTrace();
                }

                // The report methods return nothing, so the runnable's result is null.
                return null;
            }

        });

    }

    public static void reportBanner(final String skinId, final String groupName) {
        ThreadManager.runBg(new SimejiRunnable(null) {

            @Override
            public Object onRunning() {
                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                // Only skinId, skinGroupName and skinName are sent, with no user, version,
                // location or event fields.
                postData.add(new BasicNameValuePair("skinId", skinId));
                //banner类型
                postData.add(new BasicNameValuePair("skinGroupName", "banner"));
                // The group name is sent under skinName, while skinGroupName holds the fixed label
                // "banner".
                postData.add(new BasicNameValuePair("skinName", groupName));
                try {
                    UserLog.addCount(App.instance, 1191);
                    SimejiNetClient.getInstance().doHttpPost("http://stats.example/skinLog.php", postData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

        });

    }

    public static void reportCategory(final String skinId, final String groupName) {
        ThreadManager.runBg(new SimejiRunnable(null) {

            @Override
            public Object onRunning() {
                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("skinId", skinId));
                //分类类型
                postData.add(new BasicNameValuePair("skinName", groupName));
                // Sends the same three fields as reportBanner, with the label "category"; the
                // pairs are added in a different order, and the posted body follows that order.
                postData.add(new BasicNameValuePair("skinGroupName", "category"));
                try {
                    UserLog.addCount(App.instance, 1191);
                    // All three report methods bump the same counter id, so this count does not
                    // tell them apart.
                    SimejiNetClient.getInstance().doHttpPost("http://stats.example/skinLog.php", postData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

        });
    }
}
