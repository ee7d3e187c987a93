package jp.obdanor.simeji.usercenter.forgot;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.baidu.passport.entity.ResetPasswordAuthCode;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.usercenter.login.RegisterHelper;
import jp.obdanor.simeji.widget.SimpleLoading;

/**
 * Second reset step: the code sent by SMS is checked with the server and kept on
 * ResetPasswordActivity for the new-password step.
 */
public class InputAuthCodeFragment extends Fragment implements View.OnClickListener {
    private EditText codeEditText;
    ResetPasswordActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_auth_code, null);
        codeEditText = (EditText) view.findViewById(R.id.auth_code);
        view.findViewById(R.id.button_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ResetPasswordActivity) {
            this.activity = (ResetPasswordActivity) activity;
        } else {
            throw new IllegalArgumentException("Activity should be ResetPasswordActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onClick(View v) {
        final String code = codeEditText.getText().toString().trim();
        if (code.length() == 0) {
            Toast.makeText(getActivity(), R.string.error_chaptcha, Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleLoading.show(getActivity());
        // Country first, then mobile, like the request step: RegisterServer hands them on swapped.
        activity.getRegisterServer().authResetPasswordChaptcha(activity.getCountry(), activity.getMobile(), code,
                new NetHandler<ResetPasswordAuthCode>() {
                    @Override
                    public void onSuccess(NetResult netResult, ResetPasswordAuthCode bean, Object extraData) {
                        activity.setAuthCode(code);
                        activity.nextStep();
                    }

                    @Override
                    public void onFailure(NetResult netResult, Object extraData) {
                        Toast.makeText(getActivity(), RegisterHelper.getErrorMessage(netResult.getCode()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object extraData) {
                        super.onFinish(extraData);
                        SimpleLoading.dismiss();
                    }
                });
    }
}
