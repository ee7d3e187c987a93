/*
 * Adds a panel item that opens the toolbox app wall through ToolboxFacade. Each click adds one to
 * user-log counter 925.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.ad.ToolboxFacade;

public class ToolboxAdPannelItem extends BasePannelItem {

    public ToolboxAdPannelItem(Context context , OpenWnnSimeji simeji) {
        super(context , context.getResources().getDrawable(R.drawable.pannel_toolbox_icon) , context.getResources().getString(R.string.ad_toolbox_pannel_text));
        setOnBasePanneItemClickListener(new OnBasePanneItemClickListener() {
            @Override
            public void onClicked(BasePannelItem pannelItem) {
                ToolboxFacade.showFbWallApp(getContext());
                UserLog.addCount(925);
            }
        });
    }

    @Override
    public int getLauchCount() {
        // Returns a fixed value five below Integer.MAX_VALUE, so the count is never taken from
        // real launches.
        return Integer.MAX_VALUE - 5;
    }

}
