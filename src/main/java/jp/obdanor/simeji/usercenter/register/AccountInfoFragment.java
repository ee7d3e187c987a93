/*
 * Runs the last registration step: it collects a username and a password typed twice, then submits
 * them with the mobile number, country and auth code that the hosting RegisterActivity holds from
 * earlier steps. Each text field gets its own InputViewWatcher. The watcher toggles that field's
 * clear button and rechecks all three fields to decide whether OK may be enabled. Clicking OK
 * compares the two passwords, shows a loading indicator and calls the activity's register server.
 * On success it saves the country and mobile as the last login values and advances the activity.
 * The fragment must be attached to a RegisterActivity, because every submitted value except the
 * username and password comes from it.
 */
package jp.obdanor.simeji.usercenter.register;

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

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.entity.Login;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.usercenter.login.LoginActivity;
import jp.obdanor.simeji.usercenter.login.RegisterHelper;
import jp.obdanor.simeji.widget.SimpleLoading;

public class AccountInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * These three fields and okButton are package-private because InputViewWatcher reads them
     * directly to compute OK's enabled state.
     */
    EditText usernameEditText;
    EditText passwordEditText;
    EditText passwordAgainEditText;
    View okButton;
    private View deletePasswordButton;
    private View deletePasswordAgainButton;
    private View deleteUsernameButton;


    /**
     * This host is set in onAttach and reset to null in onDetach, so a network callback that
     * arrives after the fragment leaves its activity can tell by checking for null.
     */
    RegisterActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_info, null);
        okButton = view.findViewById(R.id.button_next);

        deletePasswordButton = view.findViewById(R.id.delete_password);
        deletePasswordAgainButton = view.findViewById(R.id.delete_password_again);
        deleteUsernameButton = view.findViewById(R.id.delete_username);
        usernameEditText = (EditText) view.findViewById(R.id.username);
        passwordEditText = (EditText) view.findViewById(R.id.password);
        passwordAgainEditText = (EditText) view.findViewById(R.id.password_again);
        // Both password fields get masked text input, so they behave the same whatever the layout
        // declares.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordAgainEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        // Each watcher owns one clear button but shares the fragment, so an edit in any field
        // re-evaluates the OK button from all three field lengths.
        usernameEditText.addTextChangedListener(new InputViewWatcher(this, deleteUsernameButton));
        passwordEditText.addTextChangedListener(new InputViewWatcher(this, deletePasswordButton));
        passwordAgainEditText.addTextChangedListener(new InputViewWatcher(this, deletePasswordAgainButton));

        // A single onClick serves the three clear buttons and OK, and tells them apart by view id.
        deletePasswordButton.setOnClickListener(this);
        deletePasswordAgainButton.setOnClickListener(this);
        deleteUsernameButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment depends on RegisterActivity for registration state and step navigation, so
        // attaching it anywhere else fails at once instead of failing later on a missing host.
        if (activity instanceof RegisterActivity) {
            this.activity = (RegisterActivity) activity;
        } else {
            throw new IllegalArgumentException("Activity should be RegisterActivity");
        }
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
                // Clearing the text fires the watcher, which hides this clear button and disables
                // OK.
                usernameEditText.setText(null);
                break;
            case R.id.delete_password:
                passwordEditText.setText(null);
                break;
            case R.id.delete_password_again:
                passwordAgainEditText.setText(null);
                break;
            case R.id.button_next:
                // The watcher only enables OK when both passwords have at least 6 characters, so
                // this check only needs an exact string comparison.
                if (passwordEditText.getText().toString().equals(passwordAgainEditText.getText().toString())) {
                    SimpleLoading.show(activity);
                    // The mobile, country and auth code are read from the activity, where earlier
                    // steps stored them.
                    activity.getRegisterServer().
                            register(activity.getMobile(), activity.getCountry(), usernameEditText.getText().toString(), passwordEditText.getEditableText().toString(), activity.getAuthCode(), new NetHandler<Login>() {

                                @Override
                                public void onSuccess(NetResult netResult, Login login, Object extraData) {
                                    // The request can complete after onDetach; without this check,
                                    // the calls below would dereference a null activity.
                                    if (activity == null) {
                                        return;
                                    }
                                    SimejiPreference.saveLastLoginCountryCode(getActivity(), activity.getCountry());
                                    SimejiPreference.saveLastLoginMobile(getActivity(), activity.getMobile());
                                    // From the last page, nextStep finishes the registration
                                    // activity.
                                    activity.nextStep();
                                }

                                @Override
                                public void onFailure(NetResult netResult, Object extraData) {
                                    // The server's result code is mapped to a user-facing message.
                                    Toast.makeText(getActivity(), RegisterHelper.getErrorMessage(netResult.getCode()), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFinish(Object extraData) {
                                    super.onFinish(extraData);
                                    // The loading indicator shown before the request is dismissed
                                    // here, after either outcome's callback.
                                    SimpleLoading.dismiss();
                                }
                            });
                } else {
                    Toast.makeText(getActivity(), R.string.error_modify_password_not_same, Toast.LENGTH_SHORT).show();
                }
                // Both counters are recorded on every OK click, including when the passwords
                // differ.
                UserLog.addCount(App.instance, 1238);

                LoginActivity.addRegisterLog(getActivity(), 1);
                break;
            default:
        }
    }

    /**
     * This is a static nested class holding an explicit fragment reference, so it reaches the
     * fields without an implicit outer instance.
     */
    static class InputViewWatcher implements TextWatcher {

        final AccountInfoFragment fragment;
        private View deleteButton;

        public InputViewWatcher(AccountInfoFragment fragment, View deleteButton) {
            this.fragment = fragment;
            this.deleteButton = deleteButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // INVISIBLE rather than GONE keeps the button's layout space, so the field does not
            // shift as text appears.
            if (s != null && s.length() > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
            }
            // OK needs a username and both passwords of at least 6 characters
            if (fragment.passwordEditText.getText().length() > 5 && fragment.usernameEditText.getText().length() > 0
                    && fragment.passwordAgainEditText.getText().length() > 5) {
                // For example, username "a" with both passwords "abcdef" (6 chars) enables OK; if
                // either password is "abcde" (5 chars), OK stays disabled.
                fragment.okButton.setEnabled(true);
            } else {
                fragment.okButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
