/*
 * Hosts the registration flow as a ViewPager of step fragments: mobile entry, then SMS code, then
 * account details. It holds the state the steps share, namely the country, mobile and auth code.
 * Fragments write and read this state through the setters and getters, and that state survives
 * recreation through the saved instance bundle. Fragments call nextStep to advance, and from the
 * last page this finishes the activity. The title moves back one page or closes on the first page.
 * Each page change hides the soft keyboard, and the two footer links open browser pages and record
 * counters.
 */
package jp.obdanor.simeji.usercenter.register;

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

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.baidu.passport.server.RegisterServer;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.Arrays;

import jp.obdanor.simeji.guiding.GuidingFragmentPagerAdapter;
import jp.obdanor.simeji.util.Util;

public class RegisterActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The server is created in onCreate and shared by the step fragments through
     * getRegisterServer.
     */
    private RegisterServer registerServer;
    private ViewPager viewPager;
    private String authCode;
    /**
     * The country defaults to "jp" until a selection or a restored bundle replaces it.
     */
    private String country = "jp";
    private String mobile;

    public static Intent newIntent(Context context) {
        // A null context yields a null intent. The intent uses the application context, so it does
        // not hold the caller.
        return context == null ? null : new Intent(context.getApplicationContext(), RegisterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The three values are restored before the pages are built, so the recreated fragments
            // read the saved state rather than the defaults.
            country = savedInstanceState.getString("register_country");
            mobile = savedInstanceState.getString("register_mobile");
            authCode = savedInstanceState.getString("register_auth_code");
        }
        setContentView(R.layout.activity_usercenter_register);
        registerServer = new RegisterServer(this);

        TextView loginBottomLeft = (TextView) findViewById(R.id.login_bottom_left);
        loginBottomLeft.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginBottomLeft.setOnClickListener(this);

        TextView loginBottomRight = (TextView) findViewById(R.id.login_bottom_right);
        loginBottomRight.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginBottomRight.setOnClickListener(this);

        findViewById(R.id.title).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 5 is more than the pages on either side of any step, so every step fragment
        // stays created and keeps its typed text while paging.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new RegisterStepAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The keyboard is hidden on every page change, so it does not stay open over a
                // step that has not focused a field.
                closeInputMethod(RegisterActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read in onCreate.
        outState.putString("register_country", country);
        outState.putString("register_mobile", mobile);
        outState.putString("register_auth_code", authCode);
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

    @Override
    protected void onStart() {
        super.onStart();
        UserLog.addCount(App.instance, 1237);
    }

    public void nextStep() {
        // Example: from page 1 (the code step) this goes to page 2. From page 2, nextItem equals
        // the adapter count (when the count is 3) and the activity finishes.
        int nextItem = viewPager.getCurrentItem() + 1;
        if (nextItem == viewPager.getAdapter().getCount()) {
            finish();
        } else {
            viewPager.setCurrentItem(nextItem);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to the session object, in addition to the default handling.
        SessionManager.getSession(this).onActivityResult(requestCode, resultCode, data);
    }

    public static void closeInputMethod(Activity activity) {
        try {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus; the resulting exception is
            // caught and printed, so callers never see it.
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                // The title acts as back: it returns one step, or closes the activity from the
                // first step.
                if (viewPager != null && viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                } else {
                    finish();
                }
                break;
            case R.id.login_bottom_left:
                // Each footer link opens its page in a browser and records its own counter.
                Util.openBrower(RegisterActivity.this, "http://app-site.example/static/page/stcl/android/premium/");
                UserLog.addCount(App.instance, 1243);
                break;
            case R.id.login_bottom_right:
                UserLog.addCount(App.instance, 1244);
                Util.openBrower(RegisterActivity.this, "http://app-site.example/static/page/tou/android/premium/");
                break;
            default:

        }
    }

    /**
     * The steps in order: mobile number, SMS code, then account details.
     */
    static class RegisterStepAdapter extends GuidingFragmentPagerAdapter {

        /**
         * The list order defines step indexes, so nextStep and the title back button move through
         * the steps in this order.
         */
        RegisterStepAdapter(FragmentManager fm) {
            super(fm, Arrays.<Fragment>asList(new InputMobileFragment(), new InputAuthCodeFragment(),
                    new AccountInfoFragment()));
        }
    }
}
