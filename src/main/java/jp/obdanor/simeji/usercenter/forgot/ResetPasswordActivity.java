/*
 * Runs a three-step password reset in a ViewPager and holds the state the steps share: country,
 * mobile number, auth code and one RegisterServer. The step fragments write and read these through
 * the setters and getters and call nextStep to advance, and the last step closes the activity with
 * a success toast. The three strings are saved in onSaveInstanceState and read back in onCreate
 * under the same keys, so the flow survives the activity being recreated. The title works as a
 * back button through the steps, and two underlined links open web pages.
 */
package jp.obdanor.simeji.usercenter.forgot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.server.RegisterServer;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.Arrays;

import jp.obdanor.simeji.guiding.GuidingFragmentPagerAdapter;
import jp.obdanor.simeji.util.Util;

public class ResetPasswordActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Used until the country picker returns a code; when the activity is recreated it is replaced
     * by the saved value.
     */
    private String country = "jp";
    private String mobile;
    private String authCode;
    private RegisterServer registerServer;
    private ViewPager viewPager;

    public static Intent newIntent(Context context) {
        // Builds the intent on the application context and returns null when no context is given.
        return context == null ? null : new Intent(context.getApplicationContext(), ResetPasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            country = savedInstanceState.getString("reset_country");
            mobile = savedInstanceState.getString("reset_mobile");
            authCode = savedInstanceState.getString("reset_auth_code");
        }
        setContentView(R.layout.activity_usercenter_reset_password);
        // One instance per activity, handed to the fragments through getRegisterServer.
        registerServer = new RegisterServer(this);
        findViewById(R.id.title).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.login_bottom_left);
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(this);
        TextView tv1 = (TextView) findViewById(R.id.login_bottom_right);
        tv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv1.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of five is more than the three pages, so every step fragment stays alive and
        // keeps its typed input while the user pages back and forth.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new ResetPasswordStepAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Hides the soft keyboard on every page change, so it does not stay open over the
                // next step.
                closeInputMethod(ResetPasswordActivity.this);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("reset_country", country);
        outState.putString("reset_mobile", mobile);
        outState.putString("reset_auth_code", authCode);
    }

    public RegisterServer getRegisterServer() {
        return registerServer;
    }


    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public String getMobile() {
        return mobile;
    }

    public void nextStep() {
        // Example: with three pages, calling this from index 2 gives 3, which equals the adapter
        // count, so the activity shows the success toast and finishes instead of paging.
        int item = viewPager.getCurrentItem() + 1;
        if (item == viewPager.getAdapter().getCount()) {
            Toast.makeText(ResetPasswordActivity.this, R.string.reset_password_succeed, Toast.LENGTH_LONG).show();
            ResetPasswordActivity.this.finish();
        } else {
            viewPager.setCurrentItem(item);
        }
    }

    public static void closeInputMethod(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when nothing has focus; the resulting exception is
            // caught and only printed, so hiding the keyboard is best-effort.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                // On any step after the first this goes back one page; on the first page, or
                // before the pager exists, it closes the activity.
                if (viewPager != null && viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                } else {
                    finish();
                }
                break;
            case R.id.login_bottom_left:
                Util.openBrower(this, "http://static.example/static/page/stcl/android/premium/");
                UserLog.addCount(App.instance, 1243);
                break;
            case R.id.login_bottom_right:
                UserLog.addCount(App.instance, 1244);
                Util.openBrower(this, "http://static.example/static/page/tou/android/premium/");
            default:
                break;
        }
    }

    /**
     * The steps in order: mobile number, SMS code, then the new password.
     */
    static class ResetPasswordStepAdapter extends GuidingFragmentPagerAdapter {

        /**
         * The list order sets page indexes 0 to 2, which nextStep and the title button move
         * through.
         */
        ResetPasswordStepAdapter(FragmentManager fm) {
            super(fm, Arrays.<Fragment>asList(new InputMobileFragment(), new InputAuthCodeFragment(),
                    new ResetPasswordFragment()));
        }
    }
}
