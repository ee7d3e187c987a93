/*
 * Wraps another launchable provider so that it still shows in the launcher with that provider's
 * icon and label, but opening it only shows a centered, theme-styled message instead of the
 * target's content. The wrapper registers with the target's plus manager under its own fixed KEY,
 * so it stays distinct from the provider it mirrors.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrabex.android.input.simeji.framework.AbstractLaunchableProvider;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.theme.ThemeManager;

public class UnsupportedProvider extends AbstractLaunchableProvider {
    public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.unsupport";
    private AbstractLaunchableProvider mTargetProvider;

    public UnsupportedProvider(AbstractLaunchableProvider target) {
        // The target must be non-null, because its plus manager is read before anything else and
        // reused here.
        super(target.getPlusManager(), KEY);
        mTargetProvider = target;
    }

    @Override
    public Drawable getLauncherIcon(Context context) {
        return mTargetProvider.getLauncherIcon(context);
    }

    @Override
    public CharSequence getLauncherLabel(Context context) {
        return mTargetProvider.getLauncherLabel(context);
    }

    /**
     * Clicking does nothing. The message view from getInputView is the only thing this provider
     * shows.
     */
    @Override
    public void onClicked() {
    }

    @Override
    public View getInputView(Context context) {
        TextView content = new TextView(context);
        content.setGravity(Gravity.CENTER);
        content.setText(R.string.symbol_not_support_emoji);
        content.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getSymbolCategoryItemBackground(context));
        content.setTextColor(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(context));
        content.setTextSize(14.0f);
        // The view fills its parent, so the centered gravity places the message in the middle of
        // the whole input area.
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return content;
    }

    /**
     * No badge is ever shown for this placeholder.
     */
    @Override
    protected int getBadgeCount() {
        return 0;
    }
}
