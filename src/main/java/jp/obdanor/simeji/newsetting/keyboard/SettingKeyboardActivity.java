/*
 * Hosts the keyboard settings screen. It has three top tabs (Japanese, English, number), portrait
 * and landscape sub-tabs for Japanese and English, and a KeyboardSettingGalleryView that shows the
 * chosen set. Views are wired only after the config service binds: each resume posts a delayed
 * message, the handler binds to IUpdateConfig, and onServiceConnected runs initValueAndAction and
 * then initTop. The activity also serves as the ConfigChangeListener, forwarding each get or
 * update to the remote service. While unbound, or when a remote call fails, getters return the
 * caller's default and updates are dropped. The gallery receives screen type 0 for landscape and 4
 * for portrait.
 */
package jp.obdanor.simeji.newsetting.keyboard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.aidl.IUpdateConfig;

public class SettingKeyboardActivity extends Activity implements ConfigChangeListener, KeyboardColorView.OnColorChangeListener {

    public static final String KEY_KEYBOARD_STYLE_NUM = "keyboard_num_style";
    /**
     * Used only for the first refresh; refreshTopBarStatus returns before its selection loop when
     * it sees this value.
     */
    private static final int TOP_INIT = -1;
    /**
     * These values double as indices into mTopBar, which the selection loop in refreshTopBarStatus
     * relies on.
     */
    private static final int TOP_JA = 0;
    private static final int TOP_EN = 1;
    private static final int TOP_NUM = 2;
    public KeyboardSettingGalleryView mKeyboardSettingGalleryView;
    /**
     * Child indices within mSubJp and mSubEn, so each sub-bar's layout must put the portrait item
     * first and the landscape item second.
     */
    private static final int SUB_PORT = 0;
    private static final int SUB_LAND = 1;
    private TextView[] mTopBar;
    private LinearLayout mSubJp;
    private LinearLayout mSubEn;
    private LinearLayout mContainer;
    private Animation mShowSub;
    private Animation mHideSub;

    /**
     * Returns null for a null context; otherwise builds the intent from the application context.
     */
    public static Intent newIntent(Context context) {
        if (context == null) return null;
        Context appContext = context.getApplicationContext();
        return new Intent(appContext, SettingKeyboardActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_keyboard);
    }

    IUpdateConfig mService = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Binding is deferred 50 ms through the handler; onDestroy removes that pending message.
        handler.sendEmptyMessageDelayed(0, 50);
    }

    // Binds to the config service shortly after resuming
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // setPackage limits the bind to a service in this app's own package, and
            // BIND_AUTO_CREATE starts the service if needed.
            bindService(new Intent(IUpdateConfig.class.getName()).setPackage(getPackageName()), mConnection, Context.BIND_AUTO_CREATE);
        }

    };

    @Override
    protected void onDestroy() {
        if (mKeyboardSettingGalleryView != null) {
            // Clears the color listener that initValueAndAction registered on this activity.
            mKeyboardSettingGalleryView.getColorView().setOnColorChangeListener(null);
        }
        // Drops a bind still pending from onResume, so no bind is started after destroy.
        handler.removeMessages(0);
        try {
            // unbindService throws if no bind succeeded, for example when the activity closes
            // within 50 ms of resuming, so every exception is ignored here.
            unbindService(mConnection);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // mService is set first so that getters called while the views are built reach the
            // service instead of returning defaults.
            mService = IUpdateConfig.Stub.asInterface(service);
            initValueAndAction();
            initTop();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here on, getters return their defaults and updates do nothing until the service
            // reconnects.
            mService = null;
        }
    };

    final void initValueAndAction() {
        // Array order must match TOP_JA, TOP_EN and TOP_NUM.
        mTopBar = new TextView[3];
        mTopBar[0] = (TextView) findViewById(R.id.setting_keyboard_top_jp);
        mTopBar[0].setOnClickListener(mClick);
        mTopBar[1] = (TextView) findViewById(R.id.setting_keyboard_top_en);
        mTopBar[1].setOnClickListener(mClick);
        mTopBar[2] = (TextView) findViewById(R.id.setting_keyboard_top_num);
        mTopBar[2].setOnClickListener(mClick);

        mSubJp = (LinearLayout) findViewById(R.id.setting_keyboard_subjp);
        mSubJp.getChildAt(0).setOnClickListener(mClick);
        mSubJp.getChildAt(1).setOnClickListener(mClick);
        mSubEn = (LinearLayout) findViewById(R.id.setting_keyboard_suben);
        mSubEn.getChildAt(0).setOnClickListener(mClick);
        mSubEn.getChildAt(1).setOnClickListener(mClick);

        mShowSub = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.content_show);
        mShowSub.setFillAfter(true);
        mHideSub = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.content_hide);

        mContainer = ((LinearLayout) findViewById(R.id.setting_keyboard_container));
        // Must come after mTopBar, the sub-bars and both animations are assigned, because
        // refreshTopBarStatus uses all of them.
        refreshTopBarStatus(TOP_INIT);
        mKeyboardSettingGalleryView = new KeyboardSettingGalleryView(getApplicationContext(), this);
        // Clearing the container first means a reconnect replaces the gallery instead of adding a
        // second one.
        mContainer.removeAllViews();
        mContainer.addView(mKeyboardSettingGalleryView);
        // Starts on Japanese with the screen type for the current orientation.
        mKeyboardSettingGalleryView.setLanguageAndScreen(TOP_JA, isLandscape() ? 0 : 4);
        mKeyboardSettingGalleryView.getColorView().setOnColorChangeListener(this);
    }

    /**
     * The selected tab is the one left disabled, so isEnabled() == false identifies the previous
     * tab whose sub-bar must hide. For example, going from English (mTopBar[1] disabled) to
     * Japanese hides mSubEn, shows mSubJp, and the loop then selects index 0 and enables 1 and 2.
     */
    final void refreshTopBarStatus(final int type) {
        switch (type) {
            case TOP_INIT: {
                mSubJp.startAnimation(mShowSub);
                // TOP_INIT must select tab 0 here, because it returns before the loop below.
                mTopBar[0].setEnabled(false);
                mTopBar[0].setSelected(true);
                if (isLandscape()) {
                    refreshSubStatus(TOP_JA, SUB_LAND);
                    break;
                } else {
                    refreshSubStatus(TOP_JA, SUB_PORT);
                    break;
                }
            }
            case TOP_JA: {
                mSubJp.startAnimation(mShowSub);
                if (!mTopBar[1].isEnabled()) {
                    mSubEn.startAnimation(mHideSub);
                }
                if (isLandscape()) {
                    refreshSubStatus(TOP_JA, SUB_LAND);
                    break;
                } else {
                    refreshSubStatus(TOP_JA, SUB_PORT);
                    break;
                }
            }
            case TOP_EN: {
                if (!mTopBar[0].isEnabled()) {
                    mSubJp.startAnimation(mHideSub);
                }
                mSubEn.startAnimation(mShowSub);
                if (isLandscape()) {
                    refreshSubStatus(TOP_EN, SUB_LAND);
                    break;
                } else {
                    refreshSubStatus(TOP_EN, SUB_PORT);
                    break;
                }
            }
            case TOP_NUM: {
                mHideSub = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.content_hide);
                if (!mTopBar[0].isEnabled()) {
                    mSubJp.startAnimation(mHideSub);
                }
                if (!mTopBar[1].isEnabled()) {
                    mSubEn.startAnimation(mHideSub);
                }
                break;
            }
        }
        // Prevents the loop from deselecting every tab, since -1 matches no index.
        if (type == TOP_INIT) return;
        for (int i = 0; i < mTopBar.length; i++) {
            if (type == i) {
                mTopBar[i].setSelected(true);
                mTopBar[i].setEnabled(false);
            } else {
                mTopBar[i].setSelected(false);
                mTopBar[i].setEnabled(true);
            }
        }
    }

    /**
     * Selects child sub of the chosen sub-bar and deselects the others; any type other than TOP_JA
     * or TOP_EN, such as TOP_NUM, changes nothing. For example, (TOP_EN, SUB_LAND) selects mSubEn
     * child 1 and clears child 0.
     */
    final void refreshSubStatus(final int type, final int sub) {
        switch (type) {
            case TOP_JA: {
                for (int i = 0; i < mSubJp.getChildCount(); i++) {
                    if (i == sub) {
                        mSubJp.getChildAt(i).setSelected(true);
                    } else {
                        mSubJp.getChildAt(i).setSelected(false);
                    }
                }
                break;
            }
            case TOP_EN: {
                for (int i = 0; i < mSubEn.getChildCount(); i++) {
                    if (i == sub) {
                        mSubEn.getChildAt(i).setSelected(true);
                    } else {
                        mSubEn.getChildAt(i).setSelected(false);
                    }
                }
                break;
            }
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Top-tab clicks reset the sub-selection to the device orientation, while the
                // sub-tab clicks below pick portrait or landscape explicitly.
                case R.id.setting_keyboard_top_jp: {
                    refreshTopBarStatus(TOP_JA);
                    if (isLandscape()){
                        mKeyboardSettingGalleryView.setLanguageAndScreen(TOP_JA, 0);
                    } else{
                        mKeyboardSettingGalleryView.setLanguageAndScreen(TOP_JA, 4);
                    }
                    break;
                }
                case R.id.setting_keyboard_top_en: {
                    refreshTopBarStatus(TOP_EN);
                    if (isLandscape()){
                        mKeyboardSettingGalleryView.setLanguageAndScreen(TOP_EN, 0);
                    } else{
                        mKeyboardSettingGalleryView.setLanguageAndScreen(TOP_EN, 4);
                    }
                    break;
                }
                case R.id.setting_keyboard_top_num: {
                    refreshTopBarStatus(TOP_NUM);
                    // The number set always uses screen type 4, whatever the orientation.
                    mKeyboardSettingGalleryView.setLanguageAndScreen(TOP_NUM, 4);
                    break;
                }
                case R.id.setting_keyboard_subjp_port: {
                    // Both Japanese sub-tabs log the same counter, as do both English ones.
                    UserLog.addCount(389);
                    refreshSubStatus(TOP_JA, SUB_PORT);
                    mKeyboardSettingGalleryView.setLanguageAndScreen(TOP_JA, 4);
                    break;
                }
                case R.id.setting_keyboard_subjp_land: {
                    UserLog.addCount(389);
                    refreshSubStatus(TOP_JA, SUB_LAND);
                    mKeyboardSettingGalleryView.setLanguageAndScreen(TOP_JA, 0);
                    break;
                }
                case R.id.setting_keyboard_suben_port: {
                    UserLog.addCount(390);
                    refreshSubStatus(TOP_EN, SUB_PORT);
                    mKeyboardSettingGalleryView.setLanguageAndScreen(TOP_EN, 4);
                    break;
                }
                case R.id.setting_keyboard_suben_land: {
                    UserLog.addCount(390);
                    refreshSubStatus(TOP_EN, SUB_LAND);
                    mKeyboardSettingGalleryView.setLanguageAndScreen(TOP_EN, 0);
                    break;
                }
            }
        }
    };

    protected void initTop() {
        View back = findViewById(R.id.setting_title_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Reads the current configuration at each call, so the answer follows rotation.
     */
    final boolean isLandscape() {
        Configuration config = getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onColorChange() {
        // The adapter can be null, so it is checked before the gallery is redrawn with the new
        // colors.
        if (mKeyboardSettingGalleryView != null && mKeyboardSettingGalleryView.mAdapter != null)
            mKeyboardSettingGalleryView.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateString(String k, String v) {
        // Updates are silently dropped while the service is unbound; remote failures are only
        // logged.
        if (mService != null) {
            try {
                mService.updateString(k, v);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getString(String k, String d) {

        // Unlike the other getters, this one also returns the default for a null key without
        // asking the service.
        if (mService == null || k == null) return d;
        String result = d;
        try {
            result = mService.getString(k, d);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void updateBoolean(String k, boolean v) {

        if (mService != null) {
            try {
                mService.updateBoolean(k, v);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean getBoolean(String k, boolean d) {
        // Same pattern for every getter: the default is returned when unbound and kept when the
        // remote call throws.
        if (mService == null) return d;
        boolean result = d;
        try {
            result = mService.getBoolean(k, d);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void updateInt(String k, int v) {
        if (mService != null) {
            try {
                mService.updateInt(k, v);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getInt(String k, int d) {
        if (mService == null) return d;
        int result = d;
        try {
            result = mService.getInt(k, d);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void updatePlace(int place) {
        // Forwarded only while bound, like the other updates.
        if (mService != null) {
            try {
                mService.updatePlace(place);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateFloat(String k, float v) {
        if (mService != null) {
            try {
                mService.updateFloat(k, v);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public float getFloat(String k, float d) {
        if (mService == null) return d;
        float result = d;
        try {
            result = mService.getFloat(k, d);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void finish() {
        // Only delegates to the framework's finish.
        super.finish();
    }
}
