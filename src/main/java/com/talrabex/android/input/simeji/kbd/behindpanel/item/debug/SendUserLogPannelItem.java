/*
 * Debug panel item that serves as its own click listener. Each click starts a new background
 * thread that uploads the user log through BaiduSimeji.sendUserLog.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item.debug;

import android.content.Context;

import com.talrabex.android.input.simeji.kbd.behindpanel.item.BasePannelItem;
import com.talrabex.android.input.simeji.kbd.behindpanel.item.BasePannelItem.OnBasePanneItemClickListener;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class SendUserLogPannelItem extends BasePannelItem implements OnBasePanneItemClickListener{
    /** 上传用户日志 */
    public SendUserLogPannelItem(Context context ) {
        super(context, context.getResources().getDrawable(R.drawable.logo_simeji_new), "上传日志");
        setOnBasePanneItemClickListener(this);
    }
    @Override
    public void onClicked(BasePannelItem pannelItem) {
        // The upload runs off the calling thread so the click handler returns at once. Repeated
        // clicks each start their own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaiduSimeji.sendUserLog(getContext());
            }
        }).start();
    }
    @Override
    public int getLauchCount() { 
        // Fixed zero; it does not depend on any recorded use.
        return 0;
    }
}
