package com.talrabex.android.input.simeji;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.passport.SessionManager;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.talrabex.android.input.simeji.util.CrashExceptionHandler;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;

import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.skin.data.SkinOursDataProvider;
import jp.obdanor.simeji.stamp.data.StampDataManager;

/**
 * The application: holds the process-wide context and the start-up state the rest of the app reads.
 */
public class App extends Application {

    public static App instance;

    public static String sVersionName = "";

    public static int sVersionCode;

    /** Set by the keyboard when the user types (1) and cleared when its counts are sent (0). */
    public static int isActive;

    public static int isKbdActive;

    public static boolean isFirstKbdUp = true;

    public static boolean isFirstTimeUse = true;

    /** Extra lines for the next crash report, set before an expected failure. */
    public static String crashLogInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            sVersionName = info.versionName;
            sVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CrashExceptionHandler.getInstance().init(this);
        jp.obdanor.simeji.image.ImageManager.initMemCache();
        // the device id that the account, invitations and logs send; nothing else creates it
        SimejiMutiPreference.saveUserId(this);
        SessionManager.init(this, false, SimejiMutiPreference.getUserId(this));
        GlobalDataProviderManager.getInstance().register(StampDataManager.KEY_STAMP_DATA, StampDataManager.class);
        GlobalDataProviderManager.getInstance().register(SkinOursDataProvider.KEY, SkinOursDataProvider.class);
        if (!isExtenalProcess()) {
            ExtendDictUtils.init(this);
        }
    }

    /** True in a process of this app other than its main one (such as the external heart service's). */
    public boolean isExtenalProcess() {
        return !getPackageName().equals(getProcessName());
    }
}
