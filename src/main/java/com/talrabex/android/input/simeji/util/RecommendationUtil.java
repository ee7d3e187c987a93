/*
 * Keeps the "mushroom" flag in SimejiPreference in step with two feature/status pairs, app
 * recommendation and textstamp, and tells the running OpenWnnSimeji instance when the flag
 * changes. The textstamp updaters save their key and, only while an instance exists, call
 * updateMushroomStatus with whether both textstamp keys are on. Turning the flag on schedules a
 * one-shot alarm that broadcasts a refresh to ExternalSignalReceiver, and turning it off cancels
 * that alarm. The pending alarm lives in a static field shared by all calls.
 */
package com.talrabex.android.input.simeji.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talrabex.android.input.simeji.ExternalSignalReceiver;
import com.talrabex.android.input.simeji.OpenWnnSimeji;

public class RecommendationUtil {
    /**
     * Only saves the preference; the mushroom flag is not recomputed here, and the same holds for
     * the status updater below.
     */
    public static void updateAppRecommendationFeature(Context context, boolean enable) {
        SimejiPreference.setAppRecommendationFeature(context, enable);
    }

    public static void updateAppRecommendationStatus(Context context, boolean enable) {
        SimejiPreference.setAppRecommendation(context, enable);
    }

    public static void updateTextstampFeature(Context context, boolean enable) {
        SimejiPreference.save(context, "key_textstamp_feature", enable);
        Logging.D("RecommendationUtil", "updateTextstampFeature flag " + enable);
        if (OpenWnnSimeji.getInstance() != null) {
            // Example: feature on but textstamp status off passes false, and updateMushroomStatus
            // still turns the flag on if app recommendation is fully enabled and the flag was off.
            if(enable && SimejiPreference.getBooleanPreference(context, "key_textstamp", false)) {
                updateMushroomStatus(true);
            } else {
                updateMushroomStatus(false);
            }
        }
    }

    public static void updateTextstampStatus(Context context, boolean enable) {
        SimejiPreference.save(context, "key_textstamp", enable);
        Logging.D("RecommendationUtil", "updateTextstampStatus flag " + enable);

        if (OpenWnnSimeji.getInstance() != null) {
            // The same rule from the other side: both textstamp keys must be true to request the
            // flag on.
            updateMushroomStatus(enable
                    && SimejiPreference.getBooleanPreference(context, "key_textstamp_feature", false));
        }
    }

    public static void updateMushroomStatus(boolean enable) {
        OpenWnnSimeji simeji = OpenWnnSimeji.getInstance();
        if( simeji != null ) {
            // The result stays true for an off request while either source is still fully enabled.
            boolean value = checkMushroomStatus(simeji, enable);
            boolean oldValue = SimejiPreference.getBooleanPreference(simeji, "key_mushroom", false);

            if ( value ) {
                // If value is true, enable is false and the flag is already on, nothing is saved
                // and the running alarm is left alone; otherwise the flag is saved, the IME
                // refreshed and the alarm restarted, so a repeated on request pushes the alarm out
                // again.
                if (enable || !oldValue) {
                    SimejiPreference.save(simeji,
                                    "key_mushroom", value);
                    Logging.D("RecommendationUtil", "updateMushroomStatus value " + value);
                    simeji.refreshMushroomStatus(value);
                    startMushroomTimer(simeji);
                }
            } else {
                // Off is applied only on an on-to-off change, so repeated off requests do nothing.
                if (oldValue) {
                    SimejiPreference.save(
                            simeji, "key_mushroom", value);
                    Logging.D("RecommendationUtil", "updateMushroomStatus value " + value);
                    simeji.refreshMushroomStatus(value);
                    stopMushroomTimer(simeji);
                }
            }
        }
    }

    private static boolean checkMushroomStatus(Context context, boolean enable) {
        boolean result = false;
        // When enable is true the result is true without reading any preference.
        if(!enable) {
            boolean app = false;
            boolean textstamp = false;

            app = SimejiPreference.getAppRecommendationFeature(context)
                        && SimejiPreference.getAppRecommendation(context);
            textstamp = SimejiPreference.getBooleanPreference(context, "key_textstamp_feature", false)
                            && SimejiPreference.getBooleanPreference(context, "key_textstamp", false);

            if ( app || textstamp ) {
                result = true;
            }
        } else {
            result = true;
        }

        Logging.D("RecommendationUtil", "checkMushroomStatus value " + result);
        return result;
    }

    private static PendingIntent sPendingIntent = null;
    private static void startMushroomTimer(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancels the alarm held from an earlier call before scheduling the next one, so this
        // field tracks only the newest alarm.
        if( sPendingIntent != null ) {
            am.cancel(sPendingIntent);
        }
        Intent intent = new Intent( context, ExternalSignalReceiver.class );
        intent.setAction(RecommendationUtil.ACTION_REFRESH_MUSHROOM);
        // The broadcast carries a mushroom_status extra of false.
        intent.putExtra(MUSHROOM_STATUS, false);
        sPendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // three days from now
        long time = 259200000L + System.currentTimeMillis();
        // An RTC alarm does not wake the device; the broadcast is delivered at the next wake after
        // the time has passed.
        am.set(AlarmManager.RTC, time, sPendingIntent);
        Logging.D("RecommendationUtil", "startMushroomTimer");
    }

    private static void stopMushroomTimer(Context context) {
        // Only the intent held in this static field is cancelled, and the field is then cleared.
        if( sPendingIntent != null ) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sPendingIntent);
            sPendingIntent = null;
        }
        Logging.D("RecommendationUtil", "stopMushroomTimer");
    }

    public static final String ACTION_REFRESH_MUSHROOM = "com.baidu.input.action.refresh_mushroom";
    public static final String MUSHROOM_STATUS = "mushroom_status";
}
