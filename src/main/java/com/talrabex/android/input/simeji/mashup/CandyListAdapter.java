/*
 * Adapter for candidate-provider components: a tap closes the owning activity's selection dialog,
 * if one exists, and asks that activity to launch the chosen component with an empty replace
 * string.
 */
package com.talrabex.android.input.simeji.mashup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

class CandyListAdapter extends IconTextListAdapter {
    final MushroomProxyActivity activity;
    public CandyListAdapter(MushroomProxyActivity activity, final Context context, final PackageManager pm,
            final List<ResolveInfo> list) {
        super(activity, context, pm, list);
        this.activity = activity;
    }

    @Override
    protected void clickItem(final MushroomItem item) {
        if (activity.mMushroomDialog != null) {
            activity.mMushroomDialog.dismiss();
        }
        // No use count is stored here, so taps never change the order of these entries.
        activity.startCandyActivity(item.pack, item.clazz, "");
    }
}
