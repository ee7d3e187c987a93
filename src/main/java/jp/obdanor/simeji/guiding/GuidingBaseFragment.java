/*
 * Base for guide pages: onCreateView copies the host GuidingActivity's shared callback into
 * mCallback, then delegates view building to onContentView, which subclasses override.
 */
package jp.obdanor.simeji.guiding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GuidingBaseFragment extends Fragment {

    /**
     * Stays null when the host is not a GuidingActivity, which is why the click listeners check it
     * before use.
     */
    protected IClickListener mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null && getActivity() instanceof GuidingActivity) {
            GuidingActivity activity = (GuidingActivity) getActivity();
            if (activity.getmCallback() != null) {
                mCallback = activity.getmCallback();
            }
        }
        return onContentView(inflater, container, savedInstanceState);
    }

    protected View onContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
