/*
 * A status toggle item that stays clickable while disabled. Instead of toggling, a disabled item
 * shows a toast with the message given at construction. Each time the view is bound, the stored
 * boolean is reread from preferences. A click flips it, saves it, updates the selection and icon
 * tint, then notifies the click listener and the status listener, in that order.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.theme.ThemeManager;

public class DisableTipStatusSettingItem extends StatusSettingItem {
    boolean disable = false;
    int disableTipsRes;

    public DisableTipStatusSettingItem(int iconRes, int labelRes, boolean enabled, String statusKey, boolean defaulValue, int disableTipsRes) {
        // Passes true to the superclass so the item is never drawn as disabled. The real disabled
        // state is kept locally in disable.
        super(iconRes, labelRes, true, statusKey, defaulValue);
        disable = !enabled;
        this.disableTipsRes = disableTipsRes;
    }

    @Override
    protected void setEventListener(View root, ViewGroup plusMaskLayer, ViewGroup buttonLayout) {
        final Context context = root.getContext();
        value = SimejiPreference.getBooleanPreference(context, statusKey, defaulValue);
        // Selected only when the stored value is true and the item is enabled. A disabled item
        // with a stored true value looks unselected.
        root.setSelected(value && !disable);
        ImageView icon = (ImageView) root.findViewById(R.id.icon);
        if (value && !disable)
            icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconSelectedColor(context), PorterDuff.Mode.SRC_ATOP);
        else
            icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconColor(context), PorterDuff.Mode.SRC_ATOP);

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When disabled, the click shows the toast and returns early, so the value, the
                // preference and the listeners are left untouched.
                if (disable) {
                    Toast.makeText(v.getContext(), disableTipsRes, Toast.LENGTH_SHORT).show();
                    return;
                }
                value = !value;
                SimejiPreference.save(v.getContext(), statusKey, value);
                // The toggle is reachable only when not disabled, so value alone decides the
                // selection here.
                root.setSelected(value);
                // v is the icon itself, and View.findViewById returns the view when its own id
                // matches, so this yields the same ImageView.
                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                if (value)
                    icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconSelectedColor(v.getContext()), PorterDuff.Mode.SRC_ATOP);
                else
                    icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconColor(v.getContext()), PorterDuff.Mode.SRC_ATOP);
                if (getListener() != null)
                    getListener().onClick(v);
                if (onStatusChangedListener != null)
                    onStatusChangedListener.onStatusChanged(DisableTipStatusSettingItem.this, value);
            }
        });
    }
}
