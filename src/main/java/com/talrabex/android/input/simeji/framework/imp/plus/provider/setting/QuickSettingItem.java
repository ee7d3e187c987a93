/*
 * Makes a settings item whose icon opens a detail panel in place of the menu. A tap hides the
 * menu, fills the content container with the subclass's getView and shows it. The panel's close
 * button, if present, reuses the same listener to clear the content and bring the menu back.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zhineng.riyu.shurufangpsagswsb.R;

abstract class QuickSettingItem extends SettingItem {
    public ImageView icon;

    public QuickSettingItem(int iconRes, int labelRes, boolean enable) {
        super(iconRes, labelRes, enable, null);
    }

    @Override
    protected void setEventListener(View v, final ViewGroup menu, final ViewGroup content) {
        icon = (ImageView) v.findViewById(R.id.icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both the icon and the close button, told apart by view id;
                // the item listener runs only when the panel opens.
                if (v.getId() == android.R.id.closeButton) {
                    content.removeAllViews();
                    menu.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                } else {
                    content.setVisibility(View.VISIBLE);
                    menu.setVisibility(View.GONE);

                    content.removeAllViews();
                    final View view = getView(content);

                    View closeView = view.findViewById(android.R.id.closeButton);
                    if (closeView != null) {
                        closeView.setOnClickListener(this);
                    }
                    content.addView(view);
                    if (getListener() != null) {
                        getListener().onClick(v);
                    }
                }
            }
        });
    }

    public abstract View getView(ViewGroup parent);
}
