/*
 * Fills the banner with the avatar, name and background for the current session. It re-reads the
 * session in onResume and in both session callbacks, and the listener is registered only between
 * onResume and onPause. Logged out shows the stock avatar, default name and banner; logged in with
 * a default portrait loads it into the avatar and keeps the stock banner. With a custom portrait,
 * once the avatar loads, BlurTask fetches the same image again and blurs it into the banner.
 * Tapping the avatar opens login or profile editing.
 */
package jp.obdanor.simeji.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.ISessionListener;
import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.User;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.usercenter.editinfo.EditUserInfoActivity;
import jp.obdanor.simeji.usercenter.login.LoginActivity;

public class UserCenterBannerFragment extends Fragment implements View.OnClickListener, ISessionListener {

    private ImageView avatarImageView;

    /**
     * Package-private so BlurTask can write the placeholder and blurred image into it.
     */
    ImageView banner;
    private TextView nameTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center_banner, null);
        avatarImageView = (ImageView) view.findViewById(R.id.avatar_image_view);
        banner = (ImageView) view.findViewById(R.id.banner);
        nameTextView = (TextView) view.findViewById(R.id.user_name);
        avatarImageView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before registering picks up changes that happened while paused, when no
        // callbacks arrive.
        setupData();
        SessionManager.getSession(getActivity()).registerSessionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SessionManager.getSession(getActivity()).unregisterSessionListener(this);
    }

    private void setupData() {
        if (SessionManager.getSession(getActivity()).isOpened()) {
            final User userInfo = SessionManager.getSession(getActivity()).getUserInfo();
            // A session that is open but has no user info yet leaves the views unchanged until
            // onUserInfoChanged runs this again.
            if (userInfo != null) {
                nameTextView.setText(userInfo.userName);
                // A portrait_default of 1 marks the stock portrait, which gets no blurred banner.
                if(userInfo.portrait_default == 1){
                    //如果是默认头像
                    Picasso.with(getActivity()).load(userInfo.portrait).placeholder(R.drawable.icon_image).into(avatarImageView);
                    banner.setImageResource(R.drawable.banner_image);
                } else {
                    //不是默认头像
                    Picasso.with(getActivity()).load(userInfo.portrait).placeholder(R.drawable.icon_image).into(avatarImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Starting the blur only after the avatar loads means a failed
                            // portrait load leaves the banner as it was.
                            new BlurTask(UserCenterBannerFragment.this).execute(userInfo.portrait);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
        } else {
            avatarImageView.setImageResource(R.drawable.icon_image);
            nameTextView.setText(R.string.user_center_banner_default_name);
            banner.setImageResource(R.drawable.banner_image);
        }
    }

    @Override
    public void onClick(View view) {
        // Counts every tap, including taps that are redirected to login.
        UserLog.addCount(App.instance, 1233);
        if(!SessionManager.getSession(getActivity()).isOpened()){
            Intent intent = LoginActivity.newIntent(getActivity());
            startActivity(intent);
            return;
        }
        // Only the avatar has this listener, so the switch has a single case.
        switch (view.getId()) {
            case R.id.avatar_image_view:
                Intent intent = EditUserInfoActivity.newIntent(getActivity());
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onSessionChanged(int state, Exception e) {
        setupData();
    }

    @Override
    public void onUserInfoChanged(User user) {
        setupData();
    }
}
