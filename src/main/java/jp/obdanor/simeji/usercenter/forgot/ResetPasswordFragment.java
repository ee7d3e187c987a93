/*
 * Final step of the reset flow: it takes the new password twice and enables OK only while both
 * fields hold at least six characters. On a click it checks that the two entries match and then
 * sends the reset request with the mobile number, country and auth code held by the hosting
 * activity. A success calls nextStep, which closes the activity from this last page. Each field
 * has a clear button whose visibility follows whether that field has text.
 */
package jp.obdanor.simeji.usercenter.forgot;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.baidu.passport.entity.ResetPassword;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.usercenter.login.RegisterHelper;
import jp.obdanor.simeji.widget.SimpleLoading;

public class ResetPasswordFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach; the success callback returns early while it is
     * null.
     */
    ResetPasswordActivity activity;
    EditText usernameEditText;
    EditText passwordEditText;
    private View deleteUsernameButton;
    private View deletePasswordButton;
    View okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reset_password_set_password_info, null);
        okButton = v.findViewById(R.id.button_next);
        deletePasswordButton = v.findViewById(R.id.delete_password);
        deleteUsernameButton = v.findViewById(R.id.delete_username);
        usernameEditText = (EditText) v.findViewById(R.id.username);
        passwordEditText = (EditText) v.findViewById(R.id.password);
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Both fields are masked as passwords, since the second one holds a repeat of the new
        // password.
        usernameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        usernameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    deleteUsernameButton.setVisibility(View.VISIBLE);
                    // Both lengths are checked, not just this field's: 6 and 5 characters leave OK
                    // disabled, 6 and 6 enable it.
                    if (passwordEditText.getText().length() >= 6 && usernameEditText.getText().length() >= 6) {
                        okButton.setEnabled(true);
                    } else {
                        okButton.setEnabled(false);
                    }
                } else {
                    deleteUsernameButton.setVisibility(View.INVISIBLE);
                    okButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    deletePasswordButton.setVisibility(View.VISIBLE);
                    // Same rule as in the other watcher, so whichever field is edited last decides
                    // the button state.
                    if (passwordEditText.getText().length() >= 6 && usernameEditText.getText().length() >= 6) {
                        okButton.setEnabled(true);
                    } else {
                        okButton.setEnabled(false);
                    }
                } else {
                    deletePasswordButton.setVisibility(View.INVISIBLE);
                    okButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        deletePasswordButton.setOnClickListener(this);
        deleteUsernameButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ResetPasswordActivity))
            throw new IllegalArgumentException("Activity should be ResetPasswordActivity");
        this.activity = (ResetPasswordActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_username:
                // Clearing fires the watcher, which hides this button and disables OK.
                usernameEditText.setText(null);
                break;
            case R.id.delete_password:
                passwordEditText.setText(null);
                break;
            case R.id.button_next:
                // The six-character minimum is enforced only through the button state; this check
                // compares the two entries, so "secret1" against "secret2" shows the mismatch
                // toast and sends nothing.
                if (passwordEditText.getText().toString().equals(usernameEditText.getText().toString())) {
                    SimpleLoading.show(getActivity());
                    // The argument order here is mobile, country, auth code, new password, which
                    // differs from the country-then-mobile order of the code request.
                    activity.getRegisterServer().resetPassword(activity.getMobile(), activity.getCountry(), activity.getAuthCode(), passwordEditText.getText().toString(), new NetHandler<ResetPassword>() {

                        @Override
                        public void onFailure(NetResult result, Object extra) {
                            Toast.makeText(getActivity(), RegisterHelper.getErrorMessage(result.getCode()), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(NetResult result, ResetPassword bean, Object extra) {
                            if (activity == null) {
                                return;
                            }
                            // From this last page nextStep finishes the activity and shows its own
                            // long toast, so a second, short toast follows it.
                            activity.nextStep();
                            Toast.makeText(getActivity(), R.string.modify_password_succeed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish(Object extra) {
                            super.onFinish(extra);
                            // Dismisses the indicator shown before the request, whichever callback
                            // came first.
                            SimpleLoading.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), R.string.error_modify_password_not_same, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
