/*
 * Keeps an in-memory map of red-point states keyed by id, with at most one weakly held observer
 * per id, and spreads a change from one point to its parent, its relative and its same-class
 * group. Callers fill the map with putRedPointData, then call saveRedPointsChange, which stores
 * canShow through the abstract savePreference, recomputes reallyShow and notifies observers.
 * canShow is what a point wants; reallyShow is what observers get once the group cap is applied.
 */
package jp.obdanor.simeji.redmark;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class AbstractRedPointsManager {

    /**
     * Cap on how many points of one same-class group are given reallyShow true, counted in array
     * order.
     */
    public static final int MAX_SAME_SHOW_COUNT = 2;
    public static final String RED_POINTS_PREFERENCE = "red_points_preference";
    protected Map<String, RedPointData> mRedPointMaps;
    /**
     * Held weakly, so registering does not keep the observer alive; a cleared reference is
     * skipped. A second registration for an id replaces the first.
     */
    protected Map<String, WeakReference<IRedPointsObserver>> mRedPointsObservers;

    public AbstractRedPointsManager() {
        mRedPointMaps = new HashMap<String, RedPointData>();
        mRedPointsObservers = new HashMap<String, WeakReference<IRedPointsObserver>>();
    }

    public void putRedPointData(String id, RedPointData data) {
        mRedPointMaps.put(id, data);
    }

    public RedPointData getRedPointData(String id) {
        return mRedPointMaps.get(id);
    }

    public void registerRedPointObserver(String id, IRedPointsObserver o) {
        mRedPointsObservers.put(id, new WeakReference<IRedPointsObserver>(o));
    }

    public void unregisterRedPointObserver(String id) {
        mRedPointsObservers.remove(id);
    }

    /**
     * 存储显示数字红点显示的改变情况，并处理相应的父亲
     * @param context
     * 
     * @param id
     * @param change
     */
    public void saveRedPointsChange(Context context, String id, boolean change) {
        RedPointData data = mRedPointMaps.get(id);
        if (data != null) {
            data.canShow = change;
            // Stores the point's own wish before any derived state is computed, so the saved value
            // is canShow, not the capped reallyShow.
            savePreference(context, id, change);

            // 先处理跟这个红点相关的对应的子页面的红点
            if (data.parentRedPoint != null) {
                RedPointData parent = mRedPointMaps.get(data.parentRedPoint);
                if (parent != null) {
                    if (parent.subPageRedPoints == null) {
                        parent.subPageRedPoints = new HashSet<String>();
                    }
                    if (change) {
                        parent.subPageRedPoints.add(id);
                    } else {
                        parent.subPageRedPoints.remove(id);
                    }
                    if (parent.isShowNum && parent.subPageRedPoints.size() == 0) {
                        parent.canShow = false;
                    }

                    // A showing child always turns the parent on; a hiding child turns it off only
                    // when no sub-page is left. Example: children A and B showing, A hides, the
                    // set becomes {B} and the parent stays on; then B hides, the set is empty and
                    // the parent is saved as false.
                    if (change) { // 显示
                        parent.canShow = true;
                        savePreference(context, data.parentRedPoint, true);
                    } else { // 取消显示
                        if (parent.subPageRedPoints == null || parent.subPageRedPoints.size() == 0) {
                            parent.canShow = false;
                            savePreference(context, data.parentRedPoint, false);
                        }
                    }

                    // A parent inside a same-class group is recomputed from its own index onward;
                    // otherwise its shown state is just canShow.
                    if (parent.sameClassRedPointsArrays != null && parent.sameClassRedPointsArrays.length > 0) {
                        processSameClassRedPoints(parent.sameClassRedPointsArrays, parent.index);
                    } else {
                        parent.reallyShow = parent.canShow;
                    }
                    // The parent's observer may already have been called inside
                    // processSameClassRedPoints when the parent sits at its index in its group, so
                    // observers must tolerate repeated calls.
                    WeakReference<IRedPointsObserver> observer = mRedPointsObservers.get(data
                            .parentRedPoint);
                    if (observer != null && observer.get() != null) {
                        observer.get().notifyRedPointChange(parent.reallyShow);
                    }
                }
            }

            if (data.relativeRedPoint != null) {
                RedPointData relative = mRedPointMaps.get(data.relativeRedPoint);
                if (relative != null) {
                    relative.canShow = change;
                    savePreference(context, data.relativeRedPoint, change);
                    // 处理所有同类的红点
                    if (relative.sameClassRedPointsArrays != null
                            && relative.sameClassRedPointsArrays.length > 0) {
                        processSameClassRedPoints(relative.sameClassRedPointsArrays,
                                relative.index);
                    } else {
                        // data.canShow equals change here, so the relative's reallyShow matches
                        // its new canShow.
                        relative.reallyShow = data.canShow;
                    }
                }
                WeakReference<IRedPointsObserver> observer = mRedPointsObservers.get(data
                        .relativeRedPoint);
                if (relative != null && observer != null && observer.get() != null) {
                    observer.get().notifyRedPointChange(relative.reallyShow);
                }
            }

            // 处理所有同类的红点
            if (data.sameClassRedPointsArrays != null && data.sameClassRedPointsArrays.length > 0) {
                processSameClassRedPoints(data.sameClassRedPointsArrays, data.index);
            } else {
                data.reallyShow = data.canShow;
            }
            WeakReference<IRedPointsObserver> selfObserver = mRedPointsObservers.get(id);
            if (selfObserver != null && selfObserver.get() != null) {
                selfObserver.get().notifyRedPointChange(data.reallyShow);
            }
        }
    }

    /**
     * 
     * @param sameClassIds 预处理的数组
     * @param start 起点
     */
    protected void processSameClassRedPoints(String[] sameClassIds, int start) {
        // A negative start rebuilds the group from entry 0 without notifying anyone. A start of
        // zero or more leaves earlier entries alone, counts those already shown, then reassigns
        // and notifies every entry from start to the end. A null or empty array does nothing.
        if (sameClassIds != null && sameClassIds.length > 0) {
            if (start < 0) {
                int count = 0;
                for (int i = 0; i < sameClassIds.length; i++) {
                    RedPointData data = getRedPointData(sameClassIds[i]);
                    // Example with canShow [true, true, false, true]: entries 0 and 1 are shown,
                    // count reaches 2 and the loop breaks, so entries 2 and 3 keep their previous
                    // reallyShow.
                    if (data != null && data.canShow && count < MAX_SAME_SHOW_COUNT) {
                        count++;
                        data.reallyShow = true;
                    } else {
                        if (data != null) {
                            data.reallyShow = false;
                        }
                    }
                    if (count == MAX_SAME_SHOW_COUNT) {
                        break;
                    }
                }
            } else {
                int count = 0;
                // start must not exceed the array length, since every entry before it is read by
                // index.
                for (int i = 0; i < start; i++) {
                    RedPointData data = getRedPointData(sameClassIds[i]);
                    if (data != null && data.reallyShow) {
                        count++;
                    }
                }

                // Example with start 3 and reallyShow [true, false, true] before it: count is 2,
                // so the else branch hides and notifies entries 3 onward even if they want to
                // show.
                if (count < MAX_SAME_SHOW_COUNT) {
                    for (; start < sameClassIds.length; start++) {
                        RedPointData data = getRedPointData(sameClassIds[start]);
                        if (data != null && data.canShow && count < MAX_SAME_SHOW_COUNT) {
                            count++;
                            data.reallyShow = true;
                        } else {
                            if (data != null) {
                                data.reallyShow = false;
                            }
                        }
                        WeakReference<IRedPointsObserver> mr = mRedPointsObservers
                                .get(sameClassIds[start]);
                        if (data != null && mr != null && mr.get() != null) {
                            mr.get().notifyRedPointChange(data.reallyShow);
                        }
                    }
                } else {
                    for (; start < sameClassIds.length; start++) {
                        RedPointData data = getRedPointData(sameClassIds[start]);
                        if (data != null) {
                            data.reallyShow = false;
                        }
                        WeakReference<IRedPointsObserver> mr = mRedPointsObservers
                                .get(sameClassIds[start]);
                        if (data != null && mr != null && mr.get() != null) {
                            mr.get().notifyRedPointChange(data.reallyShow);
                        }
                    }
                }

            }
        }
    }

    /**
     * Persists one point's canShow under its id; called for the point, its parent and its
     * relative.
     */
    public abstract void savePreference(Context cxt, String id, boolean change);

    /**
     * Returns the stored value for id, or the third argument when nothing is stored.
     */
    public abstract boolean loadPreference(Context cxt, String id, boolean change);
}
