/*
 * Makes a toggle setting backed by a boolean preference under statusKey. When a row is bound, the
 * stored value sets the row's selected state and the icon tint; the default is used when nothing
 * is stored. Each icon tap flips the value, saves it and updates both. It then calls the item
 * listener and then the status listener.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.theme.ThemeManager;

class StatusSettingItem extends SettingItem {
    public String statusKey = null;
    /**
     * Current toggle state, loaded from the preference whenever a row is bound and flipped on each
     * tap.
     */
    public boolean value;
    public boolean defaulValue;
    public IOnStatusChangedListener onStatusChangedListener;

    public StatusSettingItem(int iconRes, int labelRes, boolean enable, String statusKey, boolean defaultValue) {
        super(iconRes, labelRes, enable, null);
        this.statusKey = statusKey;
        this.defaulValue = defaultValue;
    }

    public StatusSettingItem setOnStatusChangedListener(IOnStatusChangedListener listener) {
        this.onStatusChangedListener = listener;
        return this;
    }

    @Override
    protected void setEventListener(View v, final ViewGroup menu, final ViewGroup content) {
        final Context context = v.getContext();
        final View row = v;
        value = SimejiPreference.getBooleanPreference(context, statusKey, defaulValue);
        v.setSelected(value);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        if (value) {
            icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconSelectedColor(context), PorterDuff.Mode.SRC_ATOP);
        } else {
            icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconColor(context), PorterDuff.Mode.SRC_ATOP);
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with nothing stored and default false, the first tap sets true, saves
                // it, selects the row, applies the selected tint and reports true.
                value = !value;
                SimejiPreference.save(v.getContext(), statusKey, value);
                row.setSelected(value);

                // Here v is the icon itself, and findViewById on a view returns that view when its
                // own id matches.
                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                if (value) {
                    icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconSelectedColor(v.getContext()), PorterDuff.Mode.SRC_ATOP);
                } else {
                    icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconColor(v.getContext()), PorterDuff.Mode.SRC_ATOP);
                }
                if (getListener() != null) {
                    getListener().onClick(v);
                }
                if (onStatusChangedListener != null) {
                    onStatusChangedListener.onStatusChanged(StatusSettingItem.this, value);
                }
            }
        });
    }

    /**
     * Receives the item and its new value after the preference has been saved.
     */
    public interface IOnStatusChangedListener {
        void onStatusChanged(StatusSettingItem changedTo, boolean value);
    }
}
