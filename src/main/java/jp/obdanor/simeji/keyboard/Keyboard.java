package jp.obdanor.simeji.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard layout read from an XML file in the framework format: &lt;Keyboard&gt; with
 * &lt;Row&gt;s of &lt;Key&gt;s, using the android:keyWidth, keyHeight, horizontalGap,
 * verticalGap, codes, keyLabel, keyIcon, iconPreview, popupKeyboard, isRepeatable, keyEdgeFlags
 * and keyboardMode attributes (sizes in pixels or in % of the keyboard width, "%p").
 */
public class Keyboard {
    public static final int EDGE_LEFT = 0x01;
    public static final int EDGE_RIGHT = 0x02;
    public static final int EDGE_TOP = 0x04;
    public static final int EDGE_BOTTOM = 0x08;

    public static final int KEYCODE_SHIFT = -1;
    public static final int KEYCODE_MODE_CHANGE = -2;
    public static final int KEYCODE_CANCEL = -3;
    public static final int KEYCODE_DONE = -4;
    public static final int KEYCODE_DELETE = -5;

    private static final int[] ATTRS_KEYBOARD = {
            android.R.attr.keyWidth, android.R.attr.keyHeight,
            android.R.attr.horizontalGap, android.R.attr.verticalGap};
    private static final int[] ATTRS_ROW = {
            android.R.attr.rowEdgeFlags, android.R.attr.keyboardMode};
    private static final int[] ATTRS_KEY = {
            android.R.attr.codes, android.R.attr.keyLabel, android.R.attr.keyIcon,
            android.R.attr.iconPreview, android.R.attr.popupKeyboard,
            android.R.attr.isRepeatable, android.R.attr.keyEdgeFlags,
            android.R.attr.isModifier, android.R.attr.isSticky, android.R.attr.keyOutputText,
            android.R.attr.popupCharacters};

    /** A key of the layout. */
    public static class Key {
        public int[] codes;
        public CharSequence label;
        public Drawable icon;
        public Drawable iconPreview;
        /** The icon without its shadow, drawn where the skin has no shadow */
        public Drawable iconNonShadow;
        /** The resource name of icon ("keys_a"), for finding its shadowless form ("keys_a_b") */
        public String iconRef;
        public CharSequence text;
        public CharSequence popupCharacters;
        public int popupResId;
        public int x;
        public int y;
        public int width;
        public int height;
        public int gap;
        public boolean sticky;
        public boolean modifier;
        public boolean repeatable;
        public int edgeFlags;
        public boolean pressed;
        public boolean on;
        /** Shown in the selected state (a toggle key waiting for its next press) */
        public boolean selected;
        /** A function key (not a character) */
        public boolean functionKey;

        private final Keyboard mKeyboard;

        private static final int[] STATE_NORMAL = {};
        private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
        private static final int[] STATE_SELECTED = {android.R.attr.state_selected};

        public Key(Keyboard keyboard) {
            mKeyboard = keyboard;
        }

        public void onPressed() {
            pressed = !pressed;
        }

        public void onReleased(boolean inside) {
            pressed = !pressed;
        }

        public void onSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * @return true if the point lies inside this key, or in the gap an edge key owns
         */
        public boolean isInside(int x, int y) {
            android.graphics.Rect r = mKeyboard.getResponseRect(this);
            boolean leftEdge = (edgeFlags & EDGE_LEFT) > 0;
            boolean rightEdge = (edgeFlags & EDGE_RIGHT) > 0;
            boolean topEdge = (edgeFlags & EDGE_TOP) > 0;
            boolean bottomEdge = (edgeFlags & EDGE_BOTTOM) > 0;
            return (x >= r.left || (leftEdge && x <= r.right))
                    && (x < r.right || (rightEdge && x >= r.left))
                    && (y >= r.top || (topEdge && y <= r.bottom))
                    && (y < r.bottom || (bottomEdge && y >= r.top));
        }

        public int squaredDistanceFrom(int x, int y) {
            int xDist = this.x + width / 2 - x;
            int yDist = this.y + height / 2 - y;
            return xDist * xDist + yDist * yDist;
        }

        public int[] getCurrentDrawableState() {
            if (pressed) {
                return STATE_PRESSED;
            }
            if (selected || on) {
                return STATE_SELECTED;
            }
            return STATE_NORMAL;
        }
    }

    protected final Context mContext;
    private final List<Key> mKeys = new ArrayList<Key>();
    private int mTotalWidth;
    private int mTotalHeight;
    private final int mDisplayWidth;
    private int mDefaultWidth;
    private int mDefaultHeight;
    private int mDefaultHorizontalGap;
    private int mDefaultVerticalGap;
    private boolean mShifted;
    private Key mShiftKey;
    /** The keyboardMode of the row read (a R.id value, 0 for none) */
    public int mKeyboardMode;

    public Keyboard(Context context, int xmlLayoutResId) {
        this(context, xmlLayoutResId, 0);
    }

    public Keyboard(Context context, int xmlLayoutResId, int modeId) {
        mContext = context;
        mDisplayWidth = context.getResources().getDisplayMetrics().widthPixels;
        mDefaultWidth = mDisplayWidth / 10;
        mDefaultHeight = mDefaultWidth;
        mKeyboardMode = modeId;
        loadKeyboard(context.getResources(), xmlLayoutResId);
    }

    /**
     * @return the area a key answers to; subclasses may shift it
     */
    protected android.graphics.Rect getResponseRect(Key key) {
        return new android.graphics.Rect(key.x, key.y, key.x + key.width, key.y + key.height);
    }

    private static int getDimension(TypedArray a, int index, int base, int defValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defValue;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return a.getDimensionPixelOffset(index, defValue);
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            return Math.round(a.getFraction(index, base, base, defValue));
        }
        return defValue;
    }

    private void loadKeyboard(Resources res, int xmlId) {
        if (xmlId == 0) {
            return;
        }
        XmlResourceParser parser = res.getXml(xmlId);
        int x = 0;
        int y = 0;
        int rowHeight = mDefaultHeight;
        int rowGap = mDefaultVerticalGap;
        int rowEdgeFlags = 0;
        boolean inRow = false;
        boolean skipRow = false;
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Keyboard".equals(tag)) {
                        TypedArray a = res.obtainAttributes(parser, ATTRS_KEYBOARD);
                        mDefaultWidth = getDimension(a, 0, mDisplayWidth, mDisplayWidth / 10);
                        mDefaultHeight = getDimension(a, 1, mDisplayWidth, 50);
                        mDefaultHorizontalGap = getDimension(a, 2, mDisplayWidth, 0);
                        mDefaultVerticalGap = getDimension(a, 3, mDisplayWidth, 0);
                        a.recycle();
                    } else if ("Row".equals(tag)) {
                        inRow = true;
                        x = 0;
                        TypedArray a = res.obtainAttributes(parser, ATTRS_KEYBOARD);
                        rowHeight = getDimension(a, 1, mDisplayWidth, mDefaultHeight);
                        rowGap = getDimension(a, 3, mDisplayWidth, mDefaultVerticalGap);
                        a.recycle();
                        TypedArray r = res.obtainAttributes(parser, ATTRS_ROW);
                        rowEdgeFlags = r.getInt(0, 0);
                        int mode = r.getResourceId(1, 0);
                        r.recycle();
                        skipRow = mode != 0 && mode != mKeyboardMode;
                    } else if ("Key".equals(tag) && inRow && !skipRow) {
                        Key key = createKey(res, parser, x, y, rowHeight, rowEdgeFlags);
                        mKeys.add(key);
                        if (key.codes[0] == KEYCODE_SHIFT) {
                            mShiftKey = key;
                        }
                        x += key.gap + key.width;
                        if (x > mTotalWidth) {
                            mTotalWidth = x;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "Row".equals(parser.getName())) {
                    if (inRow && !skipRow) {
                        y += rowGap + rowHeight;
                    }
                    inRow = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        mTotalHeight = y - mDefaultVerticalGap;
    }

    private Key createKey(Resources res, XmlResourceParser parser, int x, int y, int rowHeight,
            int rowEdgeFlags) {
        Key key = new Key(this);
        TypedArray a = res.obtainAttributes(parser, ATTRS_KEYBOARD);
        key.width = getDimension(a, 0, mDisplayWidth, mDefaultWidth);
        key.height = getDimension(a, 1, mDisplayWidth, rowHeight);
        key.gap = getDimension(a, 2, mDisplayWidth, mDefaultHorizontalGap);
        a.recycle();
        key.x = x + key.gap;
        key.y = y;
        TypedArray k = res.obtainAttributes(parser, ATTRS_KEY);
        TypedValue codesValue = k.peekValue(0);
        if (codesValue != null && codesValue.type == TypedValue.TYPE_INT_DEC) {
            key.codes = new int[] {codesValue.data};
        } else if (codesValue != null && codesValue.type == TypedValue.TYPE_STRING) {
            String[] parts = codesValue.string.toString().split(",");
            key.codes = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                key.codes[i] = Integer.parseInt(parts[i].trim());
            }
        }
        key.label = k.getText(1);
        int iconId = k.getResourceId(2, 0);
        key.iconRef = iconId != 0 ? res.getResourceEntryName(iconId) : null;
        key.icon = k.getDrawable(2);
        key.iconPreview = k.getDrawable(3);
        key.popupResId = k.getResourceId(4, 0);
        key.repeatable = k.getBoolean(5, false);
        key.edgeFlags = k.getInt(6, 0) | rowEdgeFlags;
        key.modifier = k.getBoolean(7, false);
        key.sticky = k.getBoolean(8, false);
        key.text = k.getText(9);
        key.popupCharacters = k.getText(10);
        k.recycle();
        if (key.icon != null) {
            key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
        }
        if (key.iconPreview != null) {
            key.iconPreview.setBounds(0, 0, key.iconPreview.getIntrinsicWidth(),
                    key.iconPreview.getIntrinsicHeight());
        }
        if (key.codes == null) {
            key.codes = new int[] {(key.label != null && key.label.length() > 0) ? key.label.charAt(0) : 0};
        }
        // The function keys are the side columns (mode, delete, cursor, enter); negative codes inside a row, such as
        // the number and symbol flick keys -213/-211 and -2131/-2111, are character keys.
        key.functionKey = key.codes[0] < 0 && (key.edgeFlags & (EDGE_LEFT | EDGE_RIGHT)) != 0;
        return key;
    }

    public List<Key> getKeys() {
        return mKeys;
    }

    public int getHeight() {
        return mTotalHeight;
    }

    public int getMinWidth() {
        return mTotalWidth;
    }

    public boolean setShifted(boolean shiftState) {
        if (mShiftKey != null) {
            mShiftKey.on = shiftState;
        }
        if (mShifted != shiftState) {
            mShifted = shiftState;
            return true;
        }
        return false;
    }

    public boolean isShifted() {
        return mShifted;
    }

    /**
     * @return the indexes (into getKeys()) of the keys near the point, nearest first
     */
    public int[] getNearestKeys(int x, int y) {
        int n = mKeys.size();
        Integer[] idx = new Integer[n];
        final int[] dist = new int[n];
        for (int i = 0; i < n; i++) {
            idx[i] = i;
            dist[i] = mKeys.get(i).squaredDistanceFrom(x, y);
        }
        java.util.Arrays.sort(idx, new java.util.Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return dist[a] - dist[b];
            }
        });
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            result[i] = idx[i];
        }
        return result;
    }
}
