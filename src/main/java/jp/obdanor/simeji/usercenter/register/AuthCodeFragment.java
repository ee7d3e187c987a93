package jp.obdanor.simeji.usercenter.register;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import co.valmetro.anynet.NetBean;
import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.usercenter.login.RegisterHelper;
import jp.obdanor.simeji.widget.SimpleLoading;

/**
 * The SMS code step of the registration and reset flows: the code typed is checked with the
 * server by the flow's activity A, which alone may host the step.
 */
public abstract class AuthCodeFragment<A extends Activity> extends Fragment implements View.OnClickListener {
    private final Class<A> host;
    private EditText codeEditText;
    protected A activity;

    protected AuthCodeFragment(Class<A> host) {
        this.host = host;
    }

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
        if (host.isInstance(activity)) {
            this.activity = host.cast(activity);
        } else {
            throw new IllegalArgumentException("Activity should be " + host.getSimpleName());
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
        check(code);
    }

    /**
     * Sends the code with the activity's country first, then mobile, like the request step:
     * RegisterServer hands them on swapped. The handler is a CheckHandler.
     */
    protected abstract void check(String code);

    /** Shows the server's error on failure and ends the loading; the step's onSuccess goes on. */
    protected abstract class CheckHandler<T extends NetBean> extends NetHandler<T> {
        @Override
        public void onFailure(NetResult netResult, Object extraData) {
            Toast.makeText(getActivity(), RegisterHelper.getErrorMessage(netResult.getCode()), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(Object extraData) {
            super.onFinish(extraData);
            SimpleLoading.dismiss();
        }
    }
}
