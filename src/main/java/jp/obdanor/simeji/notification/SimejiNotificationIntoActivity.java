/*
 * Trampoline that notifications open: it takes the wrapped target intent from the
 * SIMEJI_NOTIFICATION extra, counts the click by the FLAG_NOTIFICATION type, starts the target and
 * finishes. onCreate and onNewIntent repeat the same steps, so a reused instance still forwards
 * the new intent.
 */
package jp.obdanor.simeji.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrabex.android.input.simeji.util.UserLog;

import jp.obdanor.simeji.userlog.UserLogFacade;

public class SimejiNotificationIntoActivity extends Activity {
    /**
     * Type values that PushNotificationManager puts under FLAG_NOTIFICATION. A missing type reads
     * as 0 and counts only the general click.
     */
    public static final int TYPE_NOTIFICATION_FOR_URL = 1;
    public static final int TYPE_NOTIFICATION_FOR_SETTING_CONTAINER = 2;
    /**
     * Extra keys shared with PushNotificationManager. Both sides must use these constants, because
     * the string value is what has to match.
     */
    public static final String SIMEJI_NOTIFICATION = "simeji_notifcation";
    public static final String FLAG_NOTIFICATION = "flag_notification";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Intent mIntent = intent.getParcelableExtra(SIMEJI_NOTIFICATION);
            if (mIntent != null) {
                try {
                    int type_notification = intent.getIntExtra(FLAG_NOTIFICATION, 0);
                    userLog(type_notification);
                    // setFlags replaces every flag the inner intent carried, so only CLEAR_TOP
                    // applies when it is started from here.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
        // Counted on every creation, also when no wrapped intent was found.
        UserLogFacade.addCount("notification_activity");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Intent mIntent = intent.getParcelableExtra(SIMEJI_NOTIFICATION);
            if (mIntent != null) {
                try {
                    int type_notification = intent.getIntExtra(FLAG_NOTIFICATION, 0);
                    userLog(type_notification);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
        UserLogFacade.addCount("notification_activity");
    }

    /**
     * Adds the general counter, then one counter for each known type. Unknown types add only the
     * general one.
     */
    private void userLog(int type_notification) {
        UserLogFacade.addCount("notification_log");
        switch (type_notification) {
            case TYPE_NOTIFICATION_FOR_URL:
                UserLogFacade.addCount("notification_url_click");
                UserLog.addCount(1569);
                break;
            case TYPE_NOTIFICATION_FOR_SETTING_CONTAINER:
                UserLog.addCount(1570);
                break;
        }
    }

}
