/*
 * Supplies the emoji symbol keyboard with its pages and category icons. init picks an emoji set
 * once per process from the API level, the device model and the SIM operator, and caches it in the
 * static mEmojiType. loadData then reads that set's category lists from a JSON asset into the
 * static mEmojiSymbols and refreshes the instance's liked list. History comes from saved storage
 * or from a bundled JSON fallback, is kept most-recent-first and is saved back on each change.
 * getSymbolPages builds history, category, liked and ranking pages in an order that must match the
 * icon array from getCategoryTitles, and both depend on whether the liked list is empty.
 */
package com.talrabex.android.input.simeji.symbol.data;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talrabex.android.input.simeji.symbol.EmojiLikeDicDataManager;
import com.talrabex.android.input.simeji.symbol.EmojiRankingPage;
import com.talrabex.android.input.simeji.symbol.ISymbolPage;
import com.talrabex.android.input.simeji.symbol.LikeSymbolPage;
import com.talrabex.android.input.simeji.symbol.NormalSymbolPage;
import com.talrabex.android.input.simeji.symbol.SymbolWord;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.obdanor.simeji.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class EmojiSymbolDataManager extends AbstractSymbolDataManager {

    /**
     * Emoji sets that caseEmoji can pick; the first five map by position onto EMOJI_RESOURCES,
     * while NULL matches no case in loadData, so the category list stays empty for it.
     */
    public enum EmojiType {
        docomo,
        au,
        softbank,
        global,
        common,
        NULL,
    }

    /**
     * Shared by all instances and decided once; it stays null until getEmojiType runs with a
     * non-null context, and every later lookup returns the cached value.
     */
    protected static EmojiType mEmojiType;

    /**
     * Key handed to LikeSymbolPage when a new liked page is created.
     */
    public static final String EMOJI_LIKED = "emoji_liked";

    /**
     * Weak references let the liked and ranking pages be collected when nothing else holds them;
     * getSymbolPages reuses a page only while it is still reachable and not released, and
     * otherwise builds a new one.
     */
    private WeakReference<LikeSymbolPage> mLikePageRef;
    private WeakReference<EmojiRankingPage> mRankingPageRef;

    public static final String SYMBOL_EMOJI = "emoji";

    private static final String SYMBOL_HISTORY_EMOJI = "history_emoji";

    /**
     * Static caches: the category lists are loaded once per process and never reset here, and the
     * history list is the one that addToHistory and mergeHistory change in place.
     */
    private static ArrayList<ArrayList<SymbolWord>> mEmojiSymbols;
    private static ArrayList<SymbolWord> mEmojiHistorys;

    /**
     * Refilled in place by getLikedList, so the same list object is what LikeSymbolPage receives;
     * whether it is empty decides page order, icon choice and getCorrectPosition.
     */
    private ArrayList<SymbolWord> likedList = new ArrayList<SymbolWord>();

    /**
     * loadData picks index 0 to 4 to match the first five EmojiType constants in declaration
     * order.
     */
    private static String[] EMOJI_RESOURCES = new String[]{
            "emoji/docomo.json",
            "emoji/au.json",
            "emoji/softbank.json",
            "emoji/global.json",
            "emoji/common.json",
    };

    /**
     * History fallbacks: index 2 for global, 1 for common, and 0 for every other type, including
     * NULL and an unset type.
     */
    private static String[] EMOJI_HISTORY_RESOURCES = new String[]{
            "emoji/docomo_history.json",
            "emoji/common_history.json",
            "emoji/global_history.json"
    };

    /**
     * Twelve icons: history, liked, ranking and nine category icons, so the slots line up with the
     * pages from getSymbolPages when the category asset yields nine lists.
     */
    public static final int[] EMOJI_CATEGORY_WITH_LIKED_ICON_RES = new int[]{
            R.drawable.emoji_history,
            R.drawable.emoji_1_face,
            R.drawable.icon_need_like,
            R.drawable.icon_ranking_category,
            R.drawable.emoji_1_emotion,
            R.drawable.emoji_1_play,
            R.drawable.emoji_1_food,
            R.drawable.emoji_1_life,
            R.drawable.emoji_1_street,
            R.drawable.emoji_1_work,
            R.drawable.emoji_1_nature,
            R.drawable.emoji_1_figure,
    };

    /**
     * Used for the global and common types, with the same slot layout as the array above.
     */
    public static final int[] EMOJI_COMMON_CATEGORY_WITH_LIKED_ICON_RES = new int[]{
            R.drawable.emoji_history,
            R.drawable.emoji_2_face,
            R.drawable.icon_need_like,
            R.drawable.icon_ranking_category,
            R.drawable.emoji_2_mood,
            R.drawable.emoji_2_animal,
            R.drawable.emoji_2_food,
            R.drawable.emoji_2_nature,
            R.drawable.emoji_2_life,
            R.drawable.emoji_2_city,
            R.drawable.emoji_2_tool,
            R.drawable.emoji_2_figure,
    };

    /**
     * Same icons as the liked layout, but ranking moves up to the third slot and the liked icon
     * goes last, matching the page order used while the liked list is empty.
     */
    public static final int[] EMOJI_CATEGORY_WITHOUT_LIKED_ICON_RES = new int[]{
            R.drawable.emoji_history,
            R.drawable.emoji_1_face,
            R.drawable.icon_ranking_category,
            R.drawable.emoji_1_emotion,
            R.drawable.emoji_1_play,
            R.drawable.emoji_1_food,
            R.drawable.emoji_1_life,
            R.drawable.emoji_1_street,
            R.drawable.emoji_1_work,
            R.drawable.emoji_1_nature,
            R.drawable.emoji_1_figure,
            R.drawable.icon_need_like,
    };

    public static final int[] EMOJI_COMMON_CATEGORY_WITHOUT_LIKED_ICON_RES = new int[]{
            R.drawable.emoji_history,
            R.drawable.emoji_2_face,
            R.drawable.icon_ranking_category,
            R.drawable.emoji_2_mood,
            R.drawable.emoji_2_animal,
            R.drawable.emoji_2_food,
            R.drawable.emoji_2_nature,
            R.drawable.emoji_2_life,
            R.drawable.emoji_2_city,
            R.drawable.emoji_2_tool,
            R.drawable.emoji_2_figure,
            R.drawable.icon_need_like,
    };

    @Override
    public void init(Context context) {
        // Resolves and caches the static emoji type, which loadData and both history methods read
        // to choose their assets.
        getEmojiType(context);
    }

    @Override
    public void loadData(Context context) {
        // Runs on every call, unlike the category load below, so likes added since the last load
        // are picked up.
        getLikedList(context);
        // The asset is read once per process; if mEmojiType is still null or NULL at that point,
        // the list is left empty and, being non-null, is not reloaded later.
        if (mEmojiSymbols == null) {
            mEmojiSymbols = new ArrayList<ArrayList<SymbolWord>>();
            if (mEmojiType != null) {
                switch (mEmojiType) {
                    case docomo:
                        mEmojiSymbols.addAll(getSymbolEmojis(context, EMOJI_RESOURCES[0]));
                        break;
                    case au:
                        mEmojiSymbols.addAll(getSymbolEmojis(context, EMOJI_RESOURCES[1]));
                        break;
                    case softbank:
                        mEmojiSymbols.addAll(getSymbolEmojis(context, EMOJI_RESOURCES[2]));
                        break;
                    case global:
                        mEmojiSymbols.addAll(getSymbolEmojis(context, EMOJI_RESOURCES[3]));
                        break;
                    case common:
                        mEmojiSymbols.addAll(getSymbolEmojis(context, EMOJI_RESOURCES[4]));
                        break;
                }
            }


        }
    }

    /**
     * Parses an asset holding a JSON array of string arrays, one inner array per category, into
     * SymbolWord lists with only candidate set. On an IO or JSON error the exception is printed
     * and the categories completed so far are returned; if the third inner array fails to parse,
     * the result holds two lists, since each list is added only after its inner loop ends.
     */
    private List<ArrayList<SymbolWord>> getSymbolEmojis(Context context, String resName) {
        List<ArrayList<SymbolWord>> list = new ArrayList<ArrayList<SymbolWord>>();
        try {
            InputStream is = context.getAssets().open(resName);
            String json = FileUtil.readFileContent(new InputStreamReader(is));
            if (is != null) {
                is.close();
            }
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONArray array = jsonArray.getJSONArray(i);
                ArrayList<SymbolWord> newlist = new ArrayList<SymbolWord>();
                for (int j = 0; j < array.length(); j ++) {
                    String key = array.getString(j);
                    SymbolWord word = new SymbolWord();
                    word.candidate = key;
                    newlist.add(word);
                }
                list.add(newlist);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces the contents of likedList with every like from EmojiLikeDicDataManager and returns
     * that same list object.
     */
    private ArrayList<SymbolWord> getLikedList(Context context) {
        likedList.clear();
        likedList.addAll(EmojiLikeDicDataManager.getInstance().getAllLikes(context));
        return likedList;
    }

    /**
     * Rebuilds the history from the bundled fallback for the current type, then moves up to 20
     * entries of the old list saved under SYMBOL_EMOJI to the front and saves the result under
     * SYMBOL_HISTORY_EMOJI.
     */
    @Override
    public void mergeHistory(Context context) {
        ArrayList<String> oldHistory = loadList(context, SYMBOL_EMOJI);
        if (mEmojiType == EmojiType.global) {
            mEmojiHistorys = getSymbolEmoji(context, EMOJI_HISTORY_RESOURCES[2]);
        } else if (mEmojiType == EmojiType.common) {
            mEmojiHistorys = getSymbolEmoji(context, EMOJI_HISTORY_RESOURCES[1]);
        } else {
            mEmojiHistorys = getSymbolEmoji(context, EMOJI_HISTORY_RESOURCES[0]);
        }
        if (SYMBOL_HISTORY_EMOJI.length() > 0 && oldHistory != null && mEmojiHistorys != null) {
            // start is the index of the last entry to carry over: 25 old entries give 19, 5 give
            // 4, and an empty list gives -1, so the loop is skipped but the fallback is still
            // saved. Walking backwards and inserting at 0 leaves old entry 0 first, keeping the
            // old order.
            int start = oldHistory.size() > 20 ? 19 : oldHistory.size() - 1;
            for (int i = start; i >= 0; i--) {
                SymbolWord word = new SymbolWord();
                word.candidate = oldHistory.get(i);
                // A word already in the fallback is removed before it is reinserted, so each
                // carried-over emoji appears once, near the front.
                int index = getListDuplicateItme(mEmojiHistorys, word);
                if (index != -1) {
                    mEmojiHistorys.remove(index);
                }
                mEmojiHistorys.add(0, word);
            }
            // Unlike addToHistory, no length cap is applied before saving.
            saveHistory(context, SYMBOL_HISTORY_EMOJI, mEmojiHistorys);
        }
    }

    /**
     * Flat variant of getSymbolEmojis for an asset holding one JSON array of strings; on error it
     * prints the exception and returns the words parsed so far, possibly none.
     */
    private ArrayList<SymbolWord> getSymbolEmoji(Context context, String resName) {
        ArrayList<SymbolWord> list = new ArrayList<SymbolWord>();
        try {
            InputStream is = context.getAssets().open(resName);
            String json = FileUtil.readFileContent(new InputStreamReader(is));
            if (is != null) {
                is.close();
            }
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i ++) {
                String key = jsonArray.getString(i);
                SymbolWord w = new SymbolWord();
                w.candidate = key;
                list.add(w);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void loadHistory(Context context) {
        // Saved history wins; the bundled asset is read only when nothing was loaded for
        // SYMBOL_HISTORY_EMOJI.
        mEmojiHistorys = loadHistory(context, SYMBOL_HISTORY_EMOJI);
        if (mEmojiHistorys == null) {
            if (mEmojiType == EmojiType.global) {
                mEmojiHistorys = getSymbolEmoji(context, EMOJI_HISTORY_RESOURCES[2]);
            } else if (mEmojiType == EmojiType.common) {
                mEmojiHistorys = getSymbolEmoji(context, EMOJI_HISTORY_RESOURCES[1]);
            } else {
                mEmojiHistorys = getSymbolEmoji(context, EMOJI_HISTORY_RESOURCES[0]);
            }
        }
    }

    @Override
    public void addToHistory(Context context, SymbolWord symbolWord) {
        ArrayList<SymbolWord> list = mEmojiHistorys;
        // Does nothing while the history is missing or empty, so loadHistory or mergeHistory must
        // have filled it first.
        if (SYMBOL_HISTORY_EMOJI.length() > 0 && list != null && list.size() != 0) {
            // An emoji already present is moved to the front rather than duplicated. With 40
            // entries and a new emoji the list reaches 41 and the last, oldest entry is dropped;
            // picking an emoji already listed keeps the size at 40.
            int index = getListDuplicateItme(list, symbolWord);
            if (index != -1) {
                list.remove(index);
            }
            list.add(0, symbolWord);
            if (list.size() > 40) {
                list.remove(list.size() - 1);
            }
            // The whole list is saved on every addition.
            saveHistory(context, SYMBOL_HISTORY_EMOJI, list);
        }
    }

    /**
     * Returns an empty list until loadData has created mEmojiSymbols; otherwise one history page,
     * one page per category list, and the ranking and liked pages.
     */
    @Override
    public List<ISymbolPage> getSymbolPages(Context context) {
        List<ISymbolPage> pages = new ArrayList<ISymbolPage>();
        if (mEmojiSymbols != null) {
            int count = mEmojiSymbols.size();
            boolean likedDataExist = isLikedDataExist();

            // The history page sits at index 0 in both layouts, and it and the liked page are
            // full-line while category pages are not.
            NormalSymbolPage page = new NormalSymbolPage(context, mEmojiHistorys, 2);
            page.setFullLine(true);
            pages.add(page);

            for (int i = 0; i < count; i++) {
                ArrayList<SymbolWord> list = mEmojiSymbols.get(i);
                NormalSymbolPage p = new NormalSymbolPage(context, list, 2);
                p.setFullLine(false);
                pages.add(p);
            }

            //热门
            EmojiRankingPage rankingPage = null;
            if (mRankingPageRef != null) {
                rankingPage = mRankingPageRef.get();
            }

            // A surviving, unreleased ranking page is reset and reused; otherwise a new one is
            // built with this manager and held weakly.
            if (rankingPage != null && !rankingPage.isReleased()) {
                rankingPage.reset();
            } else {
                rankingPage = new EmojiRankingPage(context, this);
                mRankingPageRef = new WeakReference<EmojiRankingPage>(rankingPage);
            }

            //喜欢
            LikeSymbolPage likePage = null;
            if (mLikePageRef != null) {
                likePage = mLikePageRef.get();
            }

            // A reused liked page gets the current likedList through setData, a new one through
            // its constructor.
            if(likePage != null && !likePage.isReleased()){
                likePage.setData(likedList);
            } else {
                likePage = new LikeSymbolPage(context, likedList, EMOJI_LIKED);
                mLikePageRef = new WeakReference<LikeSymbolPage>(likePage);
            }

            likePage.setFullLine(true);

            // Page order must stay in step with the icon arrays from getCategoryTitles. With liked
            // data the result is [history, first category, liked, ranking, rest], matching the
            // WITH_LIKED arrays. Without liked data it is [history, first category, ranking, rest,
            // liked], matching the WITHOUT_LIKED arrays. With no category pages the liked and
            // ranking pages follow the history page directly.
            if (likedDataExist) {
                // Math.min keeps the insert index in range when fewer than two pages exist; in the
                // other branch the liked page is appended first so that inserting ranking at 2
                // stays valid even with only history and liked present.
                pages.add(Math.min(2, pages.size()), likePage);
                pages.add(Math.min(3, pages.size()), rankingPage);
            } else {
                pages.add(likePage);
                pages.add(2, rankingPage);
            }
        }
        return pages;
    }

    /**
     * Picks one of four icon arrays: global and common use the second icon set, every other type,
     * NULL and unset included, uses the first, and a non-empty liked list selects the WITH_LIKED
     * layout.
     */
    @Override
    public int[] getCategoryTitles() {
        EmojiType type = EmojiSymbolDataManager.mEmojiType;
        int[] ResArray;
        if (EmojiType.global == type || EmojiType.common == type) {
            if(likedList.size() > 0){
                ResArray = EMOJI_COMMON_CATEGORY_WITH_LIKED_ICON_RES;
            } else {
                ResArray = EMOJI_COMMON_CATEGORY_WITHOUT_LIKED_ICON_RES;
            }
        } else {
            if(likedList.size() > 0){
                ResArray = EMOJI_CATEGORY_WITH_LIKED_ICON_RES;
            } else {
                ResArray = EMOJI_CATEGORY_WITHOUT_LIKED_ICON_RES;
            }
        }
        return ResArray;
    }

    /**
     * Decides the type on the first call with a non-null context; a null context returns whatever
     * is cached, possibly null.
     */
    public static EmojiType getEmojiType(Context context) {
        if (context != null && mEmojiType == null) {
            caseEmoji(context);
        }
        return mEmojiType;
    }

    /**
     * Below API 19, the model list is checked first on API 16 and up, then substring tests on the
     * lowercased device-and-operator string run in order, the first match winning; a device
     * matching nothing gets global on API 16 and up and NULL below.
     */
    private static void caseEmoji(Context context) {
        // API level 19 and above always get common, whatever the device or operator.
        if (Build.VERSION.SDK_INT >= 19) {
            mEmojiType = EmojiType.common;
        } else if (mEmojiType == null) {
            String carrier_name = carrierName(context);
            if (Build.VERSION.SDK_INT >= 16 && isGlobalEmojiWhiteList(Build.MODEL)) {
                mEmojiType = EmojiType.global;
            } else if (carrier_name.contains("htc")
                    || carrier_name.contains("htl21")
                    || carrier_name.contains("hti")
                    || carrier_name.contains("isw11sc")
                    ) {
                // This group gives the same result as the final fallback, but because it is tested
                // first, matching devices never reach the later substring groups.
                if (Build.VERSION.SDK_INT >= 16) {
                    mEmojiType = EmojiType.global;
                } else {
                    mEmojiType = EmojiType.NULL;
                }
            } else if (carrier_name.contains("docomo") || carrier_name.contains("sc-") || carrier_name.contains("so-") || carrier_name.contains("l-")) {
                mEmojiType = EmojiType.docomo;
            } else if (carrier_name.contains("au") || carrier_name.contains("kddi")) {
                mEmojiType = EmojiType.au;
            } else if (carrier_name.contains("bank") || carrier_name.contains("sbm")) {
                mEmojiType = EmojiType.softbank;
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    mEmojiType = EmojiType.global;
                } else {
                    mEmojiType = EmojiType.NULL;
                }
            }
        }
    }

    private static String carrierName(Context context) {
        // Concatenates several Build fields and the SIM operator name into one space-separated
        // string, so a token in any of them can match. An exception from the telephony lookup is
        // printed and the Build fields alone are used; lowercasing lets caseEmoji test lowercase
        // tokens.
        String info = Build.BRAND + " " + Build.FINGERPRINT + " " + Build.DEVICE + " " + Build.MODEL + " " + Build.PRODUCT + " ";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            info += telephonyManager.getSimOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.toLowerCase(Locale.getDefault());
    }

    /**
     * Exact, case-insensitive comparison against a fixed list of model names; unlike the substring
     * tests in caseEmoji, a longer model name does not match.
     */
    private static boolean isGlobalEmojiWhiteList(String Model) {
        return "WX10K".equalsIgnoreCase(Model)
                || "KYL22".equalsIgnoreCase(Model)
                || "KYY21".equalsIgnoreCase(Model)
                || "201K".equalsIgnoreCase(Model)
                || "202K".equalsIgnoreCase(Model)
                || "SO-02F".equalsIgnoreCase(Model)
                || "HTX21".equalsIgnoreCase(Model)
                || "HTL22".equalsIgnoreCase(Model)
                || "SAMSUNG-SM-G900A".equalsIgnoreCase(Model)
                || "F-10D".equalsIgnoreCase(Model)
                || "SCL22".equalsIgnoreCase(Model)
                || "SOL22".equalsIgnoreCase(Model)
                || "HTL21".equalsIgnoreCase(Model)
                || "DMO15K".equalsIgnoreCase(Model)
                || "HTX21".equalsIgnoreCase(Model)
                || "KYY22".equalsIgnoreCase(Model)
                || "LGL23".equalsIgnoreCase(Model)
                || "LGL22".equalsIgnoreCase(Model)
                ;
    }

    /**
     * Resource-array counterpart of the asset readers: each string in the array becomes a
     * SymbolWord, in order.
     */
    private ArrayList<SymbolWord> getSymbolEmoji(Context context, int arrayResId) {
        String[] array = context.getResources().getStringArray(arrayResId);
        int length = array.length;
        ArrayList<SymbolWord> allList = new ArrayList<SymbolWord>(length);
        for (int i = 0; i < length; i++) {
            SymbolWord element = new SymbolWord();
            element.candidate = array[i];
            allList.add(i, element);
        }
        return allList;
    }

    /**
     * Remaps only while liked data exists: 0 stays 0, 1 becomes 11, the last slot of the 12-entry
     * icon arrays, and any higher position moves down by one, so 3 becomes 2. With an empty liked
     * list the position is returned unchanged.
     */
    @Override
    public int getCorrectPosition(int initPosition) {
        int position = initPosition;
        if(likedList.size() > 0){
            if(initPosition > 1){
                position = initPosition - 1;
            } else if(initPosition == 1){
                position = EMOJI_COMMON_CATEGORY_WITHOUT_LIKED_ICON_RES.length - 1;
            }
        }
        return position;
    }

    /**
     * 用于标识用户顶过的表情是否在有无之间变化
     * */
    public boolean notifyRankingDataChanged(Context context){
        // Compares emptiness before and after refreshing the likes and pushes the same list into a
        // live liked page. True means the list crossed between empty and non-empty, which switches
        // the page order and icon array that getSymbolPages and getCategoryTitles produce.
        boolean before = isLikedDataExist();

        ArrayList<SymbolWord> list = getLikedList(context);
        boolean after = isLikedDataExist();
        if(mLikePageRef != null){
            LikeSymbolPage page =  mLikePageRef.get();
            if(page != null && !page.isReleased()){
                page.setData(list);
            }
        }
        return before != after;
    }

    /**
     * 用于标识用户顶过的表情是否存在
     * */
    public boolean isLikedDataExist(){
        // Reads the cached list only, so it reflects likes as of the last loadData or
        // notifyRankingDataChanged call.
        return likedList.size() > 0;
    }

}
