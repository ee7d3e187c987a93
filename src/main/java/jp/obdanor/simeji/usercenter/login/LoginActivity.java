/*
 * Runs the login screen and supplies static helpers that the login and register flows share.
 * newIntent chooses between this screen and registration. onCreate wires the title, the two
 * underlined footer links and the register link to onClick. onActivityResult passes results both
 * to attached fragments and to the passport session. addLoginLog and addRegisterLog combine the
 * stored user-center action with a login way to pick a UserLog counter, so callers must pass one
 * of the WAP_ constants for anything to be recorded.
 */
package jp.obdanor.simeji.usercenter.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.usercenter.register.RegisterActivity;
import jp.obdanor.simeji.util.Util;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Intent extra keys that NormalLoginFragment reads to prefill the mobile field and the
     * country; the prefill uses them only when both are non-empty.
     */
    public static final String ARG_MOBILE = "mobile";
    public static final String ARG_COUNTRY = "country";

    /**
     * Login way codes passed to addLoginLog and addRegisterLog; OutsideLoginFragment stores one of
     * these in its way field when a sign-in button is clicked.
     */
    public static final int WAP_MOBILE = 1;
    public static final int WAP_FACEBOOK = 2;
    public static final int WAP_TWITTER = 3;
    public static final int WAP_GMAIL = 4;

    /**
     * Compared against SimejiPreference.getUCAction to choose which group of counters addLoginLog
     * and addRegisterLog write to.
     */
    public static final int ACTION_USERCENTER = 1;
    public static final int ACTION_VIP = 2;
    public static final int ACTION_STAMP_REPORT = 3;
    public static final int ACTION_STAMP_PUBLISH = 4;
    public static final int ACTION_SKIN_REPORT = 5;
    public static final int ACTION_SKIN_PUBLISH = 6;

    /**
     * Builds an intent carrying a known mobile number and country code, so the fragment starts
     * with both filled in and focus on the password field.
     */
    public static Intent newIntent(Context context, String mobile, String country) {
        Intent intent = new Intent(context.getApplicationContext(), LoginActivity.class);
        intent.putExtra(ARG_MOBILE, mobile);
        intent.putExtra(ARG_COUNTRY, country);
        return intent;
    }

    /**
     * Returns null for a null context. Opens this screen when called from RegisterActivity or when
     * a last-login mobile is stored; otherwise it returns the registration intent, so a user with
     * no stored mobile lands on registration. The RegisterActivity check means a user who moves
     * from registration to login is not sent back to registration.
     */
    public static Intent newIntent(Context context) {
        if(context == null) {
            return null;
        }

        if(context instanceof RegisterActivity || SimejiPreference.getLastLoginMobile(context) != null) {
            return new Intent(context.getApplicationContext(), LoginActivity.class);
        } else {
            return RegisterActivity.newIntent(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Tapping the title closes the screen (see onClick).
        findViewById(R.id.title).setOnClickListener(this);

        TextView login_bottom_left = (TextView) this.findViewById(R.id.login_bottom_left);
        login_bottom_left.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_bottom_left.setOnClickListener(this);

        TextView login_bottom_right = (TextView) this.findViewById(R.id.login_bottom_right);
        login_bottom_right.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_bottom_right.setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call lets FragmentActivity deliver results to fragment requests, such as the
        // country picker started by NormalLoginFragment. The session call then gives the passport
        // session the result of any sign-in screen it launched.
        super.onActivityResult(requestCode, resultCode, data);
        SessionManager.getSession(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onStart() {
        super.onStart();
        // Adds to counter 1245 each time the screen becomes visible.
        UserLog.addCount(App.instance, 1245);
    }

    /**
     * Records a successful login in two steps: the stored user-center action chooses the group,
     * and the way chooses the counter within it. For example, ACTION_VIP with WAP_TWITTER adds to
     * 1275. An action or way outside the listed constants matches no case, so nothing is recorded.
     */
    static public void addLoginLog(Context c, int way) {
        switch (SimejiPreference.getUCAction(c)) {
            case ACTION_USERCENTER:
                switch (way) {
                case WAP_MOBILE:
                    UserLog.addCount(c, 1267);
                    break;
                case WAP_FACEBOOK:
                    UserLog.addCount(c, 1268);
                    break;
                case WAP_TWITTER:
                    UserLog.addCount(c, 1269);
                    break;
                case WAP_GMAIL:
                    UserLog.addCount(c, 1270);
                    break;
                } break;
            case ACTION_VIP:
                switch (way) {
                case WAP_MOBILE:
                    UserLog.addCount(c, 1273);
                    break;
                case WAP_FACEBOOK:
                    UserLog.addCount(c, 1274);
                    break;
                case WAP_TWITTER:
                    UserLog.addCount(c, 1275);
                    break;
                case WAP_GMAIL:
                    UserLog.addCount(c, 1278);
                    break;
                } break;
            case ACTION_STAMP_REPORT:
                switch (way) {
                case WAP_MOBILE:
                    UserLog.addCount(c, 1257);
                    break;
                case WAP_FACEBOOK:
                    UserLog.addCount(c, 1259);
                    break;
                case WAP_TWITTER:
                    UserLog.addCount(c, 1261);
                    break;
                case WAP_GMAIL:
                    UserLog.addCount(c, 1264);
                    break;
                } break;
            case ACTION_STAMP_PUBLISH:
                switch (way) {
                    case WAP_MOBILE:
                        UserLog.addCount(c, 1255);
                        break;
                    case WAP_FACEBOOK:
                        UserLog.addCount(c, 1260);
                        break;
                    case WAP_TWITTER:
                        UserLog.addCount(c, 1262);
                        break;
                    case WAP_GMAIL:
                        UserLog.addCount(c, 1266);
                        break;
                } break;
            case ACTION_SKIN_REPORT:
                switch (way) {
                    case WAP_MOBILE:
                        UserLog.addCount(c, 1337);
                        break;
                    case WAP_FACEBOOK:
                        UserLog.addCount(c, 1334);
                        break;
                    case WAP_TWITTER:
                        UserLog.addCount(c, 1335);
                        break;
                    case WAP_GMAIL:
                        UserLog.addCount(c, 1340);
                        break;
                } break;
            case ACTION_SKIN_PUBLISH:
                switch (way) {
                    case WAP_MOBILE:
                        UserLog.addCount(c, 1332);
                        break;
                    case WAP_FACEBOOK:
                        UserLog.addCount(c, 1329);
                        break;
                    case WAP_TWITTER:
                        UserLog.addCount(c, 1330);
                        break;
                    case WAP_GMAIL:
                        UserLog.addCount(c, 1339);
                        break;
                } break;
        }
    }

    /**
     * Records a registration only for the mobile way; any other way, or an unknown action, records
     * nothing. For example, ACTION_STAMP_PUBLISH with WAP_MOBILE adds to 1256.
     */
    static public void addRegisterLog(Context c, int way) {
        int action = SimejiPreference.getUCAction(c);
        if (way == WAP_MOBILE) {
            switch (action) {
                case ACTION_USERCENTER:
                    UserLog.addCount(c, 1276);
                    break;
                case ACTION_VIP:
                    UserLog.addCount(c, 1272);
                    break;
                case ACTION_STAMP_REPORT:
                    UserLog.addCount(c, 1258);
                    break;
                case ACTION_STAMP_PUBLISH:
                    UserLog.addCount(c, 1256);
                    break;
                case ACTION_SKIN_REPORT:
                    UserLog.addCount(c, 1338);
                    break;
                case ACTION_SKIN_PUBLISH:
                    UserLog.addCount(c, 1333);
                    break;
            }
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title:
                finish();
                break;
            case R.id.register:
                // Moves to registration and closes this screen, so the back stack does not hold
                // both screens.
                startActivity(RegisterActivity.newIntent(LoginActivity.this));
                LoginActivity.this.finish();
                break;
            case R.id.login_bottom_left:
                // Each footer link opens an external page in a browser and records its own
                // counter.
                Util.openBrower(this, "http://vendor.example/static/page/stcl/android/premium/");
                UserLog.addCount(App.instance, 1243);
                break;
            case R.id.login_bottom_right:
                Util.openBrower(this, "http://vendor.example/static/page/tou/android/premium/");
                UserLog.addCount(App.instance, 1244);
                break;
        }
    }
}
