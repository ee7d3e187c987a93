/*
 * Builds skin-store list data from server JSON and from the local skin database, in the shapes the
 * list screens use. Network methods append device and version parameters from getCommitProperty to
 * a URL and fetch it through getJSONDataFromServer. They turn JSON objects into Skin, Banner,
 * SkinCategory and SkinGroup values through getSkin and parseSkinGroup, and mark each skin
 * purchased by matching it against getPurchasedSkinListNoWrap. Most results are flat List<Object>
 * values in which a Category header may be followed by its Skin[] rows, built by wrap and
 * wrapSkins. getSkinMySkinsData and prepareSelfSkinMaxId share the stored self-skin id counter,
 * and the self-skin readers delete database rows whose files are missing.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.home.skin.SkinFragment;
import jp.obdanor.simeji.inviteuser.InviteUserDataManager;
import jp.obdanor.simeji.network.SimejiNetClient;
import jp.obdanor.simeji.rewardads.RewardAdsUtils;
import jp.obdanor.simeji.skin.entity.Banner;
import jp.obdanor.simeji.skin.entity.Category;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.skin.entity.SkinCategory;
import jp.obdanor.simeji.skin.entity.SkinGroup;
import jp.obdanor.simeji.util.DensityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; apart from TAG it keeps no state, and the only shared mutable state
 * it writes is SkinFragment.FOURT_SKINS and the self-skin preferences.
 */
public class SkinStoreFacade {
    private static final String TAG = SkinStoreFacade.class.getSimpleName();

    /**
     * Result of getAllSkinData. The first element of skinList is one Skin[] of any length for the
     * theme list, and every later element is a Skin[2] row, whose second slot may be null.
     */
    public static class ListHolder {
        public List<Banner> banners;
        public List<SkinCategory> skinCategories;
        public List<Object> skinList;
    }

    /**
     * Appends the query parameters directly to defaultUrl, so defaultUrl must already end with "?"
     * or "&". Returns null when there is no response and a holder with empty lists when the
     * response has no "data" object. It expects "data" to hold "categorylist", "bannerlist" and
     * "skinlist". Malformed JSON, or a "bannerlist" without "toplist", throws JSONException.
     */
    public static ListHolder getAllSkinData(Context context, String defaultUrl) throws JSONException {
        StringBuffer sb = new StringBuffer();
        sb.append(defaultUrl);
        sb.append(getCommitProperty());
        String jsonStr = getJSONDataFromServer(sb.toString());
        if (jsonStr == null) {
            Logging.V(TAG, "jsonStr is null");
            return null;
        } else {
            List<Skin> imageList = new ArrayList<Skin>();
            // The purchase reference is read once before parsing and reused for every
            // containsInDBData check below, so the database is not queried per skin.
            List<Skin> purchasedSkins = getPurchasedSkinListNoWrap(context);
            List<Banner> theBanners = new ArrayList<Banner>();
            List<SkinCategory> skinCategories = new ArrayList<SkinCategory>();
            List<Object> skinList = new ArrayList<Object>();
            ListHolder holder = new ListHolder();
            JSONObject j = new JSONObject(jsonStr);
            if(j != null){
                JSONObject datas = j.optJSONObject("data");
                if (datas != null) {
                    JSONArray skinCategoryArray = datas.optJSONArray("categorylist");
                    int cl = skinCategoryArray.length();
                    for(int i = 0; i < cl; i ++){
                        JSONObject categoryObj = skinCategoryArray.optJSONObject(i);
                        SkinCategory skinCategory = new SkinCategory();
                        skinCategory.id = categoryObj.optString("thumbnail");
                        skinCategory.name = categoryObj.optString("name");
                        skinCategory.image = categoryObj.optString("imageurl");
                        skinCategory.url = categoryObj.optString("moreurl");
                        skinCategories.add(skinCategory);
                    }

                    JSONObject bannerObj = datas.optJSONObject("bannerlist");
                    // getJSONArray throws JSONException when "toplist" is absent, unlike the
                    // optJSONArray calls used for the other lists.
                    JSONArray bannerArray = bannerObj.getJSONArray("toplist");
                    int bannerLength = bannerArray.length();
                    for (int i = 0; i < bannerLength; i++) {
                        JSONObject o = bannerArray.optJSONObject(i);
                        int type = o.optInt("type");
                        // Only type values 0 to 4 pass; for example 5 or -1 is skipped. optInt
                        // yields 0 for a missing type, so an entry without "type" is kept.
                        if (type < 0 || type >= 5) {
                            continue;
                        }
                        Banner banner = new Banner();
                        // Top banners carry twice the hwRatio of the common banners set below,
                        // because 0.627451 is 2 × 0.3137255.
                        banner.hwRatio = 0.627451F;
                        banner.id = o.optString("thumbnail");
                        banner.banner = o.optString("banner");
                        banner.type = o.optInt("type");
                        banner.url = o.optString("url");
                        banner.title = o.optString("title");
                        banner.simejiCampaignId = o.optString("campaign_id");
                        theBanners.add(banner);
                    }
                    // Common banners are used only when no top banner survived the type filter,
                    // and they are added without that filter.
                    if (theBanners.size() == 0) {
                        JSONArray commonbannerArray = bannerObj.getJSONArray("commonlist");
                        int commonbLength = commonbannerArray.length();
                        for(int i = 0;i < commonbLength;i++){
                            JSONObject o = commonbannerArray.optJSONObject(i);
                            Banner b = new Banner();
                            b.hwRatio = 0.3137255F;
                            b.id = o.optString("thumbnail");
                            b.banner = o.optString("banner");
                            b.url = o.optString("url");
                            b.type = o.optInt("type");
                            b.title = o.optString("title");
                            b.simejiCampaignId = o.optString("campaign_id");
                            theBanners.add(b);
                        }
                    }
                    // Theme-list skins start with categoryType 7 and switch to 11 when their
                    // subtitle contains the fixed marker text.
                    JSONObject skinObj = datas.optJSONObject("skinlist");
                    //first process theme list.
                    JSONArray skinArray = skinObj.optJSONArray("toplist");
                    int l = skinArray.length();
                    List<Skin> recentSkins = new ArrayList<Skin>();
                    for (int i = 0; i < l; i++) {
                        JSONObject obj = skinArray.optJSONObject(i);
                        Skin s = getSkin(obj);
                        s.categoryType = 7;

                        String subTitle = obj.optString("subtitle");
                        if (subTitle.contains("プレミアム対応きせかえ")) {
                            s.categoryType = 11;
                        }
                        // s.type comes from "payment" (see getSkin). Skins with payment 4 are
                        // hidden unless InviteUserDataManager allows them, and a hidden skin never
                        // reaches recentSkins.
                        if(s.type == 4 && !InviteUserDataManager.getInstance().canShowSkin(App.instance)){
                            continue;
                        }

                        s.purchased = containsInDBData(purchasedSkins, s);
                        recentSkins.add(s);
                    }
                    //object array order: first is the theme list, then the rows of the common list.
                    Skin[] array = new Skin[recentSkins.size()];
                    // The theme list stays one Skin[] of every shown skin, so the caller finds it
                    // at position 0 of skinList.
                    recentSkins.toArray(array);
                    skinList.add(array);

                    JSONArray starterArray = skinObj.optJSONArray("commonlist");
                    int sl = starterArray.length();
                    int index = 0;
                    // Packs "commonlist" into rows of two shown skins. Trace with entries A
                    // (hidden), B, C and D: the first row scans offsets 0 to 2, skips A and takes
                    // B and C, so index becomes 3; the next row takes D and leaves its second slot
                    // null.
                    while(index < sl) {
                        Skin[] starterGroup = new Skin[2];
                        int offset = 0;
                        int filled = 0;
                        // skins that may not be shown are skipped, so a row takes the next shown ones
                        for (; filled < 2 && ((index + offset) < sl); offset++) {
                            JSONObject o = starterArray.optJSONObject(index + offset);
                            Skin s = getSkin(o);
                            if(s.type == 4 && !InviteUserDataManager.getInstance().canShowSkin(App.instance)){
                                continue;
                            }
                            s.purchased = containsInDBData(purchasedSkins, s);
                            starterGroup[filled] = s;
                            filled++;
                        }
                        // index advances by everything the row scanned, skipped entries included,
                        // so no entry is visited twice and the loop ends once all sl entries are
                        // consumed.
                        index += offset;
                        // A row whose remaining entries were all hidden has a null first slot and
                        // is dropped rather than added empty.
                        if(starterGroup[0] != null) {
                            skinList.add(starterGroup);
                        }
                    }
                }
            }
            holder.banners = theBanners;
            holder.skinCategories = skinCategories;
            holder.skinList = skinList;

            return holder;
        }
    }

    /**
     * Turns the top-level "data" array into Skin[2] rows in server order. The last row has a null
     * second slot when the count is odd; for example 5 entries give 3 rows. Unlike getAllSkinData
     * it does not hide payment-4 skins. Returns null for a null url or no response, and any
     * exception, JSON ones included, leaves the method unchanged through sneakyThrow.
     */
    public static List<Object> getSkinCategoryList(Context context, String url) {
        try {
            if (url == null) {
                return null;
            }
            String jsonStr = getJSONDataFromServer(url);
            if (jsonStr == null) {
                return null;
            } else {
                JSONObject j = new JSONObject(jsonStr);
                if (j != null) {
                    JSONArray datas = j.optJSONArray("data");
                    int n = datas.length();
                    int count = datas.length();
                    int index = 0;
                    List<Object> categoryData = new ArrayList<Object>();
                    List<Skin> purchasedSkins = getPurchasedSkinListNoWrap(context);
                    while (index < count) {
                        Skin[] skinGroup = new Skin[2];
                        for (int i = 0; i < 2 && ((index + i) < count); i++) {
                            JSONObject o = datas.optJSONObject(index + i);
                            Skin s = getSkin(o);
                            s.purchased = containsInDBData(purchasedSkins, s);
                            skinGroup[i] = s;
                        }
                        categoryData.add(skinGroup);
                        index += 2;
                    }
                    return categoryData;
                }
            }
            return null;
        } catch (Throwable thrown) {
            // sneakyThrow itself throws the original throwable; the throw keyword here only gives
            // the catch block a terminating statement.
            throw sneakyThrow(thrown);
        }
    }



    /**
     * 根据more url获取皮肤
     * 
     * @param context
     * @param url
     * @return
     */
    public static List<Object> getMorePageSkinCategoryList(Context context, String url) {
        // url needs a trailing "?" or "&", because the parameters are appended with no separator.
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append(getCommitProperty());

        Logging.D(TAG, sb.toString());
        try {
            return SkinStoreFacade.getSkinCategoryList(context, sb.toString());

        } catch (Exception e) {
            // getSkinCategoryList passes checked exceptions on unchecked
            if (!(e instanceof IOException) && !(e instanceof JSONException)) {
                // Exceptions other than IOException and JSONException leave the method; those two
                // are printed and produce the null at the end.
                throw e;
            }
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Works like getSkinCategoryList, but stamps each skin with the given category and with order
     * set to its absolute position in "data". For example, the first skin of the second row gets
     * order 2.
     */
    public static List<Object> getSkinTwoColumnList(Context context, String url, int category) {
        try {
            if (url == null) {
                return null;
            }
            String jsonStr = getJSONDataFromServer(url);
            if (jsonStr == null) {
                return null;
            } else {
                JSONObject j = new JSONObject(jsonStr);
                if (j != null) {
                    JSONArray datas = j.optJSONArray("data");
                    int n = datas.length();
                    int count = datas.length();
                    int index = 0;
                    List<Object> categoryData = new ArrayList<Object>();
                    List<Skin> purchasedSkins = getPurchasedSkinListNoWrap(context);

                    while (index < count) {
                        Skin[] skinGroup = new Skin[2];
                        for (int i = 0; i < 2 && ((index + i) < count); i++) {
                            JSONObject o = datas.optJSONObject(index + i);
                            Skin s = getSkin(o);
                            s.order = index + i;
                            s.categoryType = category;
                            s.purchased = containsInDBData(purchasedSkins, s);
                            skinGroup[i] = s;
                        }
                        categoryData.add(skinGroup);
                        index += 2;
                    }
                    return categoryData;
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Puts every entry of "data" into one Skin[] row, so the returned list has exactly one
     * element, and an empty array gives one zero-length row. Declares JSONException instead of
     * rethrowing it silently.
     */
    public static List<Object> getSkinSingleLargeColumnList(Context context, String url, int category) throws JSONException {

        if (url == null) {
            return null;
        }
        String jsonStr = getJSONDataFromServer(url);
        if (jsonStr == null) {
            return null;
        } else {
            JSONObject j = new JSONObject(jsonStr);
            if (j != null) {
                JSONArray datas = j.optJSONArray("data");
                int n = datas.length();
                int count = datas.length();
                int index = 0;
                List<Object> categoryData = new ArrayList<Object>();
                List<Skin> purchasedSkins = getPurchasedSkinListNoWrap(context);

                // Entries are read in order from index 0, so order equals the array position, as
                // in getSkinTwoColumnList.
                Skin[] skinGroup = new Skin[count];
                for (int i = 0; i < count; i++) {
                    JSONObject o = datas.optJSONObject(index + i);
                    Skin s = getSkin(o);
                    s.order = i;
                    s.categoryType = category;
                    s.purchased = containsInDBData(purchasedSkins, s);
                    skinGroup[i] = s;
                }
                categoryData.add(skinGroup);
                return categoryData;
            }
        }
        return null;

    }

    /**
     * Produces "pixel=<width>X<height>&density=<density>&version=<name>" from DensityUtil and App
     * with no leading "?" or "&". Every caller supplies the separator, either in its URL or by
     * appending "&" before the parameters.
     */
    public static String getCommitProperty(){
        StringBuffer sb = new StringBuffer();
        sb.append("pixel").append("=").append(DensityUtil.widthPixels + "X" + DensityUtil.heightPixels);
        sb.append("&").append("density").append("=").append(DensityUtil.density);
        sb.append("&").append("version").append("=").append(App.sVersionName);
        return sb.toString();
    }

    /**
     * Fetches url exactly as given, without appending the query parameters. Returns null when
     * there is no response or no "data" object.
     */
    public static SkinGroup getSkinGroup(String url) throws JSONException {
        String jsonStr = getJSONDataFromServer(url);
        if (jsonStr == null) {
            Logging.V(TAG, "jsonStr is null");
            return null;
        } else {
            JSONObject j = new JSONObject(jsonStr);
            if (j != null) {
                JSONObject data = j.optJSONObject("data");
                return parseSkinGroup(data);
            }
        }
        return null;
    }

    /**
     * The group's id comes from "identifier" and _id from "id". Each child skin gets note set to
     * that identifier and skuId set to the group's "google_play_id", which overrides the child's
     * own value. A non-object entry in "skinlist" throws JSONException, and an empty or missing
     * list leaves skins unset.
     */
    public static SkinGroup parseSkinGroup(JSONObject data) throws JSONException {
        if(data == null) return null;
        SkinGroup skinGroup = new SkinGroup();
            skinGroup._id = data.optString("id");
            skinGroup.begintime = data.optString("public_begtime");
            skinGroup.category = 0;
            skinGroup.category_second = data.optInt("category_sencond");
            skinGroup.closeDate = data.optString("public_endtime");
            skinGroup.detailText = data.optString("description");
            skinGroup.detailUrl = data.optString("link");
            skinGroup.googleplayid = data.optString("google_play_id");
            skinGroup.name = data.optString("title");
            skinGroup.price = data.optInt("price");
            skinGroup.themeurl = data.optString("themeurl");
            skinGroup.banner = data.optString("banner");
            skinGroup.subtitle = data.optString("subtitle");
            skinGroup.id = data.optString("identifier");
            skinGroup.type = data.optInt("payment");
            skinGroup.copyright = data.optString("copyright");
            skinGroup.purchased = checkSkinGroupPurchased(skinGroup);
        JSONArray skinArray = data.optJSONArray("skinlist");
        if (skinArray != null && skinArray.length() > 0) {
            skinGroup.skins = new ArrayList<Skin>();
            for (int i = 0; i < skinArray.length(); i ++) {
                JSONObject obj = skinArray.getJSONObject(i);
                Skin skin = getSkin(obj);
                skin.note = skinGroup.id;
                skin.skuId = skinGroup.googleplayid;
                skinGroup.skins.add(skin);
            }
        }
        return skinGroup;
    }

    /**
     * Opens a LocalSkinOperator on App.instance for each call and reports true on the first
     * cost-skin row whose skinId equals the group id; a null id on either side never matches.
     */
    private static boolean checkSkinGroupPurchased(SkinGroup group){
        LocalSkinOperator operator = new LocalSkinOperator(App.instance);
        List<LocalSkinContent> list = operator.getCostSkin();
        for(LocalSkinContent content : list){
            if(content.skinId != null && group.id != null && content.skinId.equals(group.id)){
                return true;
            }
        }
        return false;
    }

    /**
     * Maps one store JSON object to a Skin. "type" goes to ptType and "payment" goes to type.
     * categoryType and jumptype are reset to 0, so callers set categoryType afterwards. childIds
     * is filled only from a non-empty "skinlist" and otherwise keeps the Skin default. A null
     * object gives null.
     */
    public static Skin getSkin(JSONObject obj){
        if(obj == null) return null;
        Skin skin = new Skin();
        skin._id = obj.optString("id");
        skin.id = obj.optString("identifier");
        skin.name = obj.optString("title");
        skin.categoryType = 0;

        skin.category_second = obj.optInt("category_second");
        skin.ptType = obj.optInt("type");
        skin.type = obj.optInt("payment");
        skin.price = obj.optInt("price");
        skin.skuId = obj.optString("google_play_id");
        skin.jumptype = 0;
        skin.closeTime = obj.optString("public_endtime");
        skin.iconURL = obj.optString("thumb");
        skin.resURL = obj.optString("url");
        skin.version = obj.optInt("pkg_ver");
        JSONArray pkgList = obj.optJSONArray("skinlist");
        if (pkgList != null && pkgList.length() > 0) {
            skin.childIds = new String[pkgList.length()];
            for (int j = 0; j < pkgList.length(); j ++) {
                String pkgId = pkgList.optString(j);
                skin.childIds[j] = pkgId;
            }
        }
        return skin;
    }

    /**
     * Decides purchase status against the list from getPurchasedSkinListNoWrap. A payment-4 skin
     * matches a stored skin whose note equals its identifier, which is the field parseSkinGroup
     * fills; any other skin matches on equal skuId. A null or empty list, or a null skin, gives
     * false.
     */
    public static boolean containsInDBData(List<Skin> skinList, Skin skin){
        if(skinList == null || skinList.isEmpty() || skin == null){
            return false;
        }
        for(Skin s : skinList){
            if(skin.type == 4){
                if(s.note != null && s.note.equals(skin.id)){
                    return true;
                }
            }else if(s.skuId != null && s.skuId.equals(skin.skuId)){
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as containsInDBData, but it always matches on note whatever the payment type is.
     */
    public static boolean containSkinGroupInDBData(List<Skin> skinList, Skin skin){
        if(skinList == null || skinList.isEmpty() || skin == null){
            return false;
        }
        for(Skin s : skinList){
            if(s.note != null && s.note.equals(skin.id)){
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the raw two-column rows in the shared SkinFragment.FOURT_SKINS, but only when the
     * fetch returned data, so a failed fetch leaves the previous cache in place. It then returns
     * them regrouped by getLastSkin.
     */
    public static List<Object> getFourSkinFromServer(Context context, String serverUrl) {
        StringBuffer sb = new StringBuffer();
        sb.append(serverUrl);
        sb.append(getCommitProperty());

        Logging.D(TAG, sb.toString());
        try {
            List<Object> allSkinsList = SkinStoreFacade.getSkinCategoryList(context, sb.toString());
            if(allSkinsList != null){
                SkinFragment.FOURT_SKINS = allSkinsList;
            }
            return SkinStoreFacade.getLastSkin(context,allSkinsList);

        } catch (Exception e) {
            // getSkinCategoryList passes checked exceptions on unchecked
            if (!(e instanceof IOException) && !(e instanceof JSONException)) {
                throw e;
            }
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each element of categoryData must be a Skin[], as getSkinCategoryList produces. The rows are
     * flattened into one two-column Category, and the null second slot of an odd last row is
     * passed to addSkin as well. The result starts with that Category followed by its rows.
     */
    public static List<Object> getLastSkin(Context context, List<Object> categoryData){
        if(categoryData == null){
            return null;
        }
        List<Category> categories = new ArrayList<Category>();
        Category allSkinCategory = new Category();
        allSkinCategory.id = 1;
        allSkinCategory.categoryType = 1;
        allSkinCategory.more = false;
        allSkinCategory.name = allSkinCategory.getName(context.getResources());
        allSkinCategory.column = 2;
        for(int i = 0; i < categoryData.size(); i++){
            Skin[] skinRow = (Skin[])categoryData.get(i);
            for(int j = 0; j < skinRow.length; j++){
                allSkinCategory.addSkin(skinRow[j]);
            }
        }
        categories.add(allSkinCategory);
        return wrap(categories,true);
    }

    /**
     * Builds the "my skins" page as consecutive sections: self-made, cost, free history,
     * reward-ads and, for paying users, cloud. Each section is a Category header followed by rows
     * of three. Every section except the ads one shows at most six skins and sets more when more
     * exist. Self skins whose files are missing are deleted from the database and from disk while
     * the list is built.
     */
    public static List<Object> getSkinMySkinsData(Context context){
        List<Category> categories = new ArrayList<Category>();
        Category selfCategory = new Category();
        selfCategory.id = 1;
        selfCategory.categoryType = 5;
        selfCategory.name = selfCategory.getName(context.getResources());
        selfCategory.column = 3;

        LocalSkinOperator localSkinOperator = new LocalSkinOperator(context);
        List<LocalSkinContent> selfList = localSkinOperator.getSelfSkin();
        Skin s = new Skin();
        // The next self-skin id is the stored maximum plus one. With the default of 4 the
        // placeholder becomes "skinid_selfskin_5"; prepareSelfSkinMaxId raises the stored value.
        int skinid = SkinPreferences.getInt(context,"key_self_skin_max_id",4);
        List<Skin> skinList = new ArrayList<Skin>();
        s.id = "skinid_selfskin_" + (skinid+1);
        s.categoryType = 5;
        s.displayType = 1;
        skinList.add(s);
        Skin skin = new Skin();
        int index = 0;
        int c = 1;
        // c counts the placeholder plus the kept skins, so the loop stops after six real skins and
        // never checks the files of later entries. With eight valid self skins skinList reaches
        // seven entries, more becomes true, and the placeholder plus the first five are shown.
        while(index < selfList.size() && c < 7){
            LocalSkinContent l = selfList.get(index);
            skin = l.toSkin();
            skin.categoryType = 5;
            skin.displayType = 1;
            if(!SkinManager.isSkinExist(skin)){
                localSkinOperator.deleteSkin(skin.id);
                File skinPath = ExternalStrageUtil.createSkinDir();
                File path = new File(skinPath, skin.name);
                if(path != null && path.exists())
                SkinManager.deleteSkinFile(path.getAbsolutePath());
                //remove wrong file
            }else{
                c ++;
                skin.iconURL = skin.getIconUrl();
                skinList.add(skin);
            }
            index++;
        }

        if(skinList.size() > 6){
            selfCategory.more = true;
        }else{
            selfCategory.more = false;
        }
        int l = Math.min(skinList.size(),6);
        for(int i = 0; i < l; i++){
            skin = skinList.get(i);
            skin.categoryType = 5;
            skin.displayType = 1;
            selfCategory.addSkin(skin);
        }

        categories.add(selfCategory);
        // The self section is wrapped on its own and categories is cleared, so the later sections
        // append after it in one list.
        List<Object> skinCategories = wrap(categories,true);
        categories.clear();

        Category costCategory = new Category();
        costCategory.id = 2;
        costCategory.categoryType = 3;
        costCategory.name = costCategory.getName(context.getResources());
        costCategory.column = 3;
        List<LocalSkinContent> costSkinList = localSkinOperator.getCostSkin();
        l = costSkinList.size();
        // more is set from the full count, while the loop shows only the first six; for example 9
        // cost skins set more and show 6.
        if(l > 6){
            costCategory.more = true;
        }else{
            costCategory.more = false;
        }
        for(int i = 0; i < l && i < 6; i++){
            LocalSkinContent content = costSkinList.get(i);
            skin = content.toSkin();
            skin.purchased = true;
            skin.categoryType = 3;
            skin.iconURL = skin.getIconUrl();
            costCategory.addSkin(skin);
        }
        categories.add(costCategory);

        Category historyCategory = new Category();
        historyCategory.id = 3;
        historyCategory.categoryType = 4;
        historyCategory.name = historyCategory.getName(context.getResources());
        historyCategory.column = 3;
        List<LocalSkinContent> history = localSkinOperator.getFreeSkinHistory();

        l = history.size();
        if(l > 6){
            historyCategory.more = true;
        }else {
            historyCategory.more = false;
        }
        // Cloud-history skins are skipped but still count toward the six-entry limit, so fewer
        // than six may appear even when more is false.
        for (int i = 0; i < l && i < 6; i++) {
            LocalSkinContent content = history.get(i);
            skin = content.toSkin();
            if (!CloudServiceSkinManager.sInstance.isCloudSkinHistory(skin)) {
                skin.categoryType = 4;
                skin.iconURL = skin.getIconUrl();
                historyCategory.addSkin(skin);
            }
        }

        categories.add(historyCategory);

        Category adsCategory = new Category();
        adsCategory.id = 4;
        adsCategory.categoryType = 6;
        adsCategory.name = adsCategory.getName(context.getResources());
        adsCategory.column = 3;
        // more stays false: every older theme from RewardAdsUtils is added with no limit, and null
        // entries are skipped.
        adsCategory.more = false;

        List<Skin> skins = RewardAdsUtils.getInstance().getOlderThemesList();
        if(skins != null) {
            for (Skin olderSkin : skins) {
                if (olderSkin != null) {
                    adsCategory.addSkin(olderSkin);
                }
            }
        }
        categories.add(adsCategory);

        // The cloud section is added only for paying users with at least one cloud skin. Its skins
        // get categoryType 12 while the Category itself has 11, and the initial more = true is
        // always overwritten by the count check.
        if (UserInfoHelper.isPayed(context)) {
            Category cloudCategory = new Category();
            cloudCategory.id = 5;
            cloudCategory.categoryType = 11;
            cloudCategory.name = cloudCategory.getName(context.getResources());
            cloudCategory.column = 3;
            cloudCategory.more = true;
            List<Skin> cloudSkins = CloudServiceSkinManager.sInstance.getSkinList();
            int count = cloudSkins.size();
            if(cloudSkins.size() > 0){
                if(count > 6){
                    cloudCategory.more = true;
                }else {
                    cloudCategory.more = false;
                }
                for(int i = 0;i < count && i < 6;i++){
                    skin = cloudSkins.get(i);
                    skin.categoryType = 12;
                    cloudCategory.addSkin(skin);
                }

                categories.add(cloudCategory);
            }
        }

        // wrap drops any Category whose skinData is null, so an empty section may contribute no
        // header.
        skinCategories.addAll(wrap(categories,true));
        return skinCategories;
    }

    /**
     * Returns every cost skin as rows without a header and with no limit. column is left at the
     * Category default, and wrapSkins adds nothing when that is below 1.
     */
    public static List<Object> getPurchasedSkinList(Context context){
        Category costCategory = new Category();
        costCategory.categoryType = 3;
        LocalSkinOperator localSkinOperator = new LocalSkinOperator(context);
        List<LocalSkinContent> costSkinList = localSkinOperator.getCostSkin();
        if(costSkinList != null){
            Skin skin = new Skin();
            for(int i = 0; i < costSkinList.size(); i++){
                LocalSkinContent content = costSkinList.get(i);
                skin = content.toSkin();
                skin.purchased = true;
                skin.categoryType = 3;
                skin.iconURL = skin.getIconUrl();
                costCategory.addSkin(skin);
            }
        }
        List<Category> categories = new ArrayList<Category>();
        categories.add(costCategory);
        return wrap(categories,false);
    }

    /**
     * Reads getSpecialSkin rather than getCostSkin. This list is the purchase reference that every
     * server parser passes to containsInDBData. Each entry is marked purchased with categoryType
     * 3, and a null result from the database gives an empty list.
     */
    public static List<Skin> getPurchasedSkinListNoWrap(Context context){
        LocalSkinOperator localSkinOperator = new LocalSkinOperator(context);
        List<LocalSkinContent> costSkinList = localSkinOperator.getSpecialSkin();
        List<Skin> skinList = new ArrayList<Skin>();
        if(costSkinList != null){
            Skin skin = new Skin();
            for(int i = 0; i < costSkinList.size(); i++){
                LocalSkinContent content = costSkinList.get(i);
                skin = content.toSkin();
                skin.purchased = true;
                skin.categoryType = 3;
                skin.iconURL = skin.getIconUrl();
                skinList.add(skin);
            }
        }
        return skinList;
    }

    /**
     * Returns every free-history skin as rows without a header. Unlike getSkinMySkinsData it keeps
     * cloud-history skins and applies no limit.
     */
    public static List<Object> getHistorySkinList(Context context){
        Category historyCategory = new Category();
        historyCategory.categoryType = 4;
        LocalSkinOperator localSkinOperator = new LocalSkinOperator(context);
        List<LocalSkinContent> historySkinList = localSkinOperator.getFreeSkinHistory();
        if(historySkinList != null){
            Skin skin = new Skin();
            for(int i = 0; i < historySkinList.size(); i++){
                LocalSkinContent content = historySkinList.get(i);
                skin = content.toSkin();
                skin.categoryType = 4;
                skin.iconURL = skin.getIconUrl();
                historyCategory.addSkin(skin);
            }
        }
        List<Category> categories = new ArrayList<Category>();
        categories.add(historyCategory);
        return wrap(categories,false);
    }

    /**
     * Returns every self skin whose file exists as rows of three without a header. Rows for
     * missing files are deleted from the database and disk, as in getSkinMySkinsData, but with no
     * six-entry limit and no placeholder.
     */
    public static List<Object> getLocalSelfSkinList(Context context){
        Category selfCategory = new Category();
        selfCategory.categoryType = 5;
        selfCategory.column = 3;
        LocalSkinOperator localSkinOperator = new LocalSkinOperator(context);
        List<LocalSkinContent> selfSkinList = localSkinOperator.getSelfSkin();
        if(selfSkinList != null){
            Skin skin = new Skin();
            for(int i = 0; i < selfSkinList.size(); i++){
                LocalSkinContent l = selfSkinList.get(i);
                skin = l.toSkin();
                skin.categoryType = 5;
                skin.displayType = 1;
                skin.iconURL = skin.getIconUrl();
                if(!SkinManager.isSkinExist(skin)){
                    localSkinOperator.deleteSkin(skin.id);
                    File skinPath = ExternalStrageUtil.createSkinDir();
                    File path = new File(skinPath, skin.name);
                    if(path != null && path.exists()) {
                        SkinManager.deleteSkinFile(path.getAbsolutePath());
                    }
                }else{
                    selfCategory.addSkin(skin);
                }
            }
        }
        List<Category> categories = new ArrayList<Category>();
        categories.add(selfCategory);
        return wrap(categories,false);
    }

    /**
     * Converts every stored row with toSkin, without filtering or marking purchase status.
     */
    public static List<Skin> getAllSkins(Context context){
        LocalSkinOperator localSkinOperator = new LocalSkinOperator(context);
        List<LocalSkinContent> localSkinContentList = localSkinOperator.getAllSkin();
        List<Skin> skins = new ArrayList<Skin>();
        for(LocalSkinContent l : localSkinContentList){
            skins.add(l.toSkin());
        }
        return skins;
    }


    /**
     * Expects the response to be a top-level JSON array rather than an object with "data". It
     * builds one Category of all entries with the given categoryType and purchase flags and
     * returns its rows without a header. Returns null for a null url or no response; JSON errors
     * leave the method through sneakyThrow.
     */
    public static List<Object> getSkinListByCategory(Context context,String defaultUrl,String url,int category) {
        try {
            if (url != null) {
                String jsonStr = getJSONDataFromServer(url);
                if(jsonStr == null){
                    return null;
                }
                JSONArray imagesArray = new JSONArray(jsonStr);
                int l = imagesArray.length();
                Category skinCategory = new Category();
                skinCategory.name = skinCategory.getName(context.getResources());
                List<Skin> purchasedSkins = getPurchasedSkinListNoWrap(context);
                for (int i = 0; i < l; i++) {
                    JSONObject image = imagesArray.getJSONObject(i);
                    if (image != null) {
                        Skin s = new Skin();
                        s = getSkin(image);
                        s.categoryType = category;
                        s.purchased = containsInDBData(purchasedSkins, s);
                        skinCategory.addSkin(s);
                    }
                }
                List<Category> categories = new ArrayList<Category>();
                categories.add(skinCategory);
                return wrap(categories,false);
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    /**
     * Each server fetch first adds a UserLog count, then performs the GET. Callers treat a null
     * result as no response.
     */
    private static String getJSONDataFromServer(String url) {
        UserLog.addCount(App.instance, 1187);
        return SimejiNetClient.getInstance().doHttpGet(url);
    }

    /**
     * Flattens categories into one list: optionally each Category, then its rows of
     * category.column skins. Null categories and categories with null skinData are skipped, and a
     * null input returns null.
     */
    public static List<Object> wrap(List<Category> data, boolean includeCategory) {
        if (data == null) {
            return null;
        }

        List<Object> objects = new ArrayList<Object>();
        for(Category category : data){
            if(category == null || category.skinData == null){
                continue;
            }
            if(includeCategory){
                objects.add(category);
            }
            wrapSkins(category.skinData, category.column, objects);
        }
        return objects;
    }

    /**
     * Splits data into rows of column slots and pads the last row with nulls. For example, 7 skins
     * with column 3 give [0,1,2], [3,4,5] and [6,null,null]. It adds nothing for a null list or a
     * column below 1.
     */
    public static void wrapSkins(List<Skin> data, int column, List<Object> skinsGroup) {
        if (data == null || skinsGroup == null || column < 1) {
            return;
        }

        for (int i = 0; i < data.size(); i += column) {
            Skin[] row = new Skin[column];
            for (int j = 0; j < column && i + j < data.size(); j++) {
                row[j] = data.get(i + j);
            }
            skinsGroup.add(row);
        }
    }

    /**
     * Looks up one skin by identifier and parses the "data" object with getSkin. Returns null when
     * there is no response or no "data".
     */
    @Deprecated
    public static Skin getSkinBySid(String id) throws JSONException {
        StringBuffer sb = new StringBuffer();
        sb.append("http://skinstore.example/skins/android/getSkinById?");
        sb.append("identifier").append("=").append(id);
        sb.append("&").append(getCommitProperty());
        String jsonStr = getJSONDataFromServer(sb.toString());
        if (jsonStr != null) {
            JSONObject j = new JSONObject(jsonStr);
            if (j != null) {
                JSONObject data = j.optJSONObject("data");
                return getSkin(data);
            }
        }
        return null;
    }

    /**
     * Returns a Skin with only resURL from "themeurl" and id from "identifier" set; every other
     * field keeps its default. Returns null when there is no response or no "data".
     */
    public static Skin getThemeById(String id) throws JSONException {
        StringBuffer sb = new StringBuffer();
        sb.append("http://skinstore.example/skins/android/theme?");
        sb.append("identifier").append("=").append(id);
        sb.append("&").append(getCommitProperty());
        String jsonStr = getJSONDataFromServer(sb.toString());
        if (jsonStr != null) {
            JSONObject j = new JSONObject(jsonStr);
            if (j != null) {
                JSONObject data = j.optJSONObject("data");
                if(data != null) {
                    Skin skin = new Skin();
                    skin.resURL = data.optString("themeurl");
                    skin.id = data.optString("identifier");
                    return skin;
                }
            }
        }
        return null;
    }

    /**
     * Calls the same group endpoint as getSkinGroupByGid, but reads "data" as one skin through
     * getSkin instead of as a group.
     */
    @Deprecated
    public static Skin getSkinByGid(String id) throws JSONException {
        StringBuffer sb = new StringBuffer();
        sb.append("http://skinstore.example/skins/android/getThemeByGId?");
        sb.append("gid").append("=").append(id);
        sb.append("&").append(getCommitProperty());
        String jsonStr = getJSONDataFromServer(sb.toString());
        if (jsonStr != null) {
            JSONObject j = new JSONObject(jsonStr);
            if (j != null) {
                JSONObject data = j.optJSONObject("data");
                return getSkin(data);
            }
        }
        return null;
    }

    /**
     * Fetches a group by gid and parses it with parseSkinGroup, so its child skins carry the group
     * identifier in note.
     */
    public static SkinGroup getSkinGroupByGid (String id) throws JSONException {
        StringBuffer sb = new StringBuffer();
        sb.append("http://skinstore.example/skins/android/getThemeByGId?");
        sb.append("gid").append("=").append(id);
        sb.append("&").append(getCommitProperty());
        String jsonStr = getJSONDataFromServer(sb.toString());
        if (jsonStr != null) {
            JSONObject j = new JSONObject(jsonStr);
            if (j != null) {
                JSONObject data = j.optJSONObject("data");
                return parseSkinGroup(data);
            }
        }
        return null;
    }

    /**
     * The response must be a top-level array; only its first object is read, and an empty array
     * throws JSONException from getJSONObject(0). The URL ends with a trailing "&" after the
     * parameters.
     */
    public static Skin getPresent() throws JSONException {
        StringBuffer sb = new StringBuffer();
        sb.append("http://skinstore.example/newer_skin/api/getPresentBanner.php?");
        sb.append(getCommitProperty());
        sb.append("&");
        String jsonStr = getJSONDataFromServer(sb.toString());
        if (jsonStr == null) {
            return null;
        }
        JSONArray array = new JSONArray(jsonStr);
        JSONObject jsonObject = array.getJSONObject(0);
        Skin skin = new Skin();
        skin.id = jsonObject.optString("skinid");
        skin.name = jsonObject.optString("skinname");
        skin.ptType = jsonObject.optInt("skinusetype");
        skin.createTime = jsonObject.optString("begintime");
        skin.closeTime = jsonObject.optString("closetime");
        skin.resURL = jsonObject.optString("skinurl");
        skin.iconURL = jsonObject.optString("thumb");
        return skin;
    }

    /**
     * Returns null both for a null string and for malformed JSON; the parse error is only printed.
     */
    public static JSONObject getJsonData(String jsonStr){
        JSONObject jsonObject = null;
        if(jsonStr != null) {
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Returns an empty list, never null, when there is no response, the JSON is malformed or
     * "data" is missing. Each entry sets only id, resURL and version, as the update check needs.
     */
    public static List<Skin> getUpdateSkinList(){
        StringBuffer sb = new StringBuffer();
        sb.append("http://skinstore.example/skins/android/getSkinUpdateList?");
        sb.append(getCommitProperty());
        sb.append("&");
        String jsonStr = getJSONDataFromServer(sb.toString());
        JSONObject jsonObject = getJsonData(jsonStr);
        List<Skin> skinList = new ArrayList<Skin>();
        if(jsonObject != null){
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if(dataArray != null){
                int n = dataArray.length();
                for(int i = 0;i < n;i++){
                    JSONObject j = dataArray.optJSONObject(i);
                    Skin skin = new Skin();
                    skin.id = j.optString("identifier");
                    skin.resURL = j.optString("url");
                    skin.version = j.optInt("pkg_ver");
                    skinList.add(skin);
                }
            }
        }
        return skinList;
    }

    /**
     * Builds the same URL that getThemeById fetches, without fetching it.
     */
    public static String getThemeUrlById(String id){
        StringBuffer sb = new StringBuffer();
        sb.append("http://skinstore.example/skins/android/theme?");
        sb.append("identifier").append("=").append(id);
        sb.append("&").append(getCommitProperty());
        return sb.toString();
    }

    /**
     * Returns the cloud theme list URL with the query parameters already appended.
     */
    public static String getCloudSkinUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append("http://skinstore.example/skins/android/getVipThemeList?");
        sb.append(getCommitProperty());
        return sb.toString();
    }

    /**
     * Raises the stored self-skin maximum to the highest numeric suffix among the stored self-skin
     * ids. For example, with a stored 4 and ids ending in 3 and 9, it saves 9, and
     * getSkinMySkinsData then offers "skinid_selfskin_10". It returns early when
     * key_skindata_prepare is true and never sets that flag itself.
     */
    public static void prepareSelfSkinMaxId(Context context){
        if(SkinPreferences.getBoolean(context, "key_skindata_prepare",false)){
            return;
        }
        int skinId = SkinPreferences.getInt(context,"key_self_skin_max_id",4);
        LocalSkinOperator localSkinOperator = new LocalSkinOperator(context);
        List<LocalSkinContent> list = localSkinOperator.getSelfSkin();
        if(list != null){
            for(LocalSkinContent s : list){
                if(s != null){
                    String id = s.skinId;
                    if(!TextUtils.isEmpty(id)){
                        // Non-numeric remainders fail to parse and are skipped, so they leave
                        // skinId unchanged.
                        id = id.replace("skinid_selfskin_","");
                        int i = 0;
                        try {
                            i = Integer.parseInt(id);
                            skinId = Math.max(skinId,i);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        SkinPreferences.saveInt(context,"key_self_skin_max_id",skinId);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as an unchecked type, and the cast is unchecked, so the
        // original throwable, checked or not, propagates unchanged.
        throw (T) thrown;
    }

}
