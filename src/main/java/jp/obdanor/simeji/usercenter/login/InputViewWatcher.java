package jp.obdanor.simeji.usercenter.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * One instance per field. It shows or hides that field's clear button and gates the login button
 * on both fields.
 */
class InputViewWatcher implements TextWatcher {
	final NormalLoginFragment fragment;
	private View deleteButton;

	public InputViewWatcher(NormalLoginFragment fragment, View deleteButton) {
		this.fragment = fragment;
		this.deleteButton = deleteButton;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Emptying a field disables the button here. A non-empty edit enables it only when both
		// fields qualify, and disables it otherwise.
		if (s != null && s.length() > 0) {
			deleteButton.setVisibility(View.VISIBLE);
			// login needs a password of at least 6 characters and a mobile number
			fragment.loginButton.setEnabled(fragment.passwordEditText.getText().length() >= 6 && fragment.mobileEditText.getText().length() > 0);
		} else {
			deleteButton.setVisibility(View.INVISIBLE);
			fragment.loginButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
