/*
 * Intro screen for the OCR cloud service. It shows a title and summary, taken from the
 * "text_title" and "text_desc" arguments or from string resources, and a button that logs usage
 * and opens the cloud-service login activity. The top bar's back view passes the press to the
 * activity's back handling. Views are wired in onActivityCreated, once the inflated layout is
 * available through getView.
 */
package jp.obdanor.simeji.cloudservices.ocr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity;
import jp.obdanor.simeji.newsetting.SettingTopView;

public class OcrInfoFragment extends Fragment {

    View headView;
    View mBtnOpen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.activity_cloudservice_ocr_info, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
    }

    public void initView(View rootView) {
        initTopView(rootView);
        initHeaderView(rootView, R.string.setting_cloud_ocr_title, R.string.setting_cloud_ocr_summary);
    }

    private void initHeaderView(View parent, int titleResId, int summary) {
        String title = null;
        String desc = null;
        if (getArguments() != null) {
            title = getArguments().getString("text_title");
            desc = getArguments().getString("text_desc");
        }

        // Each argument falls back to its string resource on its own, so a caller may override
        // only the title or only the summary.
        title = title == null ? getString(titleResId) : title;
        desc = desc == null ? getString(summary) : desc;
        headView = parent.findViewById(R.id.head);
        ((TextView) headView.findViewById(R.id.title)).setText(title);
        ((TextView) headView.findViewById(R.id.summary)).setText(desc);
        mBtnOpen = (Button) headView.findViewById(R.id.cs_buybtn);

        mBtnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two counts are logged per tap: this one here and another inside goToLogin after
                // the login activity is started.
                UserLog.addCount(getActivity(), 1079);
                goToLogin();
            }
        });

    }


    protected void initTopView(View rootView) {
        SettingTopView topbar = (SettingTopView) rootView.findViewById(R.id.top);
        // The layout may lack the top bar; without it no back handler is attached.
        if (topbar != null) {
            View backView = topbar.findViewById(R.id.setting_title_back);

            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void finish() {
        // Skipped when the fragment is no longer attached and getActivity returns null.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    protected void goToLogin() {
        getActivity().startActivity(CloudServiceLoginActivity.newIntent(getActivity()));
        UserLog.addCount(getActivity(), 2191);
    }
}
