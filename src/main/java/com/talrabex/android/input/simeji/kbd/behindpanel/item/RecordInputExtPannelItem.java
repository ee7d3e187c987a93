/*
 * Behind-panel entry that launches the external activity named by className in packageName. A tap
 * logs a count, then asks the package manager whether the package is installed. If it is missing,
 * its store details page opens in a new task; otherwise the behind menu is hidden and
 * simeji.invokeMushroomDirect is called with the class and package.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class RecordInputExtPannelItem extends BasePannelItem {
    OpenWnnSimeji simeji;

    /**
     * Also passed to the base class as the item's badge id.
     */
    static String className = "jp.simeji.mushroom.recordinput.RecordInputActivity";
    static String packageName = "jp.simeji.mushroom.recordinput";

    public RecordInputExtPannelItem(Context context, OpenWnnSimeji simeji) {
        super(context, context.getResources().getDrawable(R.drawable.keyboard_panel_record_input),
                context.getResources().getString(R.string.behind_menu_rec_input), className);
        this.simeji = simeji;
        setOnBasePanneItemClickListener(new BasePannelItem.OnBasePanneItemClickListener() {

            @Override
            public void onClicked(BasePannelItem item) {
                UserLog.addCount(118);


                // Only the exception matters here; the returned PackageInfo is ignored. If the
                // package is missing, the store page opens and the method returns before the menu
                // is hidden.
                try {
                    getContext().getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    String uri = "market://details?id="+packageName;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    return;
                }

                // The menu is hidden before the external activity is invoked, in the same order as
                // the contact-picker item.
                RecordInputExtPannelItem.this.simeji.hideBehindMenu();
                RecordInputExtPannelItem.this.simeji.invokeMushroomDirect(className,packageName);

            }
        });
    }
    
}
