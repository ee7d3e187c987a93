/*
 * Runs the first registration step: the user enters a mobile number and may pick a country before
 * requesting an SMS code. The watcher enables Next for any non-empty text, but the click handler
 * also requires at least 10 characters. A valid number is stored on the host RegisterActivity, and
 * the register server is asked for a code for the stored country and mobile. Success advances the
 * activity. Result code 30 opens a dialog offering login instead, and other failures show a toast.
 * Country selection goes through CountrySelectorActivity for a result, and the returned code
 * updates the activity's country.
 */
package jp.obdanor.simeji.usercenter.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.usercenter.login.LoginActivity;
import jp.obdanor.simeji.usercenter.login.RegisterHelper;
import jp.obdanor.simeji.widget.SimpleLoading;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;

public class InputMobileFragment extends Fragment implements View.OnClickListener {
    private EditText mobileEditText;
    /**
     * These are package-private so MobileInputViewWatcher can toggle them directly.
     */
    View deleteMobileButton;
    View nextButton;

    /**
     * The host is set in onAttach and reset in onDetach; network callbacks check it for null
     * before navigating.
     */
    RegisterActivity activity;

    private TextView countryTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_mobile, null);

        mobileEditText = (EditText) view.findViewById(R.id.mobile);
        // The watcher keeps the clear and Next buttons in step with whether the field has text.
        mobileEditText.addTextChangedListener(new MobileInputViewWatcher(this));

        deleteMobileButton = view.findViewById(R.id.delete_mobile);
        deleteMobileButton.setOnClickListener(this);

        nextButton = view.findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);

        countryTextView = (TextView) view.findViewById(R.id.country_text);
        // The id selete_country is used as spelled here, so it must match the layout.
        view.findViewById(R.id.selete_country).setOnClickListener(this);
        view.findViewById(R.id.has_account).setOnClickListener(this);


        return view;
    }

    static class MobileInputViewWatcher implements TextWatcher {

        final InputMobileFragment fragment;

        MobileInputViewWatcher(InputMobileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text enables Next, even one digit; the minimum length is only enforced
            // when Next is clicked.
            if (s != null && s.length() > 0) {
                fragment.deleteMobileButton.setVisibility(View.VISIBLE);
                fragment.nextButton.setEnabled(true);
            } else {
                fragment.deleteMobileButton.setVisibility(View.INVISIBLE);
                fragment.nextButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This requires a RegisterActivity host, which supplies the country, stores the mobile and
        // moves between steps.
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
            case R.id.button_next:
                final String mobile = mobileEditText.getText().toString();
                if (checkMobile(mobile)) {
                    // The mobile is stored before the request, so the request arguments, the
                    // callbacks and later steps all read the same value from the activity.
                    activity.setMobile(mobile);
                    SimpleLoading.show(getActivity());
                    activity.getRegisterServer().
                            requestRegisterChaptcha(activity.getCountry(), activity.getMobile(), new NetHandler<NetBean>() {

                                @Override
                                public void onSuccess(NetResult netResult, NetBean netBean, Object extraData) {
                                    // Only advance if the fragment is still attached when the
                                    // response arrives.
                                    if (InputMobileFragment.this.activity != null) {
                                        activity.nextStep();
                                    }
                                }

                                @Override
                                public void onFailure(NetResult netResult, Object extraData) {
                                    // 30: the mobile number is already registered, offer to log in instead
                                    if (netResult.getCode() == 30) {
                                        // The dialog confirms with the login text and adds a
                                        // cancel button; cancelling does nothing and leaves the
                                        // user on this step.
                                        MaterialDialog dialog = new MaterialDialog.Builder(getActivity(), R.string.error_has_register_prompt_title, R.string.error_has_register_prompt_login)
                                                .negativeText(R.string.error_has_register_prompt_cancel)
                                                .build();

                                        dialog.setClickListener(new MaterialDialog.ClickListener() {
                                            @Override
                                            public void onConfirmClick() {
                                                if (InputMobileFragment.this.activity != null) {
                                                    // The login screen is opened with the number and
                                                    // country already entered, and the registration
                                                    // activity is closed so back does not return to it.
                                                    startActivity(LoginActivity.newIntent(getActivity(), activity.getMobile(), activity.getCountry()));
                                                    getActivity().finish();
                                                }
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }
                                        });

                                        dialog.show();
                                    } else {
                                        // Failures other than an existing registration are shown
                                        // as a short toast mapped from the result code.
                                        Toast.makeText(getActivity(), RegisterHelper.getErrorMessage(netResult.getCode()), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFinish(Object extraData) {
                                    super.onFinish(extraData);
                                    // The loading indicator shown before the request is closed
                                    // here.
                                    SimpleLoading.dismiss();
                                }
                            });

                } else {
                    // Numbers shorter than 10 characters are rejected here, without any request.
                    Toast.makeText(getActivity(), R.string.error_mobile_number, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.selete_country:
                // The selection returns through this fragment's onActivityResult under
                // REQUST_COUNTRY.
                startActivityForResult(CountrySelectorActivity.newIntent(getActivity()), REQUST_COUNTRY);
                break;
            case R.id.delete_mobile:
                // Clearing the text fires the watcher, which hides this button and disables Next.
                mobileEditText.setText("");
                break;

            case R.id.has_account:
                // The user goes straight to login and the registration activity is closed.
                startActivity(LoginActivity.newIntent(getActivity()));
                getActivity().finish();
                UserLog.addCount(App.instance, 1239);
                break;
            default:
        }
    }

    /**
     * This request code identifies results from the country picker.
     */
    private static final int REQUST_COUNTRY = 23034;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (RESULT_CANCELED) leaves both the stored country and the label
        // unchanged.
        if (requestCode == REQUST_COUNTRY && resultCode == Activity.RESULT_OK) {
            activity.setCountry(CountrySelectorActivity.getDataCode(data));
            countryTextView.setText(CountrySelectorActivity.getDataName(data));
        }

    }

    /**
     * Only the length is checked. For example, "0901234567" (10 chars) passes and "090123456" (9
     * chars) fails; content and format are not checked.
     */
    private boolean checkMobile(String value) {
        return value != null && value.length() >= 10;
    }
}
