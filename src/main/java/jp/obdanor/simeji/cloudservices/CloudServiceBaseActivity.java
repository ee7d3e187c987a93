/*
 * Base for cloud service detail screens that fills the header title and summary and manages the
 * buy button. initHeaderView takes texts from intent extras or resource strings and finds
 * mBtnOpen; resreshStatus then hides that button for pay status 0, or labels it and sends taps to
 * login, logging mBuyUserlogCount when one is set. resreshStatus also runs on every resume and
 * does nothing while mBtnOpen is null, so a header setup has to assign the button before it is
 * managed.
 */
package jp.obdanor.simeji.cloudservices;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.newsetting.SettingTopView;

public class CloudServiceBaseActivity extends CloudBuyableBaseActivity {
    protected Button mBtnOpen;
    protected int mBuyUserlogCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        resreshStatus();
    }
    /**
     * Extras text_title and text_desc override the resource ids; a missing extra falls back to the
     * resource string.
     */
    protected void initHeaderView(int title, int summary) {
        String titleTxt = null;
        String summaryTxt = null;
        if (getIntent() != null) {
            titleTxt = getIntent().getStringExtra("text_title");
            summaryTxt = getIntent().getStringExtra("text_desc");
        }
        titleTxt = titleTxt == null ? getString(title) : titleTxt;
        summaryTxt = summaryTxt == null ? getString(summary) : summaryTxt;

        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(titleTxt);
        tv = (TextView) findViewById(R.id.summary);
        tv.setText(summaryTxt);
        mBtnOpen = (Button) findViewById(R.id.cs_buybtn);

        resreshStatus();
    }

    protected void resreshStatus() {
        if (mBtnOpen != null) {
            String text = "";
            // Pay status 0 hides the button; any other status gives it the purchase label and a
            // login listener, which is replaced on each refresh.
            switch (UserInfoHelper.getPayStatus(getApplicationContext())) {
                case 0: // paid
                    mBtnOpen.setVisibility(View.GONE);
                    break;
                default:
                    text = getString(R.string.cs_detail_dict_status1);
                    mBtnOpen.setText(text);
                    mBtnOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToLogin();
                            // 0 means no count was set through setBuyUserlogCount, so nothing is
                            // logged.
                            if (mBuyUserlogCount != 0) {
                                UserLog.addCount(getApplicationContext(), mBuyUserlogCount);
                            }
                        }
                    });
                    break;
            }
        }
    }

    protected void setBuyUserlogCount(int userlogIndex) {
        mBuyUserlogCount = userlogIndex;
    }

    protected void initTopView() {
        // The top bar is optional; when present, its back control closes the screen.
        SettingTopView view = (SettingTopView) findViewById(R.id.top);
        if (view != null) {
            view.findViewById(R.id.setting_title_back).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
