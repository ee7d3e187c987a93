package jp.obdanor.simeji.stamp;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talrabex.android.input.simeji.App;

import jp.obdanor.simeji.util.UserLogIntent;

class StampLocalFragment$1 implements View.OnClickListener {
    final StampLocalFragment outer;

    StampLocalFragment$1(StampLocalFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = outer.getActivity();
        Object tag = v.getTag();

        if (activity != null && tag instanceof Integer) {
            int status = (Integer) tag;
            switch (status) {
                case 0:
                    Intent intent = new Intent(activity, StampCustomActivity.class);
                    intent.putExtra("extra_type", 2);
                    outer.startActivity(intent);
                    break;

                case 1:
                    UserLogIntent.sendUserLogItentByBroadcast(App.instance, 1216);
                    intent = new Intent(activity, StampMoreActivity.class);
                    intent.putExtra("arg_tab", 3);
                    outer.startActivity(intent);
                    break;
            }
        }
    }
}
