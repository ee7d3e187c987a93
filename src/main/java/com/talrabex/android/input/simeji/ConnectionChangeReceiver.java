/*
 * On each received broadcast, refreshes shared network state and then resends feedback saved in
 * preferences. Two separate sets are checked: the older content and contact pair goes through
 * DialogFeedback, and the newer one, which also carries a type, goes through the settings feedback
 * page. Each send adds the app version, user id and a session id, and happens only when its stored
 * content is non-empty.
 */
package com.talrabex.android.input.simeji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.baidu.passport.SessionManager;

import jp.obdanor.simeji.logsession.GlobalValueUtils;
import jp.obdanor.simeji.newsetting.DialogFeedback;
import jp.obdanor.simeji.newsetting.dictionary.SettingUserFeedbackPageActivity;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Network state is refreshed before either send is attempted.
        GlobalValueUtils.initNet(context);
        String content = SimejiPreference.getPreference(context, "key_feedback_content");
        String email = SimejiPreference.getPreference(context, "key_feedback_contact");
        String ipa = BaiduSimeji.version(context, "");
        String id = SimejiMutiPreference.getUserId(context);
        String nid = SessionManager.getSessionIDWithoutLogin();
        // Null or empty content skips sending; the contact may still be empty.
        if (!"".equals(content) && content != null){
            DialogFeedback.sendMsg(context, content, email, ipa, id, nid);
        }

        String newfeedcontent = SimejiPreference.getPreference(context, "key_new_feedback_content");
        String newfeedcontact = SimejiPreference.getPreference(context, "key_new_feedback_contact");
        String newfeedtype = SimejiPreference.getPreference(context, "key_new_feedback_type");
        String ipa2 = BaiduSimeji.version(context, "");
        String id2 = SimejiMutiPreference.getUserId(context);
        String nid2 = SessionManager.getSessionIDWithoutLogin();
        // Checked separately, so both stored feedback sets can be sent on the same broadcast.
        if (!"".equals(newfeedcontent) && newfeedcontent != null){
            SettingUserFeedbackPageActivity.sendMsg(context, newfeedcontent, newfeedcontact, newfeedtype, ipa2, id2, nid2);
        }
    }
}
