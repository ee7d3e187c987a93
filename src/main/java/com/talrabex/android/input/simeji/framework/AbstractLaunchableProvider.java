/*
 * Base for a provider that launches by calling run and shows a badge on a candidate bar icon. The
 * icon view is held through a weak reference and is checked for presence before every badge
 * update. Subclasses supply getBadgeCount, and the badge animation comes from getBadgeAnimation.
 */
package com.talrabex.android.input.simeji.framework;

import java.lang.ref.WeakReference;

import jp.obdanor.simeji.redmark.IRedPointsObserver;
import jp.obdanor.simeji.theme.CandidateIconThemeImageView;

public abstract class AbstractLaunchableProvider extends AbstractProvider implements IBadgable,
        ILauchable, IRedPointsObserver {

    private WeakReference<CandidateIconThemeImageView> badgeViewRef;

    public AbstractLaunchableProvider(IPlusManager plusManager, String name) {
        super(plusManager, name);
    }

    @Override
    public void onLaunch() {
        run();
    }

    /**
     * Updates the badge only when the count is positive and the view is still alive; a zero count
     * leaves any existing badge unchanged.
     */
    @Override
    public void onRegister() {
        int badgeCount = getBadgeCount();
        if (badgeCount > 0 && badgeViewRef != null && badgeViewRef.get() != null) {
            badgeViewRef.get().setBadgeAnimation(
                    getBadgeAnimation(badgeCount, badgeViewRef.get()), 0);
        }
    }

    protected abstract int getBadgeCount();

    /**
     * A null view is ignored and the previous reference is kept; a non-null one gets the animation
     * for the current count straight away, even when that count is zero.
     */
    @Override
    public void setBadgeView(CandidateIconThemeImageView badgeView) {
        if (badgeView != null) {
            badgeViewRef = new WeakReference<CandidateIconThemeImageView>(badgeView);
            badgeView.setBadgeAnimation(
                    getBadgeAnimation(getBadgeCount(), badgeView), 0);
        }
    }

    protected WeakReference<CandidateIconThemeImageView> getBadgeViewRef() {
        return badgeViewRef;
    }

    /**
     * Showing asks for the animation with a count of 1; hiding passes null to remove it.
     */
    @Override
    public void notifyRedPointChange(boolean isShow) {
        if (badgeViewRef != null) {
            CandidateIconThemeImageView view = badgeViewRef.get();
            if (view != null) {
                if (isShow) {
                    view.setBadgeAnimation(getBadgeAnimation(1, view), 0);
                } else {
                    view.setBadgeAnimation(null, 0);
                }
            }
        }
    }
}
