/*
 * Describes one keyboard skin as public fields and carries it between Android components as a
 * Parcelable. getIconUrl picks the thumbnail source. Skins in a non-local category get the remote
 * iconURL. Local ones get a file path or a drawable resource id, depending on whether they are
 * self-made, packaged in an external APK, point-priced or neither. equals and hashCode both go by
 * id alone, so two objects with the same id count as the same skin in sets and lists.
 */
package jp.obdanor.simeji.skin.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;

import java.io.File;

import jp.obdanor.simeji.skin.SkinManager;
import jp.obdanor.simeji.util.SimejiThemeUtils;

public class Skin implements Parcelable {
    public static final int DISPLAYTYPE_GENERAL = 0;
    public static final int DISPLAYTYPE_CUSTOMER = 1;
    public static final int PTTYPE_FOR_FREE = 0;
    public static final int PTTYPE_FOR_POINT = 1;
    public static final int PTTYPE_FOR_FEE = 2;
    public static final int PTTYPE_FOR_PRESENT = 3;
    public static final int PTTYPE_FOR_INVITATION = 4;
    public final static int SECOND_CATEGORY_DEFAULT = 0;
    public final static int SECOND_CATEGORY_BANNER = 1;


    private static final String TAG = Skin.class.getSimpleName();
    public String id;
    public String name = "unknow";
    /**
     * Read by isLocal, so it decides which branch getIconUrl takes.
     */
    public int categoryType = 0;//分类id categoryType

    public int type;
    public int ptType;//FREE POINT FEE

    public String iconURL;
    public String resURL;
    public int displayType = DISPLAYTYPE_GENERAL;
    public String note;
    public String[] childIds;
    public String _id;
    public int point;//所需积分
    public int downloadCount;
    public long shareId;
    public boolean purchased = false;

    public int price = -1;//-1=无法获取，0=免费，其余 n

    //排序用
    public int order = 0;

    public String createTime;//开始时间
    public String closeTime;//终止时间
    public String tempProperties;//临时属性 - 显示用
    public String skuId;
    public int jumptype = 1;
    public long time;//落库时间 - 排序用

    public boolean isNew = false;
    public int version = 0;

    public String port;//port
    public String land;//land

    // {portrait  from server response}
    public String portController;
    // {landscape  from server response}
    public String landController;

    public int flickId = 14;
    public int textColor = 0xFFFFFFFF; //默认白色
    public int category_second = SECOND_CATEGORY_DEFAULT;

    /**
     * True only for the three local types (purchased, history, self); every other value sends
     * getIconUrl straight to iconURL.
     */
    public boolean isLocal() {
        return categoryType == Category.LOCAL_TYPE_HISTORY || categoryType == Category.LOCAL_TYPE_PURCHASED || categoryType == Category.LOCAL_TYPE_SELF;
    }

    /**
     * Needs a point-priced skin whose note contains the collection prefix. getIconUrl then passes
     * note on as the package name for the resource lookup.
     */
    public boolean isApk() {
        return ptType == Skin.PTTYPE_FOR_POINT && note != null && note.contains("com.talrabex.android.input.simeji.theme.collection.");
    }

    /**
     * Dereferences id without a null check, so a local skin reaching getIconUrl must have a
     * non-null id.
     */
    private boolean isSelfSkin() {
        return id.startsWith("skinid_selfskin_");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both in step, or every later value lands in the wrong field. childIds, _id,
     * tempProperties, isNew, version, land, the two controller strings and category_second are not
     * carried, so they come back at their defaults.
     */
    public static final Parcelable.Creator<Skin> CREATOR = new Parcelable.Creator<Skin>() {

        @Override
        public Skin createFromParcel(Parcel source) {
            Skin skinItem = new Skin();
            skinItem.id = source.readString();
            skinItem.name = source.readString();
            skinItem.categoryType = source.readInt();
            skinItem.downloadCount = source.readInt();
            skinItem.shareId = source.readLong();
            skinItem.type = source.readInt();
            skinItem.ptType = source.readInt();
            skinItem.price = source.readInt();
            skinItem.iconURL = source.readString();
            skinItem.resURL = source.readString();
            skinItem.displayType = source.readInt();
            skinItem.note = source.readString();
            skinItem.point = source.readInt();
            // purchased travels as an int, 1 for true; any other value reads as false.
            skinItem.purchased = source.readInt() == 1;
            skinItem.createTime = source.readString();
            skinItem.closeTime = source.readString();
            skinItem.order = source.readInt();
            skinItem.skuId = source.readString();
            skinItem.time = source.readLong();
            skinItem.jumptype = source.readInt();
            skinItem.flickId = source.readInt();
            skinItem.textColor = source.readInt();
            skinItem.port = source.readString();
            return skinItem;
        }

        @Override
        public Skin[] newArray(int size) {
            return new Skin[size];
        }
    };


    /**
     * Returns null when no branch finds a source. That happens for a self skin whose folder is
     * missing, an APK skin whose package context cannot be obtained, or a point skin whose icon
     * name SkinManager cannot resolve from either id or note.
     */
    public String getIconUrl() {
        String thumbUrl = null;
        if (isLocal()) {
            if (isSelfSkin()) {
                File selfSkinDir = ExternalStrageUtil.createSkinDir();
                File skinFile = new File(selfSkinDir, name);
                if (skinFile != null && skinFile.exists()) {
                    // A self skin lives in a folder named after its name inside the skin
                    // directory, and the portrait image there serves as the thumbnail.
                    thumbUrl = skinFile.getAbsolutePath() + "/port.png";
                }
            } else if (isApk()) {
                Context pkgContext = SimejiThemeUtils.getExtApkContext(App.instance, note);
                if (pkgContext != null) {
                    // For APK skins the result is a drawable resource id turned into a string, not
                    // a path. getIdentifier returns 0 when the drawable is absent, so the caller
                    // can receive "0".
                    int resId = pkgContext.getResources().getIdentifier(
                            "separatedkey_preview_" + name, "drawable", note);
                    thumbUrl = String.valueOf(resId);
                }
            } else {
                // Local skins that are not point-priced use their portrait background file as
                // thumbnail. As a side effect, this branch fills port, and for NORMAL_OR_PINK also
                // land.
                if (ptType != Skin.PTTYPE_FOR_POINT) {
                    if (id.equals("NORMAL_OR_PINK")) {
                        File skinDir = new File(ExternalStrageUtil.createSkinDir(), "NORMAL_OR_PINK");
                        File portFile = new File(skinDir.getAbsolutePath() + File.separator + "port_bg.png");
                        File landFile = new File(skinDir.getAbsolutePath() + File.separator + "land_bg.png");
                        port = portFile.getAbsolutePath();
                        land = landFile.getAbsolutePath();
                        thumbUrl = port;
                    } else {
                        // The thumbnail is whatever port holds after SkinManager.addPath returns,
                        // which may be null.
                        SkinManager.addPath(this);
                        thumbUrl = port;
                    }
                } else {
                    // Looks up the icon name by id first and falls back to note, and outName
                    // follows whichever key matched so the path points at that folder. Example: if
                    // only note "b" resolves, to "x", the result is
                    // <skinDir>/b/resource/res/drawable-xhdpi/separatedkey_preview_x.png.
                    String outName = id;
                    String iconName = SkinManager.getSkinName(id);
                    if (iconName == null) {
                        iconName = SkinManager.getSkinName(note);
                        outName = note;
                    }
                    if (iconName != null) {
                        outName = "/" + outName + "/resource"
                                + "/res/drawable-xhdpi/" + "separatedkey_preview_" + iconName;
                        File skinDir = ExternalStrageUtil.createSkinDir();
                        File skinFile = new File(skinDir.getPath(), outName + ".png");
                        thumbUrl = skinFile.getAbsolutePath();
                    }
                }
            }
        } else {
            // Non-local skins use the server-provided icon URL as is, null included.
            thumbUrl = iconURL;
        }

        Logging.V(TAG, "getIconUrl() thumbUrl:" + thumbUrl);
        return thumbUrl;
    }


    /**
     * Two skins are equal when their ids are equal. A skin with a null id equals nothing, not even
     * itself, and hashCode then falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (id == null || o == null) {
            return false;
        }
        if (o instanceof Skin) {
            Skin skin = (Skin) o;
            return id.equals(skin.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id == null ? super.hashCode() : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes booleans as 1/0 ints, and the order here is the contract createFromParcel reads back,
     * field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(categoryType);
        dest.writeInt(downloadCount);
        dest.writeLong(shareId);
        dest.writeInt(type);
        dest.writeInt(ptType);
        dest.writeInt(price);
        dest.writeString(iconURL);
        dest.writeString(resURL);
        dest.writeInt(displayType);
        dest.writeString(note);
        dest.writeInt(point);
        dest.writeInt(purchased ? 1 : 0);
        dest.writeString(createTime);
        dest.writeString(closeTime);
        dest.writeInt(order);
        dest.writeString(skuId);
        dest.writeLong(time);
        dest.writeInt(jumptype);
        dest.writeInt(flickId);
        dest.writeInt(textColor);
        dest.writeString(port);
    }
}
