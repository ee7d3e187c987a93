/*
 * Builds the about part of the settings screen: five rows that each open a page or a dialog, each
 * with a red badge driven by the shared red-point manager. Each row carries a string tag naming
 * its red-point key, and a click first saves that key as false through the manager, then runs the
 * row's action. While building its view the fragment registers as an observer for the section's
 * keys, and any change notice re-reads every badge.
 */
package jp.obdanor.simeji.home.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.SlideInfoActivity;
import com.talrabex.android.input.simeji.util.RecommendationUtil;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.newsetting.DialogFeedback;
import jp.obdanor.simeji.newsetting.SettingAboutActivity;
import jp.obdanor.simeji.newsetting.dictionary.SettingUserFeedbackActivity;
import jp.obdanor.simeji.redmark.ExtProcessRedPointManager;
import jp.obdanor.simeji.redmark.IRedPointsObserver;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.skin.SimejiWebViewActivity;

public class SettingAboutsFragment extends Fragment implements View.OnClickListener, IRedPointsObserver {
    /**
     * Badge view ids, paired by index with
     * ExtProcessRedPointManager.SETTINGS_SETTING_ABOUT_RED_POINTS in setupRedPoints, so both must
     * list rows in the same order and the key array must be at least this long.
     */
    private static final int[] RED_POINTS = new int[]{
            R.id.manual_tab_red,
            R.id.fun_info_tab_red,
            R.id.feedback_tab_red,
            R.id.infringement_tab_red,
            R.id.about_tab_red,
    };
    private View mView;
    private DialogFeedback mFeedbackDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_setting_abouts, null);
        View info = mView.findViewById(R.id.setting_item_info);
        // The tag is the red-point key that onClick saves as false when this row is tapped.
        info.setTag("id_settings_settings_manual");
        info.setOnClickListener(this);
        View funinfo = mView.findViewById(R.id.setting_item_funinfo);
        funinfo.setTag("id_settings_settings_fun_info");
        funinfo.setOnClickListener(this);
        View feedback = mView.findViewById(R.id.setting_item_feedback);
        feedback.setTag("id_settings_settings_feedback");
        feedback.setOnClickListener(this);
        View infringement = mView.findViewById(R.id.setting_item_infringement);
        infringement.setTag("id_settings_settings_infringement");
        infringement.setOnClickListener(this);
        View about = mView.findViewById(R.id.setting_item_about);
        about.setTag("id_settings_settings_about");
        about.setOnClickListener(this);

        String[] redpoints = ExtProcessRedPointManager.SETTINGS_SETTING_ABOUT_RED_POINTS;
        // Registers for every key of this section so notifyRedPointChange runs when any of them
        // changes.
        for (int i = 0; redpoints != null && i < redpoints.length; i++) {
            ExtProcessRedPointManager.getInstance().registerRedPointObserver(redpoints[i], this);
        }

        // Applies the current badge state once the views exist; mView must be assigned before this
        // call.
        setupRedPoints();

        return mView;
    }

    @Override
    public void onClick(View v) {
        // This runs before the switch, so every tagged row has its key saved as false whatever its
        // action then does.
        if (v.getTag() != null && v.getTag() instanceof String) {
            ExtProcessRedPointManager.getInstance().saveRedPointsChange(v.getContext(), (String) v.getTag(), false);
        }
        switch (v.getId()) {
            case R.id.setting_item_info:
                // Opens the manual page in the in-app web view activity.
                Intent intent = new Intent(getActivity(), SimejiWebViewActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.setData(Uri.parse("http://app-manual.example/blog/manuals_android"));
                UserLog.addCount(App.instance, 659);
                UserLog.addCount(App.instance, 1129);
                startActivity(intent);
                break;
            case R.id.setting_item_funinfo:
                UserLog.addCount(App.instance, 388);
                UserLog.addCount(App.instance, 1130);
                Intent slideInfoIntent = new Intent(getActivity(), SlideInfoActivity.class);
                // Turns the app recommendation preference off and, when the feature flag
                // preference is set, clears both the flag and the feature setting before starting
                // the slide info screen.
                SimejiPreference.setAppRecommendation(getActivity().getApplicationContext(), false);
                if (SimejiPreference.getBooleanPreference(getActivity().getApplicationContext(), "key_app_recommendation_feature_flag", false)) {
                    SimejiPreference.save(getActivity().getApplicationContext(), "key_app_recommendation_feature_flag", false);
                    SimejiPreference.setAppRecommendationFeature(getActivity().getApplicationContext(), false);
                }

                RecommendationUtil.updateMushroomStatus(false);
                startActivity(slideInfoIntent);

                // Marks the keyboard for refresh after the slide screen has been started.
                SimejiPreference.setIsKeyboardRefresh(getActivity().getApplicationContext(), true);
                break;
            case R.id.setting_item_feedback:
                UserLog.addCount(App.instance, 387);
                UserLog.addCount(App.instance, 1131);
                Intent feedbackIntent = new Intent(getActivity(), SettingUserFeedbackActivity.class);
                // Starts the feedback screen in a new task.
                feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(feedbackIntent);
                break;
            case R.id.setting_item_infringement:
                openFeedbackDialog();
                break;
            case R.id.setting_item_about:
                UserLog.addCount(App.instance, 229);
                UserLog.addCount(App.instance, 1132);
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(getActivity().getApplicationContext(), SettingAboutActivity.class);
                startActivity(aboutIntent);
                break;
        }
    }

    /**
     * Keeps one dialog per fragment instance and skips show when it is already visible, so
     * repeated taps do not stack dialogs.
     */
    private void openFeedbackDialog() {
        if (mFeedbackDialog == null) {
            mFeedbackDialog = new DialogFeedback(getActivity(), R.style.setting_dialog);
        }

        if (!mFeedbackDialog.isShowing()) {
            mFeedbackDialog.show();
        }
    }

    @Override
    public void notifyRedPointChange(boolean visiable) {
        setupRedPoints();
    }

    /**
     * Rows without stored data keep the visibility from the layout; otherwise each badge is shown
     * or removed by the entry's reallyShow flag.
     */
    private void setupRedPoints() {
        for (int i = 0; i < RED_POINTS.length; i++) {
            RedPointData data = ExtProcessRedPointManager.getInstance().getRedPointData(ExtProcessRedPointManager.SETTINGS_SETTING_ABOUT_RED_POINTS[i]);
            if (data != null) mView.findViewById(RED_POINTS[i]).setVisibility(data.reallyShow ? View.VISIBLE : View.GONE);
        }
    }
}
