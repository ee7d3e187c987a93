/*
 * Groups skins under one category for display, with an id, a name, a categoryType taken from the
 * constants below, a column count and an optional "more" link. Skins are added one at a time
 * through addSkin, which creates the list on first use. getSkinSize reports the count without
 * touching a null list. getName picks the shown name from string resources for the fixed types.
 */
package jp.obdanor.simeji.skin.entity;

import android.content.res.Resources;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

public class Category {
    public static final int TYPE_SEE_MORE_SKIN = 0;
    public static final int TYPE_RECOMMENDATION = 1;
    public static final int TYPE_CATEGORY_COLLABORATION = 2;
    public static final int LOCAL_TYPE_PURCHASED = 3;
    public static final int LOCAL_TYPE_HISTORY = 4;
    public static final int LOCAL_TYPE_SELF = 5;
    public static final int TYPE_REWARD_ARCHIVE = 6;
    public static final int TYPE_TOP_SKIN = 7;
    public static final int TYPE_CATEGORY_SKIN = 8;
    public static final int TYPE_CATEGORY_RANK = 9;
    public static final int TYPE_PREMIUM_ONLY_LIST = 10;
    public static final int TYPE_PREMIUM_ONLY = 11;
    public static final int TYPE_PREMIUM_ONLY_HISTORY = 12;

    public int id;
    public String name = "unknow";
    /**
     * Stays null until the first addSkin call, so read its size through getSkinSize, which returns
     * 0 in that case.
     */
    public List<Skin> skinData;
    public int categoryType;//分类id

    public boolean more = false;
    public String moreUrl = "";

    //列的数目
    public int column = 3;

    public Category() {
    }

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addSkin(Skin skin) {
        if (skinData == null) {
            skinData = new ArrayList<>();
        }
        skinData.add(skin);
    }

    public int getSkinSize() {
        return skinData != null ? skinData.size() : 0;
    }

    /**
     * Overwrites the stored name as a side effect for the eight types listed in the switch. Any
     * other type, such as TYPE_CATEGORY_SKIN or TYPE_PREMIUM_ONLY_LIST, returns the name as set
     * earlier, which defaults to "unknow".
     */
    public String getName(Resources resource) {
        switch (categoryType) {
            case TYPE_SEE_MORE_SKIN:
                name = resource.getString(R.string.skin_category_see_more_skin);
                break;
            case TYPE_RECOMMENDATION:
                name = resource.getString(R.string.skin_category_recommendation);
                break;
            case TYPE_CATEGORY_COLLABORATION:
                name = resource.getString(R.string.skin_category_collaboration_skin);
                break;
            case LOCAL_TYPE_PURCHASED:
                name = resource.getString(R.string.skin_purchased);
                break;
            case LOCAL_TYPE_HISTORY:
                name = resource.getString(R.string.skin_history);
                break;
            case LOCAL_TYPE_SELF:
                name = resource.getString(R.string.skin_self);
                break;
            case TYPE_REWARD_ARCHIVE:
                name = resource.getString(R.string.reward_archive);
                break;
            case TYPE_PREMIUM_ONLY:
                name = resource.getString(R.string.skin_category_premium_skin);
                break;
            default:
                break;
        }
        return name;
    }
}
