/*
 * Shows the user's invitation code with a prefix, along with four share buttons. The constructor
 * builds shareText from a prefix string, a tracking link that carries the code, a suffix string
 * and the code again. Each button closes the dialog, hands the text to ShareSNSUtil for one
 * network and records the same counter. Facebook is the exception: it is passed empty strings
 * instead of shareText.
 */
package jp.obdanor.simeji.inviteuser;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.util.ShareSNSUtil;

public class InviteShareDialog2 extends Dialog {


    /**
     * shareText is read only when a button is clicked, which is after the constructor has assigned
     * it, even though this listener is created first.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_facebook:
                    dismiss();
                    ShareSNSUtil.shareFacebook(getContext(), "", "");
                    UserLog.addCount(getContext(), 2323);
                    break;
                case R.id.share_line:
                    dismiss();
                    ShareSNSUtil.shareLine(getContext(), "", shareText);
                    UserLog.addCount(getContext(), 2323);
                    break;
                case R.id.share_instagram:
                    dismiss();
                    ShareSNSUtil.shareInstgram(getContext(), "", shareText);
                    UserLog.addCount(getContext(), 2323);
                    break;
                case R.id.share_twitter:
                    dismiss();
                    ShareSNSUtil.shareTwitter(getContext(), "", shareText);
                    UserLog.addCount(getContext(), 2323);
                    break;
            }
        }
    };
    /**
     * Built once in the constructor and never changed afterwards.
     */
    protected String shareText;

    public InviteShareDialog2(Context context, String code) {
        super(context, R.style.setting_dialog);
        setContentView(R.layout.invite_flick_share_layout2);
        findViewById(R.id.share_twitter).setOnClickListener(mClickListener);
        findViewById(R.id.share_facebook).setOnClickListener(mClickListener);
        findViewById(R.id.share_line).setOnClickListener(mClickListener);
        findViewById(R.id.share_instagram).setOnClickListener(mClickListener);
        TextView codeView = (TextView) findViewById(R.id.code_view);
        String codePrefix = getContext().getString(R.string.invitation_flick_share_dialog2_prefix);
        // The displayed code is the localized prefix followed by the raw code, for example prefix
        // plus "AB12".
        codeView.setText(codePrefix+code);

        // The code is appended as the last query parameter, so it is passed as given with no URL
        // encoding.
        String shareUrl = "https://go.onelink.me/ONELINK_ID?pid=Invite_code2&af_sub1=" + code;
        String shareFix = getContext().getString(R.string.invitation_share_prefix);
        String shareEnd = getContext().getString(R.string.invitation_share_endfix);
        // The parts are joined in the order prefix, link, suffix, code, so the code appears twice:
        // once inside the link and once at the end.
        shareText = shareFix + shareUrl + shareEnd + code;
        UserLog.addCount(context, 2322);
    }
}
