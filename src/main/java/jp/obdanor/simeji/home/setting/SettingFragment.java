/*
 * Hosts the settings tab: a user center row plus an embedded settings list fragment that is looked
 * up by id once the activity exists. When the pager makes this tab visible, the embedded list
 * refreshes its invitation badges.
 */
package jp.obdanor.simeji.home.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.usercenter.UserCenterActivity;

public class SettingFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        View userCenter = view.findViewById(R.id.item_user_center);
        userCenter.setOnClickListener(this);

        return view;
    }

    SettingSettingsFragment settingFragment;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until this runs settingFragment is null, so visibility hints that arrive earlier do
        // nothing.
        settingFragment = (SettingSettingsFragment) getChildFragmentManager().findFragmentById(R.id.setting_settings);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_user_center:
                Intent intent = UserCenterActivity.newIntent(getActivity());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when the tab is shown; hiding it leaves the badges as they are.
        if (isVisibleToUser) {
            updateRedPoint();
        }
    }

    /**
     * Delegates to the embedded list, and skips it when the lookup has not run or found nothing.
     */
    public void updateRedPoint(){
        if(settingFragment != null){
            settingFragment.updateRedPoint();
        }
    }
}
