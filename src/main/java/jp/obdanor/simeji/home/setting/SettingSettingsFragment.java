/*
 * Builds the main settings list: rows for user center, invitation, keyboard, cloud, dictionary and
 * input support, each opening its own screen. Tagged rows save their red-point key as false on
 * click, and the fragment observes the section's keys to redraw badges. Between onStart and onStop
 * it follows the login session, showing the user name when a user is known and a description
 * otherwise. The invitation row has its own badge logic, driven by two stored flags and the invite
 * data manager.
 */
package jp.obdanor.simeji.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiExtPreferences;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.ISessionListener;
import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.User;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.inviteuser.InviteMainActivity;
import jp.obdanor.simeji.inviteuser.InviteUserDataManager;
import jp.obdanor.simeji.newsetting.SettingCloudActivity;
import jp.obdanor.simeji.newsetting.SettingConvertActivity;
import jp.obdanor.simeji.newsetting.SettingInputActivity;
import jp.obdanor.simeji.newsetting.keyboard.SettingKeyboardActivity;
import jp.obdanor.simeji.redmark.ExtProcessRedPointManager;
import jp.obdanor.simeji.redmark.IRedPointsObserver;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.usercenter.UserCenterActivity;

public class SettingSettingsFragment extends Fragment implements View.OnClickListener, ISessionListener, IRedPointsObserver {
    /**
     * Badge ids paired by index with ExtProcessRedPointManager.SETTINGS_SETTING_RED_POINTS; order
     * and length must match that key array.
     */
    private static final int[] redPoints = new int[]{
            R.id.user_tab_red,
            R.id.keyboard_tab_red,
			R.id.cloud_tab_red,
            R.id.dictionary_tab_red,
            R.id.input_support_tab_red
    };
    private View userCenterDescription;
    private TextView userNameTextView;
    /**
     * The invitation row and its two badges: a new marker and a count text.
     */
    View invitation;
    View invitationNew;
    TextView inviteRedPoint;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_setting_settings, null);
        View userCenter = mView.findViewById(R.id.setting_item_user_center);
        userCenter.setTag("id_settings_settings_user");
        userCenter.setOnClickListener(this);
        invitation = mView.findViewById(R.id.setting_item_invitation);
        inviteRedPoint = (TextView) mView.findViewById(R.id.invitation_count);
        invitationNew = mView.findViewById(R.id.invitation_new);
        // This row has no tag, so a click saves no red-point key; onClick resets its badges
        // instead.
        invitation.setOnClickListener(this);
        // Must come after the three lookups above, since updateRedPoint uses those fields.
        updateRedPoint();
        View keyboard = mView.findViewById(R.id.setting_item_keyboard);
        keyboard.setTag("id_settings_settings_keyboard");
        keyboard.setOnClickListener(this);
        View cloud = mView.findViewById(R.id.setting_item_cloud);
        cloud.setTag("id_settings_settings_simeji_cloud");
        cloud.setOnClickListener(this);
        View dictionary = mView.findViewById(R.id.setting_item_dictionary);
        dictionary.setTag("id_settings_settings_dictionary");
        dictionary.setOnClickListener(this);
        View detail = mView.findViewById(R.id.setting_item_detail);
        detail.setTag("id_settings_settings_input_support");
        detail.setOnClickListener(this);
        userCenterDescription = mView.findViewById(R.id.setting_item_user_desc);
        userNameTextView = (TextView) mView.findViewById(R.id.user_name);
        String[] redpoints = ExtProcessRedPointManager.SETTINGS_SETTING_RED_POINTS;
        // Registers for each key of this section so notifyRedPointChange redraws the badges when
        // any of them changes.
        for (int i = 0; redpoints != null && i < redpoints.length; i++) {
            ExtProcessRedPointManager.getInstance().registerRedPointObserver(redpoints[i], this);
        }
        setupRedPoints();
        return mView;
    }

    public void updateRedPoint(){
        // When the invite manager allows it, both badges are first hidden and then at most one is
        // shown: the new marker while key_invitation_show_new is unset or true, otherwise the
        // count of invite chances if key_invitation_show_red_point is true. For example, a first
        // visit with neither key stored shows the new marker; after a tap saves both as false,
        // neither badge appears. When the manager refuses, the whole row is hidden.
        boolean showInvitation = false;
        if(InviteUserDataManager.getInstance().canShowInvitation(getActivity())){
            showInvitation = true;
            invitation.setOnClickListener(this);
            inviteRedPoint.setVisibility(View.GONE);
            invitationNew.setVisibility(View.GONE);
            if (SimejiExtPreferences.getBoolean(getActivity(),"key_invitation_show_new",true)) {
                invitationNew.setVisibility(View.VISIBLE);
            } else if(SimejiExtPreferences.getBoolean(getActivity(),"key_invitation_show_red_point",false)){
                inviteRedPoint.setText(String.valueOf(InviteUserDataManager.getInstance().getInvitedChance(getActivity())));
                inviteRedPoint.setVisibility(View.VISIBLE);
            }
        }
        if(!showInvitation){
            invitation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the rows given a string tag in onCreateView save a red-point key here.
        if (v.getTag() != null && v.getTag() instanceof String) {
            ExtProcessRedPointManager.getInstance().saveRedPointsChange(v.getContext(), (String) v.getTag(), false);
        }
        switch (v.getId()) {
            case R.id.setting_item_user_center:
                Intent intent = UserCenterActivity.newIntent(getActivity());
                startActivity(intent);
                UserLog.addCount(App.instance, 1277);
                break;
            case R.id.setting_item_invitation:
                // Hides both badges and saves both flags as false, so later updateRedPoint calls
                // show neither badge.
                inviteRedPoint.setVisibility(View.GONE);
                invitationNew.setVisibility(View.GONE);
                SimejiExtPreferences.saveBoolean(getActivity(),"key_invitation_show_red_point",false);
                SimejiExtPreferences.saveBoolean(getActivity(),"key_invitation_show_new",false);
                Intent intentInvite = new Intent(getActivity(), InviteMainActivity.class);
                intentInvite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentInvite);
                UserLog.addCount(getActivity(),2320);
                break;
            case R.id.setting_item_keyboard:
                UserLog.addCount(App.instance, 231);
                UserLog.addCount(App.instance, 1125);
                startActivity(SettingKeyboardActivity.newIntent(getActivity()));
                break;
            case R.id.setting_item_cloud:
                UserLog.addCount(App.instance, 344);
                UserLog.addCount(App.instance, 1126);
                Intent cloudIntent = new Intent(getActivity(), SettingCloudActivity.class);
                // Passes key_isfromsetting as true to the cloud screen.
                cloudIntent.putExtra("key_isfromsetting", true);
                startActivity(cloudIntent);
                break;
            case R.id.setting_item_dictionary:
                UserLog.addCount(App.instance, 223);
                UserLog.addCount(App.instance, 1127);
                startActivity(SettingConvertActivity.newIntent(getActivity()));
                break;
            case R.id.setting_item_detail:
                UserLog.addCount(App.instance, 221);
                UserLog.addCount(App.instance, 1128);
                startActivity(SettingInputActivity.newIntent(getActivity()));
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initUserInfo();
        SessionManager.getSession(getActivity()).registerSessionListener(this);
    }

    private void initUserInfo() {
        // Shows the user name only when a session is open and user info is present; every other
        // case shows the description instead.
        if (SessionManager.getSession(getActivity()).isOpened()) {
            User userInfo = SessionManager.getSession(getActivity()).getUserInfo();
            if (userInfo != null) {
                userNameTextView.setText(userInfo.userName);
                userNameTextView.setVisibility(View.VISIBLE);
                userCenterDescription.setVisibility(View.GONE);
            } else {
                userNameTextView.setVisibility(View.GONE);
                userCenterDescription.setVisibility(View.VISIBLE);
            }
        } else {
            userNameTextView.setVisibility(View.GONE);
            userCenterDescription.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the session manager holds this fragment only
        // while it is started.
        SessionManager.getSession(getActivity()).unregisterSessionListener(this);
    }

    @Override
    public void onSessionChanged(int actionId, Exception exception) {
        initUserInfo();
    }

    @Override
    public void onUserInfoChanged(User user) {
        initUserInfo();
    }

    @Override
    public void notifyRedPointChange(boolean visible) {
        setupRedPoints();
    }

    /**
     * Entries without data leave their badge as the layout set it; the rest follow reallyShow.
     */
    private void setupRedPoints() {
        for (int i = 0; i < redPoints.length; i++) {
            RedPointData data = ExtProcessRedPointManager.getInstance().getRedPointData(ExtProcessRedPointManager.SETTINGS_SETTING_RED_POINTS[i]);
            if (data != null) mView.findViewById(redPoints[i]).setVisibility(data.reallyShow ? View.VISIBLE : View.GONE);
        }
    }
}
