/*
 * Shows a native ad slot as a panel tile. Until updateView supplies an ad view, getView inflates a
 * placeholder with a loading label and a front background that slides on an endless loop.
 * loadAdError replaces the placeholder with a no-signal icon and text, and setLabel replaces the
 * text and hides the icon. getView builds the view once and keeps it only through the weak
 * viewRef, so an ad view passed to updateView is used only when the view is next built.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.ref.WeakReference;

import jp.obdanor.simeji.util.DensityUtil;

public class AdPannelItem extends BasePannelItem {

    private OnBasePanneItemClickListener onPanneItemClickListener = null;

    /**
     * Created only when the placeholder is built. loadAdError stops it by clearing the animation
     * from the front background.
     */
    private Animation mTAnimation;

    private OpenWnnSimeji simeji;

    /**
     * Ad view handed in through updateView. It stays null until then, and getView inflates the
     * placeholder layout while it is null.
     */
    private View mAdView;

    public AdPannelItem(Context context, OpenWnnSimeji simeji) {
        // No icon drawable is passed. The loading string becomes the label that the placeholder
        // shows.
        super(context, null, context.getString(R.string.ad_loading));
        this.simeji = simeji;
        mAdView = null;
    }

    @Override
    public int getLauchCount() {
        // Returns a fixed value instead of the count that BasePannelItem reads from preferences.
        return 2147483643;
    }

    /**
     * 在初始化或更新UI时，会调用。
     *
     * 有FB的Ad View时直接使用，否则显示加载中的Label和动画（如果FB AD的Label显示不全，可以在这里修改R.layout.fb_native_ad_for_panel_item.xml
     * ）
     */
    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        // The view is built only when nothing is cached or the cached view has been collected. In
        // either case, the convertView passed in is discarded.
        if (viewRef == null || viewRef.get() == null) {
            ViewHolder holder = new ViewHolder();
            if (mAdView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fb_native_ad_for_panel_item, parent, false);
            } else {
                convertView = mAdView;
            }
            holder.icon = (ImageView) convertView.findViewById(R.id.nativeAdIcon);
            holder.label = (TextView) convertView.findViewById(R.id.nativeAdTitle);
            // Label最多显示两行
            holder.label.setMaxLines(2);
            holder.btn = (Button) convertView.findViewById(R.id.nativeAdCallToAction);
            // The call-to-action button is hidden in both the placeholder and the ad view.
            holder.btn.setVisibility(View.GONE);
            // The view is held weakly, so once it is collected the next getView builds it again
            // and picks up any ad view set in the meantime.
            viewRef = new WeakReference<View>(convertView);
            if (mAdView == null) {

                // 广告未加载时显示加载中的Label
                holder.label.setText(label);
            }
            if (mAdView == null) {
                // 加载中的动画，加载失败时在loadAdError里停止
                View frontView = convertView.findViewById(R.id.nativeAdIconFrontbg);
                // Moves horizontally from 0 to the pixel width DensityUtil returns for 40, over
                // 2000 ms, restarting from the start on each repeat.
                mTAnimation = new TranslateAnimation(0, DensityUtil.dp2px(simeji.getApplicationContext(), 40), 0, 0);
                frontView.setAnimation(mTAnimation);
                mTAnimation.setDuration(2000);
                mTAnimation.setRepeatMode(Animation.RESTART);
                mTAnimation.setRepeatCount(Animation.INFINITE);
                mTAnimation.start();
            }
            // The holder is stored as the tag so loadAdError and setLabel can reach the icon and
            // label later.
            convertView.setTag(holder);
        } else {
            convertView = viewRef.get();
        }

        return convertView;
    }

    /**
     * A null argument is ignored, so once an ad view is set it is never cleared. The new view is
     * shown only when getView next builds its view.
     */
    public void updateView(View aView) {
        if (aView != null) {
            mAdView = aView;
        }
    }

    /**
     * Does nothing if the view was never built or has been collected. Otherwise it stops the
     * loading slide and hides the front background.
     */
    public void loadAdError() {
        if (viewRef != null && viewRef.get() != null) {
            View adiconbg = viewRef.get().findViewById(R.id.nativeAdIconFrontbg);
            adiconbg.clearAnimation();
            adiconbg.setVisibility(View.GONE);
            ViewHolder holder = (ViewHolder) viewRef.get().getTag();
            holder.icon.setImageResource(R.drawable.setting_rank_nosignal);
            holder.label.setText(R.string.ranking_network_nosignal);
        }
    }

    /**
     * Skips the update when there is no cached view or no holder tag. When it does update, the
     * icon is hidden so only the text remains.
     */
    public void setLabel(String text) {
        if (viewRef != null && viewRef.get() != null) {
            ViewHolder holder = (ViewHolder) viewRef.get().getTag();
            if (holder != null) {
                holder.icon.setVisibility(View.GONE);
                holder.label.setText(text);
            }
        }
    }
}
