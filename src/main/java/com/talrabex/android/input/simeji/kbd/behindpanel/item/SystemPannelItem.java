/*
 * Base for behind-panel items that send a keyboard event. The constructor resolves the icon and
 * label resources, stores an event code and a user-log code, and registers one internal click
 * handler on the base class. A click counts the log code, hides the behind menu and sends an
 * OpenWnnEvent with the event code. It then calls any follow-up listener a subclass or caller has
 * set.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.co.cymera.openwnn.OpenWnnEvent;

public class SystemPannelItem extends BasePannelItem {
    private static final String TAG = "SYSTEM_PANEL_ITEM";
    int simejiKeyboardEventCode;
    int userLogEventCode;
    protected OpenWnnSimeji simeji;
    OnBasePanneItemClickListener onSystemPanneItemClickListener = null;

    public SystemPannelItem(Context context, int drawableResID, int stringID, int eventCode, int userLogCode, OpenWnnSimeji simeji, String badgeKey) {
        super(context, context.getResources().getDrawable(drawableResID), context.getResources().getString(stringID), badgeKey);
        this.simejiKeyboardEventCode = eventCode;
        this.userLogEventCode = userLogCode;
        this.simeji = simeji;
        // This calls super directly because the overridden setter below only stores the follow-up
        // listener. Going through it would leave the base class with no handler at all.
        super.setOnBasePanneItemClickListener(new OnBasePanneItemClickListener() {
            @Override
            public void onClicked(BasePannelItem pannelItem) {
                UserLog.addCount(userLogEventCode);
                SystemPannelItem.this.simeji.hideBehindMenu();
                SystemPannelItem.this.simeji.onEvent(new OpenWnnEvent(simejiKeyboardEventCode));
                if (onSystemPanneItemClickListener != null) {
                    onSystemPanneItemClickListener.onClicked(pannelItem);
                }
            }
        });
    }

    /**
     * This stores the listener as a follow-up to the internal handler instead of replacing it. A
     * later call replaces the previous follow-up, and null removes it.
     */
    @Override
    public BasePannelItem setOnBasePanneItemClickListener(
            OnBasePanneItemClickListener l) {
        this.onSystemPanneItemClickListener = l;
        return this;
    }

}
