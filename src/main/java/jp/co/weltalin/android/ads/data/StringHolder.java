/*
 * A mutable box for one String; it starts as null unless a value is given, and clear puts it back
 * to null.
 */
package jp.co.weltalin.android.ads.data;

public class StringHolder {
    private String value;

    public StringHolder() {
        clear();
    }

    public StringHolder(final String value) {
        this.setValue(value);
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public void clear() {
        this.setValue(null);
    }
}
