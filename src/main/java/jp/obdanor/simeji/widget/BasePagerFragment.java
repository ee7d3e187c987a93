/*
 * Pager page fragment that calls refreshData when it is resumed while visible, or when it becomes
 * visible to the user. These calls repeat on each such event until the subclass calls
 * setDataLoaded.
 */
package jp.obdanor.simeji.widget;

import android.support.v4.app.Fragment;

public abstract class BasePagerFragment extends Fragment {

    private boolean mDataLoaded;

    @Override
    public void onResume() {
        super.onResume();
        // Covers a page that is already visible when it resumes, since no visibility change would
        // trigger the load then.
        if (!mDataLoaded && getUserVisibleHint()) {
            refreshData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && !mDataLoaded){
            refreshData();
        }
    }

    public abstract void refreshData();

    public void setDataLoaded(){
        mDataLoaded = true;
    }
}
