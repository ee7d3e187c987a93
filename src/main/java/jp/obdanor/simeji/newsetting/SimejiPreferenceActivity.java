/*
 * Base preference screen that wires up a shared top bar. It finds the bar view, applies an
 * optional title and icon, and makes the bar's back control close the activity. It also offers
 * subclasses a reflective rebind of the preference list.
 */
package jp.obdanor.simeji.newsetting;

import android.preference.PreferenceActivity;
import android.view.View;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.reflect.Method;

public class SimejiPreferenceActivity extends PreferenceActivity{
    protected SettingTopView mTop;

    /**
     * Call this only after the content view holding the top bar is set. Otherwise the lookup
     * returns null and nothing is wired. Ids of zero or below are skipped, so -1 keeps the
     * layout's own title and icon.
     */
    protected void initTop(int resIdTitle, int resIdLogo) {
        mTop = (SettingTopView)findViewById(R.id.top);
        if (mTop != null) {
            if (resIdTitle > 0) {
                mTop.setTitle(resIdTitle);
            }
            if (resIdLogo > 0) {
                mTop.setIcon(resIdLogo);
            }
        }
        if (mTop != null) {
            View view = mTop.findViewById(R.id.setting_title_back);
            if (view != null){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SimejiPreferenceActivity.this.finish();
                    }
                });
            }
        }
    }

    protected void initTop() {
        initTop(-1, -1);
    }

    public void preferenceRefresh() {
        // Invokes the hidden PreferenceActivity.postBindPreferences() to rebind the list
        try {
            Method method = PreferenceActivity.class.getDeclaredMethod("postBindPreferences");
            method.setAccessible(true);
            method.invoke(this);
        } catch (Exception ignored) {
        }
    }
}
