/*
 * Maps server return codes to string resource IDs for the error toasts in the login fragments.
 */
package jp.obdanor.simeji.usercenter.login;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class RegisterHelper {


    public static String COUNTRY_CODE_JP = "jp";

    /**
     * Uses error_network as the fallback for codes that are not listed.
     */
    public static int getErrorMessage(int retcode){
        return getErrorMessage(retcode, R.string.error_network);
    }

    /**
     * Returns a resource ID rather than text, so callers pass it to the resource overload of
     * Toast.makeText. For example, 36 gives error_login_password, while 99 matches no case and
     * returns defaultTextResId.
     */
    public static int getErrorMessage(int retcode, int defaultTextResId){


        int errString = defaultTextResId;
        System.out.println(retcode);
        switch (retcode){
            // These codes all give the network message, whatever default the caller passed.
            case -500:
            case 1:
            case 3:
            case 12:
            case 16:
                errString = R.string.error_network;
                break;

            case 13:
                errString = R.string.error_login_failure;
                break;
            case 29:
                errString = R.string.error_request_chaptcha;
                break;
            case 30:
                errString = R.string.error_mobile_number_has_register;
                break;
            case 31:
                errString = R.string.error_mobile_number;
                break;
            case 32:
                errString = R.string.error_request_chaptcha_max;
                break;
            case 33:
                errString = R.string.error_chaptcha_timeout;
                break;
            case 34:
                errString = R.string.error_chaptcha;
                break;
            case 35:
                errString = R.string.error_mobile_not_register;
                break;
            case 36:
                errString = R.string.error_login_password;
                break;
            case 37:
                errString = R.string.error_register_failure;
                break;
            case 38:
                errString = R.string.error_password_input_max;
                break;
        }
        return errString;
    }
}
