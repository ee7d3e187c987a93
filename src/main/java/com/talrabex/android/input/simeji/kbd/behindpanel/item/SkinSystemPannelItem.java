/*
 * Sets up the skin gallery entry. The parent handles the click first: it logs code 120, hides the
 * behind menu and sends LAUNCH_SKIN. It then runs the listener set here, which stores false under
 * key_markshow.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class SkinSystemPannelItem extends SystemPannelItem {

    public SkinSystemPannelItem(Context context , final OpenWnnSimeji simeji) {
        super(context, R.drawable.keyboard_panel_skin, R.string.behind_menu_skin_gallery, OpenWnnSimejiEvent.LAUNCH_SKIN, 120, simeji , "badge_key_skin_gallery");

        // SystemPannelItem overrides this setter, so this listener runs after the parent's own
        // click work rather than replacing it.
        setOnBasePanneItemClickListener(new OnBasePanneItemClickListener() {
            @Override
            public void onClicked(BasePannelItem pannelItem) {
                SimejiPreference.save(getContext(), "key_markshow", false);
            }
        });
    }
}
