/*
 * Offers three social sign-in buttons, with this fragment as both the click listener and the login
 * listener of each one. A click records a counter and stores the chosen way. A later successful
 * login passes that way to LoginActivity.addLoginLog and closes the activity, and a failure shows
 * a toast.
 */
package jp.obdanor.simeji.usercenter.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.connector.ILoginListener;
import com.baidu.passport.connector.ILoginable;
import com.baidu.passport.connector.LoginError;
import com.baidu.passport.ui.LoginButton;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class OutsideLoginFragment extends Fragment implements View.OnClickListener, ILoginListener {

	/**
	 * Set in onClick. If a login result arrives before any click, it is still 0, which addLoginLog
	 * ignores.
	 */
	private int way;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_outside_login, null);

		LoginButton fbButton = (LoginButton) v.findViewById(R.id.fb_btn);
		fbButton.setOnLoginListener(this);
		fbButton.setOnClickListener(this);
		LoginButton twitterButton = (LoginButton) v
				.findViewById(R.id.twitter_btn);
		twitterButton.setOnLoginListener(this);
		twitterButton.setOnClickListener(this);
		LoginButton googleButton = (LoginButton) v.findViewById(R.id.google_btn);
		googleButton.setOnLoginListener(this);
		googleButton.setOnClickListener(this);
		return v;
	}

	@Override
	public void onLoginSuccess(ILoginable iLoginable) {
		// The success is logged before the activity check, so it is counted even if the screen is
		// already closing. It uses App.instance, which does not depend on the activity.
		LoginActivity.addLoginLog(App.instance, way);
		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().finish();
		}
	}

	@Override
	public void onLoginFailure(ILoginable iLoginable, LoginError loginError) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			// Code 94 gets a fixed message. Other codes are mapped through RegisterHelper, with
			// error_login_failure as the fallback.
			if(loginError.getCode() == 94){
				Toast.makeText(
						getActivity(),
						"ログインできませんでした。 こちらのアカウントは既にプレミアムを購入済みです。",
						Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(
						getActivity(),
						RegisterHelper.getErrorMessage(loginError.getCode(),
								R.string.error_login_failure),
						Toast.LENGTH_SHORT).show();
            }
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each button records its own click counter and sets the way that onLoginSuccess will
		// report.
		case R.id.fb_btn:
			UserLog.addCount(App.instance, 1240);
			way = LoginActivity.WAP_FACEBOOK;
			break;
		case R.id.twitter_btn:
			UserLog.addCount(App.instance, 1241);
			way = LoginActivity.WAP_TWITTER;
			break;
		case R.id.google_btn:
			UserLog.addCount(App.instance, 1242);
			way = LoginActivity.WAP_GMAIL;
			break;
		}
	}
}
