package jp.obdanor.simeji.widget;

import java.util.EventObject;

/**
 * An event for the tab bars, sent through ViewPagerTabsObservable.
 */
public class ViewPagerTabsUIEventObject extends EventObject {

    public enum EventType {
        PREMIUM_LABEL_OFF
    }

    private final EventType mType;

    public ViewPagerTabsUIEventObject(Object source, EventType type) {
        super(source);
        mType = type;
    }

    public EventType getType() {
        return mType;
    }
}
