/*
 * Single shared observable that broadcasts tab UI events to its registered observers.
 */
package jp.obdanor.simeji.widget;

import java.util.Observable;

public class ViewPagerTabsObservable extends Observable {

    public static final String TAG = "ViewPagerTabsObservable";
    public static ViewPagerTabsObservable sInstance = new ViewPagerTabsObservable();

    public void notice(ViewPagerTabsUIEventObject obj) {
        // Observable only notifies while marked changed, so the flag is set first.
        setChanged();
        notifyObservers(obj);
    }
}
