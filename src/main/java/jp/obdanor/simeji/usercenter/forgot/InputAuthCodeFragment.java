package jp.obdanor.simeji.usercenter.forgot;

import co.valmetro.anynet.NetResult;

import com.baidu.passport.entity.ResetPasswordAuthCode;

import jp.obdanor.simeji.usercenter.register.AuthCodeFragment;

/**
 * Second reset step: the code sent by SMS is checked with the server and kept on
 * ResetPasswordActivity for the new-password step.
 */
public class InputAuthCodeFragment extends AuthCodeFragment<ResetPasswordActivity> {

    public InputAuthCodeFragment() {
        super(ResetPasswordActivity.class);
    }

    @Override
    protected void check(final String code) {
        activity.getRegisterServer().authResetPasswordChaptcha(activity.getCountry(), activity.getMobile(), code,
                new CheckHandler<ResetPasswordAuthCode>() {
                    @Override
                    public void onSuccess(NetResult netResult, ResetPasswordAuthCode bean, Object extraData) {
                        if (activity == null) {
                            return;
                        }
                        activity.setAuthCode(code);
                        activity.nextStep();
                    }
                });
    }
}
