package jp.obdanor.simeji.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;

public class BatteryChangerReciever extends BroadcastReceiver {
    private boolean mHasReigster = false;

    public void register(Context context) {
        if (!mHasReigster) {
            mHasReigster = true;
            IntentFilter changer = new IntentFilter();
            changer.addAction(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(this, changer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            Logging.D("app_test", "change battery");
            if (SimejiPreference.load(context, "key_app_push_when_battery_change", false)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    int state = intent.getIntExtra("status", 0);

                    int level = bundle.getInt(BatteryManager.EXTRA_LEVEL, 0);

                    boolean shouldShow = false;
                    if (state == BatteryManager.BATTERY_STATUS_CHARGING) {
                        Logging.D("battery", "show firstly");
                        if (!SimejiPreference.load(context, "key_app_push_has_check_if_battery_chage", false)) {
                            SimejiPreference.save(context, "key_app_push_has_check_if_battery_chage", true);
                            shouldShow = true;
                        }
                    } else {
                        if (state == BatteryManager.BATTERY_STATUS_NOT_CHARGING && level <= 100) {
                            if (AppListenerUtils.checkIsHome(context)) {
                                Logging.D("battery", "show secondly");
                                if (!SimejiPreference.load(context, "key_app_push_has_check_if_battery_chage", false)) {
                                    SimejiPreference.save(context, "key_app_push_has_check_if_battery_chage", true);
                                    shouldShow = true;
                                }
                            }
                        }
                    }
                    if (shouldShow) {
                        SimejiPreference.save(context, "key_app_push_when_battery_change", false);
                        SimejiPreference.save(context, "key_app_push_has_check_if_battery_chage", false);
                        Intent intent2 = new Intent(context, PopupMsgDialogActivity.class);
                        AppPushData pushData = new AppPushData();
                        pushData.appLink = SimejiPreference.load(context, "key_app_push_app_link_for_battery_change", "");
                        pushData.enTx = SimejiPreference.load(context, "key_app_push_en_message", "");
                        pushData.jaTx = SimejiPreference.load(context, "key_app_push_message", "");
                        pushData.imageUrl = SimejiPreference.load(context, "key_app_push_cover_image", "");
                        pushData.from = AppPushData.FROM_BATTERY_CHANGE_APP_PUSH;
                        intent2.putExtra("data", pushData);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                        if (mHasReigster) {
                            context.unregisterReceiver(this);
                            mHasReigster = false;
                        }
                    }
                }
            }
        }
    }

}
