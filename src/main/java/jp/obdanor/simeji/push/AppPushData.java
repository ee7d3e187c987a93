package jp.obdanor.simeji.push;

import android.os.Parcel;
import android.os.Parcelable;

public class AppPushData implements Parcelable {
    public String enTx;
    public String jaTx;
    public String imageUrl;
    public String appLink;

    public int from;
    public static final int FROM_BATTERY_CHANGE_APP_PUSH = 1;
    public static final int FROM_PRIVACY_LOCK = 2;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(enTx);
        dest.writeString(jaTx);
        dest.writeString(appLink);
        dest.writeString(imageUrl);
        dest.writeInt(from);
    }

    public static final Parcelable.Creator<AppPushData> CREATOR = new Parcelable.Creator<AppPushData>() {

        @Override
        public AppPushData createFromParcel(Parcel source) {
            AppPushData ret = new AppPushData();
            ret.enTx = source.readString();
            ret.jaTx = source.readString();
            ret.appLink = source.readString();
            ret.imageUrl = source.readString();
            ret.from = source.readInt();
            return ret;
        }

        @Override
        public AppPushData[] newArray(int size) {
            return new AppPushData[size];
        }

    };
}
