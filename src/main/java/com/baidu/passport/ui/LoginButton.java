package com.baidu.passport.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.baidu.passport.connector.ILoginListener;
import com.baidu.passport.connector.ILoginable;
import com.baidu.passport.connector.facebook.FacebookConnector;
import com.baidu.passport.connector.google.GoogleConnector;
import com.baidu.passport.connector.twitter.TwitterConnector;
import com.zhineng.riyu.shurufangpsagswsb.R;

/**
 * A sign-in button for one provider, chosen by the button's id (fb_btn, twitter_btn, google_btn).
 * A click starts that provider's login; the click listener set on the button still runs after it.
 */
public class LoginButton extends Button {

	private ILoginListener loginListener;

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLoginListener(ILoginListener listener) {
		loginListener = listener;
	}

	@Override
	public boolean performClick() {
		ILoginable connector = createConnector();
		if (connector != null) {
			connector.login(loginListener);
		}
		return super.performClick();
	}

	private ILoginable createConnector() {
		Context context = getContext();
		int id = getId();
		if (id == R.id.twitter_btn) {
			return TwitterConnector.newInstance(context);
		}
		if (!(context instanceof Activity)) {
			return null;
		}
		if (id == R.id.fb_btn) {
			return FacebookConnector.newInstance((Activity) context);
		}
		if (id == R.id.google_btn) {
			return new GoogleConnector((Activity) context);
		}
		return null;
	}
}
