package jp.obdanor.simeji.usercenter.register;

import co.valmetro.anynet.NetResult;

import com.baidu.passport.entity.RegisterAuthCode;

/**
 * Second registration step: the code sent by SMS is checked with the server and kept on
 * RegisterActivity for the account step.
 */
public class InputAuthCodeFragment extends AuthCodeFragment<RegisterActivity> {

    public InputAuthCodeFragment() {
        super(RegisterActivity.class);
    }

    @Override
    protected void check(final String code) {
        activity.getRegisterServer().authRegisterChaptcha(activity.getCountry(), activity.getMobile(), code,
                new CheckHandler<RegisterAuthCode>() {
                    @Override
                    public void onSuccess(NetResult netResult, RegisterAuthCode bean, Object extraData) {
                        if (activity == null) {
                            return;
                        }
                        activity.setAuthCode(code);
                        activity.nextStep();
                    }
                });
    }
}
