/*
 * Supplies the kaomoji symbol panel. loadData parses sixteen XML category lists once into a static
 * cache and refreshes the per-instance liked list, and loadHistory or mergeHistory fills the
 * shared history list. getSymbolPages wraps these lists into pages in the order history, ranking,
 * then categories, with the like page second when liked entries exist and last otherwise.
 * getCategoryTitles and getCorrectPosition follow the same two layouts, so all three depend on the
 * liked list as last refreshed by loadData or notifyRankingDataChanged. isKaomoji is a standalone
 * static test for whether text holds any character outside a common set.
 */
package com.talrabex.android.input.simeji.symbol.data;

import android.content.Context;

import com.talrabex.android.input.simeji.symbol.ISymbolPage;
import com.talrabex.android.input.simeji.symbol.KaomojiLikeDicDataManager;
import com.talrabex.android.input.simeji.symbol.KaomojiRankingPage;
import com.talrabex.android.input.simeji.symbol.LikeSymbolPage;
import com.talrabex.android.input.simeji.symbol.NormalSymbolPage;
import com.talrabex.android.input.simeji.symbol.SymbolWord;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FaceSymbolDataManager extends AbstractSymbolDataManager {

	public static final String KAOMOJI_LIKED = "kaomoji_liked";
	/**
	 * Titles are index-aligned with the pages getSymbolPages builds when liked entries exist: -1,
	 * -2 and -3 sit at the history, like and ranking positions, followed by the sixteen category
	 * titles in the same order as the lists added in loadData.
	 */
	public static final int[] FACE_CATEGORY_WITH_LIKED = new int[] { -1, -2,
			-3, R.string.symbol_kaomoji_category_pickup, R.string.symbol_kaomoji_category_crazy,
			R.string.symbol_kaomoji_category_eyebrow, R.string.symbol_kaomoji_category_kusonemi,
			R.string.symbol_kaomoji_category_sorry, R.string.symbol_kaomoji_category_smile,
			R.string.symbol_kaomoji_category_sad, R.string.symbol_kaomoji_category_greet,
			R.string.symbol_kaomoji_category_weird, R.string.symbol_kaomoji_category_lovely,
			R.string.symbol_kaomoji_category_sweaty, R.string.symbol_kaomoji_category_surprise,
			R.string.symbol_kaomoji_category_shy, R.string.symbol_kaomoji_category_angry,
			R.string.symbol_kaomoji_category_character, R.string.symbol_kaomoji_category_movement, };
	/**
	 * Same titles for the layout without liked entries, where the like page is appended last, so
	 * -2 moves from index 1 to the end; getCorrectPosition maps positions between the two layouts.
	 */
	public static final int[] FACE_CATEGORY_WITHOUT_LIKED = new int[] { -1, -3,
			R.string.symbol_kaomoji_category_pickup, R.string.symbol_kaomoji_category_crazy,
			R.string.symbol_kaomoji_category_eyebrow, R.string.symbol_kaomoji_category_kusonemi,
			R.string.symbol_kaomoji_category_sorry, R.string.symbol_kaomoji_category_smile,
			R.string.symbol_kaomoji_category_sad, R.string.symbol_kaomoji_category_greet,
			R.string.symbol_kaomoji_category_weird, R.string.symbol_kaomoji_category_lovely,
			R.string.symbol_kaomoji_category_sweaty, R.string.symbol_kaomoji_category_surprise,
			R.string.symbol_kaomoji_category_shy, R.string.symbol_kaomoji_category_angry,
			R.string.symbol_kaomoji_category_character, R.string.symbol_kaomoji_category_movement, -2 };

	private static final String SYMBOL_HISTORY_FACE = "history_face";
	// 顔文字と判定しない記号
	private static final int[] NORMAL_TAG = { 8544, 8545, 8546, 8547, 8548, 8549, 8550, 8551, 8552, 8553, 8554, 8555,
			65509, 165, 65284, 36, 128, 163, 3647, 8368, 8355, 8356, 65504, 37, 65285, 137, 176, 8242, 8243, 8451, 35,
			65283, 42, 8251, 43, 65291, 65291, 9547, 177, 215, 9747, 8213, 247, 47, 65295, 60, 65308, 65309, 65310,
			65311, 62, 12298, 12299, 12296, 12297, 12300, 12301, 12302, 12303, 12304, 12305, 12306, 8806, 8807, 61, 63,
			8800, 65371, 65373, 65374, 91, 92, 145, 146, 147, 148, 58, 59, 94, 61246, 124, 65372, 92, 123, 125, 65339,
			65340, 65341, 126, 133, 8229, 45, 65293, 9644, 19968, 33, 65045, 65281, 12290, 65377, 12289, 65105, 65380,
			65131, 65312, 64, 65120, 65286, 38, 46, 8228, 65106, 65294, 160, 1, 0, 2, };

	public static final String SYMBOL_JAPANESE_FACE = "j_face";
	/**
	 * Static, so the parsed category lists are shared by all instances and parsed only on the
	 * first loadData; getSymbolPages returns an empty list until then.
	 */
	private static ArrayList<ArrayList<SymbolWord>> mFaceSymbols;
	/**
	 * History list shown on the first page; loadHistory and mergeHistory replace it, and
	 * addToHistory edits it in place.
	 */
	private static ArrayList<SymbolWord> mFaceHistorys;
	/**
	 * The instance never changes: getLikedList refills it in place, so a like page handed this
	 * list sees the refreshed contents.
	 */
	private ArrayList<SymbolWord> likedList = new ArrayList<SymbolWord>();
	/**
	 * Weak references let a still-live page be reused across getSymbolPages calls without this
	 * manager keeping it alive.
	 */
	private WeakReference<LikeSymbolPage> mLikePageRef;
	private WeakReference<KaomojiRankingPage> mRankingPageRef;

	@Override
	public void init(Context mIme) {

	}

	@Override
	public void loadData(Context mIme) {
		// Refreshed on every load, even when the category cache already exists, so the like page
		// and the title layout reflect current likes.
		getLikedList(mIme);
		if (mFaceSymbols == null) {
			mFaceSymbols = new ArrayList<ArrayList<SymbolWord>>();
			// The add order fixes the page order and must match the order of the sixteen category
			// titles in both title arrays.
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list12));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list13));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list14));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list15));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list16));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list1));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list2));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list7));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list9));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list3));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list5));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list6));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list8));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list10));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list4));
			mFaceSymbols.add(getSymbolXmlfile(mIme, R.xml.symbols_japan_face_list11));
		}
	}

	@Override
	public void mergeHistory(Context context) {
		// Saved candidate strings under the j_face key are merged into a fresh copy of the XML
		// default history, discarding whatever mFaceHistorys held before.
		ArrayList<String> candidates = loadList(context, SYMBOL_JAPANESE_FACE);
		mFaceHistorys = getSymbolXmlfile(context, R.xml.symbols_japan_face_list0);
		ArrayList<SymbolWord> symbols = mFaceHistorys;
		if (SYMBOL_HISTORY_FACE.length() > 0 && candidates != null && symbols != null) {
			int size = candidates.size();
			// Caps the merge at the first twenty candidates: with more than twenty the loop starts
			// at index 19, otherwise at the last index, e.g. 3 candidates start at 2.
			if (size > 20) {
				size = 19;
			} else {
				size--;
			}
			// Walking backwards while inserting at the front leaves the candidates in their saved
			// order ahead of the defaults: [a, b, c] inserts c, then b, then a, giving a, b, c,
			// defaults.
			for (int i = size; i >= 0; i--) {
				SymbolWord w = new SymbolWord();
				w.candidate = candidates.get(i);

				// 重复的场合，要把之前保存的移除掉
				int index = getListDuplicateItme(symbols, w);
				if (index != -1) {
					symbols.remove(index);
				}
				symbols.add(0, w);
			}
			saveHistory(context, SYMBOL_HISTORY_FACE, symbols);
		}

	}

	@Override
	public void loadHistory(Context context) {
		// Falls back to the XML defaults when nothing is saved, so the history page then shows the
		// defaults.
		mFaceHistorys = loadHistory(context, SYMBOL_HISTORY_FACE);
		if (mFaceHistorys == null) {
			mFaceHistorys = getSymbolXmlfile(context, R.xml.symbols_japan_face_list0);
		}
	}

	@Override
	public void addToHistory(Context context, SymbolWord word) {
		ArrayList<SymbolWord> symbols = mFaceHistorys;
		// Does nothing while the history is null or empty, for example before loadHistory or
		// mergeHistory has run.
		if (SYMBOL_HISTORY_FACE.length() > 0 && symbols != null && symbols.size() != 0) {
			int index = getListDuplicateItme(symbols, word);
			if (index != -1) {
				symbols.remove(index);
			}
			symbols.add(0, word);

			// Each call adds at most one entry, so dropping the last one brings a list that held
			// 40 or fewer back to 40.
			if (symbols.size() > 40) {
				symbols.remove(symbols.size() - 1);
			}
			saveHistory(context, SYMBOL_HISTORY_FACE, symbols);
		}

	}

	private ArrayList<SymbolWord> getLikedList(Context context) {
		// Cleared and refilled rather than replaced, keeping the one instance shared with the like
		// page.
		likedList.clear();
		likedList.addAll(KaomojiLikeDicDataManager.getInstance().getAllLikes(context));
		return likedList;
	}

	/**
	 * 
	 * 判断是否是颜文字
	 */
	public static boolean isKaomoji(final String str) {
		// Returns true as soon as one character is neither a space, a common character per
		// isNormalChar, nor listed in NORMAL_TAG; an empty string returns false, and the input
		// must not be null because toCharArray is called on it.
		boolean isMatch = false;
		StringBuilder builder = new StringBuilder();
		char[] a = str.toCharArray();
		for (int i = 0; i < a.length; i++) {

			char c = a[i];
			// Full-width forms are folded to ASCII first: the ideographic space becomes a plain
			// space and codes 65280 to 65374 drop by 65248, so 'Ａ' (65313) becomes 'A' (65), then
			// 'a' after lowercasing.
			if (c == 12288) {
				c = 32;
			} else if ((c >= 65280) && (c < 65375)) {// 判断是否在全角字符的Unicode编码之内
				c = (char) (c - 65248);
			}
			// Every shifted code lands in 32 to 126, so this test keeps the folded character;
			// other characters pass through unchanged.
			if ((c >= ' ') && (c <= '~')) {
				builder.append(c);
			} else {
				builder.append(a[i]);
			}
		}
		// After lowercasing, text such as "Ab 12" is made only of letters, digits and a space, so
		// the loop skips every character and the method returns false.
		String s = builder.toString().toLowerCase();
		char[] c_array = s.toCharArray();
		for (int i = 0; i < c_array.length; i++) {
			if (' ' == c_array[i]) {
				continue;
			}
			if (isNormalChar(c_array[i])) {
				continue;
			}
			if (findInNormalList(c_array[i])) {
				continue;
			}
			isMatch = true;
			break;
		}

		return isMatch;
	}

	/**
	 * Linear scan of NORMAL_TAG that returns true on the first equal entry.
	 */
	private static boolean findInNormalList(final char c) {
		boolean isMatch = false;
		for (int i = 0; i < NORMAL_TAG.length; i++) {
			if (c == NORMAL_TAG[i]) {
				isMatch = true;
				break;
			}
		}
		return isMatch;
	}

	/**
	 * 是否是常用文字
	 * 
	 * @return true 是常用文字 false 不是常用文字
	 */
	private static boolean isNormalChar(final char c) {
		if ((c >= '一' && c <= '龥') // 汉字
				|| (c >= '0' && c <= '9') // 半角数字
				|| (c >= 'A' && c <= 'Z') // 英文大写
				|| (c >= 'a' && c <= 'z') // 英文小写
				|| (c >= '\u3040' && c <= '\u309f') // ひらかな
				|| (c >= '゠' && c <= 'ヿ') // カタカナ交じり表記用のカタカナ
				|| (c >= 'ㇰ' && c <= 'ㇿ') // カタカナ拡張部分
				|| (c >= '가' && c <= '\ud7af')) { // 韩文
			return true;
		}
		return false;
	}

	@Override
	public int getCorrectPosition(int position) {
		// Maps a position in the with-liked layout to the without-liked one: position 1, the like
		// page, becomes the last index, 18, and later positions shift down one, so 5 becomes 4;
		// position 0, and every position when no likes exist, stays as it is.
		if (likedList.size() > 0) {
			if (position > 1) {
				position--;
			} else if (position == 1) {
				position = FACE_CATEGORY_WITHOUT_LIKED.length - 1;
			}
		}
		return position;
	}

	@Override
	public List<ISymbolPage> getSymbolPages(Context context) {
		List<ISymbolPage> list = new ArrayList<ISymbolPage>();
		if (mFaceSymbols != null) {
			int size = mFaceSymbols.size();
			// 用来标识位置
			boolean isLikedDataExit = isLikedDataExist();

			// The history page is added before anything else, so it stays at index 0 even after
			// the like page is inserted at index 1.
			NormalSymbolPage page = new NormalSymbolPage(context, mFaceHistorys);
			page.setFullLine(true);
			list.add(page);
			
			KaomojiRankingPage rankingPage = null;
			if (mRankingPageRef != null) {
				rankingPage = mRankingPageRef.get();
			}

			// A cached ranking page is reset and reused only while it is still reachable and not
			// released; otherwise a new one is created and cached.
			if (rankingPage != null && !rankingPage.isReleased()) {
				rankingPage.reset();
			} else {
				rankingPage = new KaomojiRankingPage(context, this);
				mRankingPageRef = new WeakReference<KaomojiRankingPage>(rankingPage);
			}

			list.add(rankingPage);

			for (int i = 0; i < size; i++) {
				ArrayList<SymbolWord> words = mFaceSymbols.get(i);

				page = new NormalSymbolPage(context, words);
				page.setFullLine(true);
				list.add(page);
			}

			// liked页面：有数据时放在第二项，否则放在最后
			LikeSymbolPage likePage = null;
			if (mLikePageRef != null) {
				likePage = mLikePageRef.get();
			}

			if (likePage != null && !likePage.isReleased()) {
				// setData hands over the same likedList instance that getLikedList refills.
				likePage.setData(likedList);
			} else {
				likePage = new LikeSymbolPage(context, likedList, KAOMOJI_LIKED);
				mLikePageRef = new WeakReference<LikeSymbolPage>(likePage);
			}

			likePage.setFullLine(true);

			// Inserting at index 1 pushes the ranking and category pages back by one, giving the
			// layout FACE_CATEGORY_WITH_LIKED describes.
			if (isLikedDataExit) {
				list.add(1, likePage);
			} else {
				list.add(likePage);
			}
		}
		return list;
	}

	public boolean isLikedDataExist() {
		return likedList.size() > 0;
	}

	@Override
	public int[] getCategoryTitles() {
		return isLikedDataExist() ? FACE_CATEGORY_WITH_LIKED : FACE_CATEGORY_WITHOUT_LIKED;
	}

	public boolean notifyRankingDataChanged(Context context) {
		// Compares whether likes exist before and after the refresh; true means getCategoryTitles
		// and getSymbolPages now give the other layout, while a change that keeps likes non-empty
		// only updates the live like page.
		boolean isLikedDataExit = isLikedDataExist();
		ArrayList<SymbolWord> list = getLikedList(context);
		boolean isLikedDataExit2 = isLikedDataExist();

		if (mLikePageRef != null) {
			LikeSymbolPage page = mLikePageRef.get();
			if (page != null && !page.isReleased()) {
				page.setData(list);
			}
		}

		return isLikedDataExit != isLikedDataExit2;
	}

}
