/*
 * Describes one icon-and-label entry of the provider settings grid and builds its row view.
 * getView inflates the shared row layout, applies theme colours and links the badge to the red
 * point named by badgeName. It then calls processView, whose setEventListener hook subclasses
 * override to replace the icon's click handling. setOnClickListener wraps the caller's listener so
 * that a tap first clears that red point. The item also observes red point changes and shows or
 * hides the badge to match.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.redmark.IRedPointsObserver;
import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.theme.ThemeManager;

/**
 * 设置项
 */
class SettingItem implements IRedPointsObserver {
    public int iconRes;
    public int labelRes;
    public String badgeName = null;
    public ImageView icon = null;
    public boolean enable = true;
    /**
     * Set from the last built row and read by notifyRedPointChange; while it is null, red point
     * updates are ignored.
     */
    protected View badge = null;
    private View.OnClickListener listener;

    public SettingItem(int iconRes, int labelRes, boolean enable, View.OnClickListener listener) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.enable = enable;
        setOnClickListener(listener);
    }

    public SettingItem setBadgeName(String key) {
        this.badgeName = key;
        return this;
    }

    public View.OnClickListener getListener() {
        return this.listener;
    }

    public View getView(View contentView, ViewGroup parent, ViewGroup menu, ViewGroup content) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_provider_setting, parent, false);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        TextView label = (TextView) v.findViewById(R.id.label);
        badge = v.findViewById(R.id.badge);
        // With a name, the badge shows at once when the red point is really showing, and the item
        // registers for later changes; without a name the badge is hidden.
        if(badgeName != null) {
            RedPointData data = MainProcessRedPointManager.getInstance().getRedPointData(badgeName);
            if(data != null && data.reallyShow) {
                notifyRedPointChange(true);
            }
            MainProcessRedPointManager.getInstance().registerRedPointObserver(badgeName, this);
        } else {
            badge.setVisibility(View.GONE);
        }

        icon.setImageResource(iconRes);
        icon.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getQuickSettingItemBackgroundDrawable(parent.getContext()));
        icon.setColorFilter(ThemeManager.getInstance().getCurTheme().getQuickSettingItemIconColor(parent.getContext()), PorterDuff.Mode.SRC_ATOP);
        label.setText(labelRes);
        label.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(parent.getContext()));
        processView(v, menu, content);
        return v;
    }

    public SettingItem setOnClickListener(final View.OnClickListener listener) {
        // The wrapper is built even for a null listener, so getListener never returns null after
        // construction and the red point clearing still happens.
        this.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPointData data = MainProcessRedPointManager.getInstance().getRedPointData(badgeName);
                if(data != null && (data.canShow || data.reallyShow)) {
                    MainProcessRedPointManager.getInstance().saveRedPointsChange(v.getContext(), badgeName, false);
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        return this;
    }

    public final void processView(View v, ViewGroup menu, ViewGroup content) {
        // The row's enabled state is applied before the subclass hook installs its handlers.
        v.setEnabled(enable);
        setEventListener(v, menu, content);
    }

    protected void setEventListener(View v, ViewGroup menu, ViewGroup content) {
        // Default handling: the icon click goes straight to the wrapped listener.
        icon = (ImageView) v.findViewById(R.id.icon);
        icon.setOnClickListener(listener);
    }

    public void updateTheme(Context context) {
    }

    @Override
    public void notifyRedPointChange(boolean change) {
        if(badge != null) {
            badge.setVisibility(change? View.VISIBLE: View.GONE);
        }
    }
}
