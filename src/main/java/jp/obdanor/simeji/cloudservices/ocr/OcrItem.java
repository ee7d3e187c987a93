/*
 * Holds one OCR entry with its name, path, time and text, and makes it Parcelable so it can travel
 * in an Intent extra. The parcel carries the four strings in a fixed order, and the Parcel
 * constructor reads them back in that same order.
 */
package jp.obdanor.simeji.cloudservices.ocr;

import android.os.Parcel;
import android.os.Parcelable;

public class OcrItem implements Parcelable {

    protected OcrItem(Parcel in) {
        // Reads the fields in the order writeToParcel writes them; type is not parcelled, so every
        // unparcelled item gets IMAGE.
        type = IMAGE;
        name = in.readString();
        path = in.readString();
        time = in.readString();
        text = in.readString();
    }

    public OcrItem(String name, String path, String time, String text) {
        this.type = IMAGE;
        this.name = name;
        this.path = path;
        this.time = time;
        this.text = text;
    }

    public int type = IMAGE;
    /**
     * Both constructors set type to IMAGE; ADD is never assigned in this class.
     */
    public static int ADD = 0;
    public static int IMAGE = 1;

    public String name;
    public String path;
    public String time;
    public String text;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(time);
        dest.writeString(text);
    }

    public static final Creator<OcrItem> CREATOR = new Creator<OcrItem>() {
        @Override
        public OcrItem createFromParcel(Parcel in) {
            return new OcrItem(in);
        }

        @Override
        public OcrItem[] newArray(int size) {
            return new OcrItem[size];
        }
    };
}
