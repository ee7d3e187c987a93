/*
 * Handles taps on the stamp panel's back button. It closes the provider and, if nothing on the
 * panel was tapped or paged since it was shown, adds one extra usage count.
 */
package jp.obdanor.simeji.stamp.data;

import android.view.View;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

class StampBackClickListener implements View.OnClickListener {
    final StampProvider provider;

    StampBackClickListener(StampProvider stampprovider) {
        provider = stampprovider;
    }
    @Override
    public void onClick(View v){
        int id = v.getId();
        switch(id){
            case R.id.symbol_foot_back:
                provider.finish();
                if(!provider.hasInterup){
                    UserLog.addCount(1500);
                }
                break;
        }
    }
}
