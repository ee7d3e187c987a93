/*
 * Signs a user in with a mobile number, a country code and a password. onCreateView attaches two
 * InputViewWatcher instances, which read mobileEditText, passwordEditText and loginButton
 * directly, so the login button stays enabled only while both fields qualify. It also prefills the
 * last mobile and country. A login click sends the fields to RegisterServer, and an anonymous
 * listener handles the result. The country picker returns through onActivityResult to update
 * country. registerServer is created in onActivityCreated, which runs after onCreateView, so it
 * exists before any click reaches onClick.
 */
package jp.obdanor.simeji.usercenter.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.connector.ILoginListener;
import com.baidu.passport.connector.ILoginable;
import com.baidu.passport.connector.LoginError;
import com.baidu.passport.server.RegisterServer;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.usercenter.forgot.ResetPasswordActivity;
import jp.obdanor.simeji.usercenter.register.CountrySelectorActivity;
import jp.obdanor.simeji.widget.SimpleLoading;

public class NormalLoginFragment extends Fragment implements View.OnClickListener {
	/**
	 * Package-private so that InputViewWatcher can read both fields and toggle loginButton.
	 */
	EditText mobileEditText, passwordEditText;
	View loginButton;
	private TextView countryTextView;

	private RegisterServer registerServer;
	/**
	 * Country code sent with the login. It starts as "jp" and changes through the prefill or the
	 * picker result.
	 */
	String country = "jp";

	/**
	 * Request code that onActivityResult matches. It stays below 65536, as the support
	 * FragmentActivity requires for fragment requests.
	 */
	private final static int REQUST_COUNTRY = 43034;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerServer = new RegisterServer(getActivity());
	}

	private View deleteMobileButton;
	private View deletePasswordButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_normal_login, null);

		mobileEditText = (EditText) v.findViewById(R.id.mobile);
		passwordEditText = (EditText) v.findViewById(R.id.password);
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		deleteMobileButton = v.findViewById(R.id.delete_mobile);
		loginButton = v.findViewById(R.id.button_login);
		deletePasswordButton = v.findViewById(R.id.delete_password);
		v.findViewById(R.id.forget_password).setOnClickListener(this);

		// Each watcher shows or hides only its own delete button, but both recompute the same
		// login button state.
		mobileEditText.addTextChangedListener(new InputViewWatcher(this,
				deleteMobileButton));
		passwordEditText.addTextChangedListener(new InputViewWatcher(this,
				deletePasswordButton));
		deleteMobileButton.setOnClickListener(this);
		deletePasswordButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		countryTextView = (TextView)v.findViewById(R.id.country_text);
		v.findViewById(R.id.selete_country).setOnClickListener(this);
		// Extras from LoginActivity.newIntent(context, mobile, country) take precedence only when
		// both are non-empty; otherwise the stored last-login values are used.
		String lastLoginCountry = getActivity().getIntent().getStringExtra(LoginActivity.ARG_COUNTRY);
		String lastLoginMobile = getActivity().getIntent().getStringExtra(LoginActivity.ARG_MOBILE);
		if(!TextUtils.isEmpty(lastLoginCountry) && !TextUtils.isEmpty(lastLoginMobile)) {
			// setText fires the mobile watcher. With the password still empty, the login button
			// stays disabled until at least 6 password characters are typed.
			mobileEditText.setText(lastLoginMobile);
			country = lastLoginCountry;
			countryTextView.setText(CountrySelectorActivity.getNameByCode(getActivity(), country));
			passwordEditText.requestFocus();
		} else {
			lastLoginMobile = SimejiPreference.getLastLoginMobile(getActivity());
			if(lastLoginMobile != null) {
				mobileEditText.setText(lastLoginMobile);
				lastLoginCountry = SimejiPreference.getLastLoginCountryCode(getActivity());
				// A stored mobile with no stored country falls back to "jp".
				country = lastLoginCountry != null ? lastLoginCountry : "jp";
				countryTextView.setText(CountrySelectorActivity.getNameByCode(getActivity(), country));
				passwordEditText.requestFocus();
			}
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_password:
			// Clearing the field fires its watcher, which hides this delete button and disables
			// login.
			passwordEditText.setText(null);
			break;
		case R.id.delete_mobile:
			mobileEditText.setText(null);
			break;
		case R.id.button_login:
			// The loading indicator stays up until one of the callbacks below dismisses it.
			SimpleLoading.show(getActivity());
			registerServer.login(mobileEditText.getText().toString(), country,
					passwordEditText.getText().toString(),
					new ILoginListener() {
						@Override
						public void onLoginSuccess(ILoginable iLoginable) {
							// The result can arrive after the user has left the screen, so the
							// callback does nothing once the activity is gone or finishing.
							if (getActivity() == null
									|| getActivity().isFinishing())
								return;

							// Saving the country and mobile lets the next visit prefill them
							// through the else branch of onCreateView.
							SimejiPreference.saveLastLoginCountryCode(getActivity(), NormalLoginFragment.this.country);
							SimejiPreference.saveLastLoginMobile(getActivity(), mobileEditText.getText().toString());
							SimpleLoading.dismiss();
							getActivity().finish();
							// Records the login under WAP_MOBILE, grouped by the stored
							// user-center action.
							LoginActivity.addLoginLog(getActivity(), LoginActivity.WAP_MOBILE);
						}

						@Override
						public void onLoginFailure(ILoginable iLoginable,
								LoginError error) {
							if (getActivity() == null
									|| getActivity().isFinishing())
								return;

							// 该账号已经购买了vip
							if(error.getCode() == 94){
								Toast.makeText(
										getActivity(),
										"ログインできませんでした。 こちらのアカウントは既にプレミアムを購入済みです。",
										Toast.LENGTH_SHORT).show();
							}else {
								// Other codes are mapped through RegisterHelper; a code it does
								// not list falls back to error_login_failure.
								Toast.makeText(
										getActivity(),
										RegisterHelper.getErrorMessage(
												error.getCode(),
												R.string.error_login_failure),
										Toast.LENGTH_SHORT).show();
                            }
							SimpleLoading.dismiss();
						}
					});
			// Counts the attempt when the request is sent, before any result arrives.
			UserLog.addCount(App.instance, 1246);
			break;

		case R.id.forget_password:
			UserLog.addCount(App.instance, 1247);
			startActivity(ResetPasswordActivity.newIntent(getActivity()));
			break;
		case R.id.selete_country:
			startActivityForResult(
					CountrySelectorActivity.newIntent(getActivity()),
					REQUST_COUNTRY);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the previous country and its label in place.
		if (requestCode == REQUST_COUNTRY && resultCode == Activity.RESULT_OK) {
			country = CountrySelectorActivity.getDataCode(data);
			countryTextView.setText(CountrySelectorActivity.getDataName(data));
		}

	}
}
