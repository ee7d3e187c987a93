/*
 * First page of the password reset flow: it takes a phone number, lets the user pick a country
 * through CountrySelectorActivity, and asks the server to send a reset code for that number. The
 * chosen country and the entered number are stored on the hosting ResetPasswordActivity, which
 * holds the state that all steps share, and a successful request moves the pager on through
 * nextStep. The Next button is enabled only while the number field has text, and a loading
 * indicator stays up for the length of the request.
 */
package jp.obdanor.simeji.usercenter.forgot;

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

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.usercenter.login.RegisterHelper;
import jp.obdanor.simeji.usercenter.register.CountrySelectorActivity;
import jp.obdanor.simeji.widget.SimpleLoading;

public class InputMobileFragment extends Fragment implements View.OnClickListener {

    View nextButton;
    View deleteMobileButton;
    private EditText mobileEditText;
    private TextView countryTextView;
    /**
     * Set in onAttach and cleared in onDetach; the network callbacks check it for null because a
     * response can arrive after the fragment is detached.
     */
    ResetPasswordActivity activity;

    /**
     * Request code for the country picker, matched again in onActivityResult.
     */
    private static final int REQUST_COUNTRY = 23035;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reset_password_input_mobile, null);

        mobileEditText = (EditText) v.findViewById(R.id.mobile);
        // The watcher uses deleteMobileButton and nextButton, which are only assigned a few lines
        // below, so it relies on no text change reaching it before they are set.
        mobileEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear button and enables Next; empty text hides the
                // clear button with INVISIBLE, which keeps its layout space, and disables Next.
                if (s != null && s.length() > 0) {
                    deleteMobileButton.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(true);
                } else {
                    deleteMobileButton.setVisibility(View.INVISIBLE);
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        deleteMobileButton = v.findViewById(R.id.delete_mobile);
        deleteMobileButton.setOnClickListener(this);

        nextButton = v.findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);

        countryTextView = (TextView) v.findViewById(R.id.country_text);
        v.findViewById(R.id.selete_country).setOnClickListener(this);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ResetPasswordActivity)) throw new IllegalArgumentException("Activity should be ResetPasswordActivity");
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
            case R.id.button_next:
                String mobile = mobileEditText.getText().toString();
                // The number is stored on the activity before the request because requestSendMsg
                // reads it back through activity.getMobile().
                if (checkMobile(mobile)) {
                    activity.setMobile(mobile);
                    requestSendMsg();
                } else {
                    Toast.makeText(getActivity(), R.string.error_mobile_number, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.selete_country:
                // The picked country comes back in onActivityResult under REQUST_COUNTRY.
                startActivityForResult(CountrySelectorActivity.newIntent(getActivity()), REQUST_COUNTRY);
                break;
            case R.id.delete_mobile:
                // Clearing the field fires the watcher, which hides this button and disables Next.
                mobileEditText.setText("");
                break;
        }
    }

    private void requestSendMsg() {
        // The indicator shown here is dismissed in onFinish below.
        SimpleLoading.show(getActivity());
        // Sends the country first and the mobile second, both read from the activity; the country
        // is "jp" unless the picker has changed it.
        activity.getRegisterServer().requestResetPasswordChaptcha(activity.getCountry(), activity.getMobile(), new NetHandler<NetBean>() {

            @Override
            public void onSuccess(NetResult result, NetBean bean, Object extra) {
                if (activity != null) {
                    activity.nextStep();
                }
            }

            @Override
            public void onFailure(NetResult result, Object extra) {
                Toast.makeText(getActivity(), RegisterHelper.getErrorMessage(result.getCode()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object extra) {
                super.onFinish(extra);
                SimpleLoading.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUST_COUNTRY:
                if (resultCode == Activity.RESULT_OK) {
                    // The code is kept on the activity for later requests and only the name is
                    // shown; a cancelled pick leaves the previous country in place.
                    activity.setCountry(CountrySelectorActivity.getDataCode(data));
                    countryTextView.setText(CountrySelectorActivity.getDataName(data));
                }
                break;
        }
    }

    /**
     * Any non-empty string passes, e.g. "abc"; the format of the number is not checked here.
     */
    private boolean checkMobile(String mobile) {
        if (mobile != null && mobile.length() > 0) {
            return true;
        }

        return false;
    }
}
