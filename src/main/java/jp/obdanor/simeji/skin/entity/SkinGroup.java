/*
 * Holds a group of skins: open and close times, description and detail texts with their links,
 * price, download count, banner, purchase state and the list of skins. It is Parcelable so it can
 * pass between Android components. writeToParcel and CREATOR form one fixed sequence, and a field
 * written or read on only one side shifts every value after it.
 */
package jp.obdanor.simeji.skin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SkinGroup implements Parcelable {
    public String begintime;
    public String closetime;
    public String descText;
    public String descUrl;
    public String detailText;
    public String detailUrl;
    public boolean directshow;
    public int downloadCount;
    public String name;
    public String openCountry;
    public boolean isPublic;
    public int price;
    /**
     * Not written to the parcel, so a group rebuilt by CREATOR has skins null. type, _id and
     * category_second likewise come back at their defaults.
     */
    public ArrayList<Skin> skins;//theme的列表
    public int type;
    public String id;
    public String subtitle;
    public String banner;//活动的banner展示图
    /**
     * Passes through writeIntArray and createIntArray, which store the length first, so a null
     * array is written as length -1 and comes back as null.
     */
    public int[] usetypelist;//合集使用范围类型
    public boolean valid;
    public int jumptype;
    public int category;
    public String closeDate;
    public String googleplayid;
    public String themeurl;
    public boolean purchased = false;
    public int category_second = Skin.SECOND_CATEGORY_DEFAULT;
    public String _id;
    public String copyright;

    /**
     * CREATOR builds each group through this empty constructor and then fills the fields one by
     * one from the parcel.
     */
    public SkinGroup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * closeDate is written third, right after closetime rather than in declaration order, and
     * createFromParcel reads it in that same slot. Booleans go as 1/0 ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(begintime);
        dest.writeString(closetime);
        dest.writeString(closeDate);
        dest.writeString(descText);
        dest.writeString(descUrl);
        dest.writeString(detailText);
        dest.writeString(detailUrl);
        dest.writeInt(directshow ? 1 : 0);
        dest.writeInt(downloadCount);
        dest.writeString(name);
        dest.writeString(openCountry);
        dest.writeInt(isPublic ? 1 : 0);
        dest.writeInt(price);
        dest.writeInt(jumptype);
        dest.writeString(googleplayid);
        dest.writeInt(category);
        dest.writeString(themeurl);
        dest.writeString(banner);
        dest.writeString(subtitle);
        dest.writeIntArray(usetypelist);
        dest.writeInt(valid ? 1 : 0);
        dest.writeString(id);
        dest.writeInt(purchased ? 1 : 0);
        dest.writeString(copyright);
    }

    public static final Parcelable.Creator<SkinGroup> CREATOR = new Parcelable.Creator<SkinGroup>() {

        @Override
        public SkinGroup createFromParcel(Parcel source) {
            SkinGroup skinGroup = new SkinGroup();
            skinGroup.begintime = source.readString();
            skinGroup.closetime = source.readString();
            skinGroup.closeDate = source.readString();
            skinGroup.descText = source.readString();
            skinGroup.descUrl = source.readString();
            skinGroup.detailText = source.readString();
            skinGroup.detailUrl = source.readString();
            // Any stored value other than 1 reads as false, here and for isPublic, valid and
            // purchased.
            skinGroup.directshow = source.readInt() == 1 ? true : false;
            skinGroup.downloadCount = source.readInt();
            skinGroup.name = source.readString();
            skinGroup.openCountry = source.readString();
            skinGroup.isPublic = source.readInt() == 1 ? true : false;
            skinGroup.price = source.readInt();
            skinGroup.jumptype = source.readInt();
            skinGroup.googleplayid = source.readString();
            skinGroup.category = source.readInt();
            skinGroup.themeurl = source.readString();
            skinGroup.banner = source.readString();
            skinGroup.subtitle = source.readString();
            // the new group has no array to fill, so create one from the parcel
            skinGroup.usetypelist = source.createIntArray();
            skinGroup.valid = source.readInt() == 1 ? true : false;
            skinGroup.id = source.readString();
            skinGroup.purchased = source.readInt() == 1 ? true : false;
            skinGroup.copyright = source.readString();
            return skinGroup;
        }

        @Override
        public SkinGroup[] newArray(int size) {
            return new SkinGroup[size];
        }
    };
}
