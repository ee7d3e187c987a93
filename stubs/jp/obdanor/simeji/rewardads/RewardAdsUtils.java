/*
 * Stand-in for the reward-ad campaign service (an ad service, not rebuilt). It answers as that
 * service does when no campaign runs: no campaign data, no reward skins, nothing to notify. The
 * calls and their exceptions are those the app's skin and install-tracking code use.
 */
package jp.obdanor.simeji.rewardads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.gcm.NotificationUtils;
import jp.obdanor.simeji.skin.entity.Skin;

import org.json.JSONException;

public class RewardAdsUtils {

    private static final String KEY_REWARD_RUNNING = "key_reward_is_running";
    private static final RewardAdsUtils INSTANCE = new RewardAdsUtils();

    private final List<CampaignData> mCampaignDataList = new ArrayList<CampaignData>();
    private final List<Skin> mOlderThemes = new ArrayList<Skin>();

    public static RewardAdsUtils getInstance() {
        return INSTANCE;
    }

    /** Whether a reward campaign runs, as last stored; def when nothing is stored. */
    public static boolean loadRewardIsRunning(Context context, boolean def) {
        return context.getSharedPreferences(NotificationUtils.REWARD_PREFERECE_NAME, Context.MODE_MULTI_PROCESS)
                .getBoolean(KEY_REWARD_RUNNING, def);
    }

    /** Reloads the running campaigns; without the service there are none. */
    public void parseCampaignInfo(Context context) throws IOException, JSONException {
        mCampaignDataList.clear();
    }

    public void parseOlderRewardSkins(Context context) {
        mOlderThemes.clear();
    }

    public List<CampaignData> getCampaignDataList() {
        return mCampaignDataList;
    }

    public List<Skin> getOlderThemesList() {
        return mOlderThemes;
    }

    public String getCampaignId(CampaignData data) {
        return data.getCampaignId();
    }

    public String getCurrentThemeIdentityUrl(CampaignData data) {
        return data.themeIdentityUrl;
    }

    public String getLocaleNotify(CampaignData data) {
        return data.notify == null ? "" : data.notify;
    }

    public String getLocaleRemind(CampaignData data) {
        return data.remind == null ? "" : data.remind;
    }

    public String getEndTimeString(CampaignData data) {
        return data.endTime == null ? "" : data.endTime;
    }

    public RWSkin parseThemeByIdentifyUrl(String identifyUrl) throws IOException, JSONException {
        return null;
    }

    public RWSkin parseRewardTheme(CampaignData data) throws IOException, JSONException {
        return parseThemeByIdentifyUrl(getCurrentThemeIdentityUrl(data));
    }

    public void parseBannerThumbnail(Context context, CampaignData data) {
    }

    public Drawable getBannerThumDrawable(CampaignData data) {
        return null;
    }

    public boolean isNotEnoughPoint(CampaignData data) {
        return true;
    }

    public boolean hasRecievedCurrentRewardTheme(CampaignData data) {
        return false;
    }

    public void sendApplyReward(Context context, String campaignId, String skinUrl) {
    }

    public void sendApplyReward(Context context, CampaignData data) {
    }

    /** One reward campaign. */
    public static class CampaignData {
        String campaignId;
        String themeIdentityUrl;
        String notify;
        String remind;
        String endTime;

        public String getCampaignId() {
            return campaignId;
        }
    }

    /** A skin given as the reward of a campaign. */
    public static class RWSkin extends Skin {
        public String campaignId;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(campaignId);
        }

        public static final Parcelable.Creator<RWSkin> CREATOR = new Parcelable.Creator<RWSkin>() {
            @Override
            public RWSkin createFromParcel(Parcel source) {
                Skin base = Skin.CREATOR.createFromParcel(source);
                RWSkin skin = new RWSkin();
                // Copies what Skin read, so Skin's parcel layout is kept in one place.
                for (Field field : Skin.class.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        try {
                            field.setAccessible(true);
                            field.set(skin, field.get(base));
                        } catch (IllegalAccessException e) {
                            // not reachable after setAccessible
                        }
                    }
                }
                skin.campaignId = source.readString();
                return skin;
            }

            @Override
            public RWSkin[] newArray(int size) {
                return new RWSkin[size];
            }
        };
    }
}
