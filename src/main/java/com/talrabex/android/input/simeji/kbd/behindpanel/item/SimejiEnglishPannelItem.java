/*
 * Adds a behind-panel entry for an external English keyboard. A click adds one to the user-log
 * counter and opens that keyboard's market details page in a new task. The launch count is a fixed
 * maximum rather than a tally.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class SimejiEnglishPannelItem extends BasePannelItem {

    public SimejiEnglishPannelItem(final Context context) {
        super(context,context.getResources().getDrawable(R.drawable.keyboard_panel_english), context.getResources().getString(R.string.behind_menu_english_keyboard));
        /** listener */
        setOnBasePanneItemClickListener(new OnBasePanneItemClickListener() {
            @Override
            public void onClicked(BasePannelItem pannelItem) {
                UserLog.addCount(UserLog.KEYBOARD_BEHIND_PANNEL_EX_ENGLISH_KEYBOARD);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=jp.simeji.extkeyboard.english"));
                // The context is not known to be an Activity, and starting an activity from a
                // non-activity context without this flag fails.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getLauchCount() {
        return Integer.MAX_VALUE;
    }
}
