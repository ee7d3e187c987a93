/*
 * Moves broadcast work onto background AsyncTasks so that onReceive returns quickly. Every
 * broadcast first triggers usage reporting and a package-installed check, whose result is cached
 * in AdCacheProvider. An input-method change then reports the active input method, may clear a
 * notification and saves a preference. A power-connected broadcast runs the user-dictionary sync,
 * the extended-dictionary check and the settings upload, in that order, and the two dictionary
 * steps are gated on today's yyyy-MM-dd date.
 */
package com.talrabex.android.input.simeji;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.obdanor.simeji.ad.cache.AdCacheProvider;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.extdic.ExtDictUpdateAsyncTask;
import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.extdic.ExtendDictionary;
import jp.obdanor.simeji.newsetting.dictionary.UserDicSyncUtils;
import jp.obdanor.simeji.preference.settings.SettingsUploadProcessor;

public class InputMethodChangeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            // Runs for every broadcast, before the action is read. An exception while creating or
            // starting the task is swallowed, so the action handling below still runs.
            new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {
                    BaiduSimeji.access_row(context);
                    BaiduSimeji.sendUpgradeUU(context);

                    //分析广告安装率
                    UserLog.addCount(851);
                    // The flag is written in both branches, so the cached value follows the latest
                    // check. The second counter is only added when the package is present.
                    boolean isAppInstalled = AdUtils.isInstall(context, "com.facebook.katana");
                    if (!isAppInstalled) {
                        AdCacheProvider.getInstance().setHasInstalledFB(false);
                    } else {
                        AdCacheProvider.getInstance().setHasInstalledFB(true);
                        UserLog.addCount(852);
                    }
                    return null;
                }
            }.execute("");
        } catch (Exception e) {
            // ignore
        }

        String action = intent.getAction();

        if ((action.equals(Intent.ACTION_INPUT_METHOD_CHANGED) || action.equals(Intent.ACTION_INPUT_METHOD_CHANGED))) {
            try {
                new AsyncTask<String, String, String>() {

                    @Override
                    protected String doInBackground(String... params) {

                        String inputMethod = BaiduSimeji.getCurrentInputMethod(context);
                        BaiduSimeji.uploadImeUU(context, inputMethod);

                        // The notification is cancelled only when BaiduSimeji.isSimejiInputMethod
                        // returns true, after the upload above.
                        if (BaiduSimeji.isSimejiInputMethod(context)) {
                            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                            manager.cancel(com.zhineng.riyu.shurufangpsagswsb.R.id.notificationTitle);
                        }

                        return null;
                    }
                }.execute("");
            } catch (Exception e) {
                // ignore
            }
            // Runs on the receiver's thread right after the task is queued, so it neither waits
            // for nor depends on the background lookup.
            SimejiPreference.saveUnableSimeji(context);
        } else if((action.equals(Intent.ACTION_POWER_CONNECTED) || action.equals(Intent.ACTION_POWER_CONNECTED))) {
            try {
                // The three steps share one background thread in sequence, so a slow dictionary
                // sync delays the extended-dictionary check and the upload.
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        Logging.D("ACTION_POWER_CONNECTED");
                        userDictSync(context);
                        checkExtDictUpdate(context);
                        SettingsUploadProcessor.getInstance().upload(context);
                        return null;
                    }
                }.execute("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Syncs when opt_dictsync_autoupdate is on (off by default) and the stored value, cut at its
     * first space, differs from today's date. The default "2014" never equals a full date, so an
     * empty history always triggers a sync. This method only reads the stored value and passes
     * today's date on.
     */
    final void userDictSync(Context context) {
        boolean auto = SimejiPreference.getBooleanPreference(context, "opt_dictsync_autoupdate", false);
        if (auto) {
            String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String last = SimejiPreference.getPreference(context, "opt_dictsync_actionupdate", "2014");
            String lastDate = last.split(" ")[0];
            if (!curDate.equals(lastDate) && auto) {
                UserDicSyncUtils.autoUpdate(context, curDate);
            }
        }
    }

    final void checkExtDictUpdate(Context context) {
        boolean auto = SimejiPreference.getBooleanPreference(context, "opt_extdict_autoupdate", true);
        if (auto) {
            String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String lastDate = SimejiPreference.getPreference(context, "extdict_update_time", "2014");
            Logging.D("extDictAutoUpdate : curDate=" + curDate + ", preDate=" + lastDate);
            if (!curDate.equals(lastDate)) {
                // Today's date is saved before the dictionary switch is read, so a day with the
                // switch off still counts as checked, with no retry until the date changes.
                SimejiPreference.save(context, "extdict_update_time", curDate);
                if(SimejiPreference.load(context, "key_dimension_dictionry_switch", true)) {
                    Logging.D("extDictAutoUpdate : updateing...");
                    ExtendDictUtils.autoUpdate(context, new ExtDictUpdateAsyncTask.ICloudDictFinish() {

                        @Override
                        public void finish() {
                            Logging.D("extDictAutoUpdate : check update finish.");
                        }

                    }, new ExtDictUpdateAsyncTask.IExtDictFilter() {

                        @Override
                        public boolean isAdd(ExtendDictionary item) {
                            // Keeps an item only if it needs downloading and its key maps to true.
                            // A null item, missing map, missing key or false value all reject it,
                            // and the null checks keep the unboxing from throwing.
                            return item != null && item.isNeedDown() && ExtendDictUtils.mHashMap != null && ExtendDictUtils.mHashMap.get(item.getKey()) != null && ExtendDictUtils.mHashMap.get(item.getKey());
                        }

                    });
                }
            }
        }
    }
}
