package com.baidu.passport.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.passport.R;

/**
 * The progress shown while a signed-in provider account is bound to the passport account.
 */
public class LoginDialog extends ProgressDialog {

	public LoginDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.loding));
		setCancelable(false);
	}
}
