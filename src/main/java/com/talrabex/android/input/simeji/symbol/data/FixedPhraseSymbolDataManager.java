/*
 * Supplies the fixed-phrase symbol panel from plain data files. loadData reads a history file and
 * eight phrase files once into a static list of lists. On every call it then rereads the user
 * dictionary file and inserts that list at index 2 when it has entries, or at the end when it is
 * empty. getSymbolPages turns each list into a page, and getCategoryTitles and getCorrectPosition
 * follow whichever of those two layouts isDictionaryEnable reports. addToHistory edits the history
 * list, which is also page 0, and writes it back to the history file.
 */
package com.talrabex.android.input.simeji.symbol.data;

import android.content.Context;

import com.talrabex.android.input.simeji.symbol.FixedPhraseSymbolPage;
import com.talrabex.android.input.simeji.symbol.ISymbolPage;
import com.talrabex.android.input.simeji.symbol.SymbolWord;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class FixedPhraseSymbolDataManager extends AbstractSymbolDataManager {

	/**
	 * Index 0 is the history file and the other eight feed pages 1 to 8 in order; the history file
	 * is the only one read with the last getSymbolFromFile argument false.
	 */
	private static final String[] FILES = new String[] { "fixed_phrase_history", "fixedphrase01.dat",
			"fixedphrase02.dat", "fixedphrase03.dat", "fixedphrase04.dat", "fixedphrase05.dat", "fixedphrase06.dat",
			"fixedphrase07.dat", "fixedphrase08.dat" };
	/**
	 * Titles for the layout where the empty dictionary list sits at the end, index 9.
	 */
	public static final int[] FIXED_PHRASE_CATEGORY = new int[] { -1,
			R.string.symbol_category_fixed_phrase_1, R.string.symbol_category_fixed_phrase_2,
			R.string.symbol_category_fixed_phrase_3, R.string.symbol_category_fixed_phrase_4,
			R.string.symbol_category_fixed_phrase_5, R.string.symbol_category_fixed_phrase_6,
			R.string.symbol_category_fixed_phrase_7, R.string.symbol_category_fixed_phrase_8,
			R.string.symbol_category_fixed_phrase_custom, };
	/**
	 * Titles for the layout with dictionary entries, where the custom title sits at index 2 to
	 * match DICTIONARY_POSITION.
	 */
	public static final int[] FIXED_PHRASE_CATEGORY_NO = new int[] { -1,
			R.string.symbol_category_fixed_phrase_1, R.string.symbol_category_fixed_phrase_custom,
			R.string.symbol_category_fixed_phrase_2, R.string.symbol_category_fixed_phrase_3,
			R.string.symbol_category_fixed_phrase_4, R.string.symbol_category_fixed_phrase_5,
			R.string.symbol_category_fixed_phrase_6, R.string.symbol_category_fixed_phrase_7,
			R.string.symbol_category_fixed_phrase_8, };

	private static final String DICTIONARY_FILE = "fixedPhrase.dat";

	public static final int DICTIONARY_POSITION = 2;
	/**
	 * Index where the dictionary list was last inserted, or -1 before the first insert;
	 * updateDictionaryFixedPhrase removes the list at this index before inserting the new one.
	 */
	private int mDictionaryPosition = -1;

	/**
	 * Only the first 20 history entries are written to the file, while up to MAX_CAPACITY entries
	 * are kept in memory.
	 */
	private static final int HISTORY_LENGTH = 20;

	public static final int MAX_CAPACITY = 40;

	private static ArrayList<ArrayList<SymbolWord>> mFixedPhraseSymbols;
	private static ArrayList<SymbolWord> mFixedPhraseHistorys;
	private static ArrayList<SymbolWord> mFixedPhraseDictionary;

	@Override
	public void init(Context mIme) {
	}

	@Override
	public void loadData(Context context) {
		if (mFixedPhraseSymbols == null) {// 从文件里获取数据
			addFixedPhrase(context);
		}
		// Runs on every load, so changes to the dictionary file appear without rereading the other
		// files.
		updateDictionaryFixedPhrase(context);
	}

	@Override
	public void mergeHistory(Context context) {
	}

	@Override
	public void loadHistory(Context context) {
	}

	@Override
	public void addToHistory(Context context, SymbolWord word) {
		addHistory(word);
		saveHistories(context);
	}

	@Override
	public List<ISymbolPage> getSymbolPages(Context context) {
		List<ISymbolPage> list = new ArrayList<ISymbolPage>();
		if (mFixedPhraseSymbols != null) {
			int size = mFixedPhraseSymbols.size();
			FixedPhraseSymbolPage page;
			for (int i = 0; i < size; i++) {
				page = new FixedPhraseSymbolPage(context, mFixedPhraseSymbols.get(i), i);
				// [定型文追加]と[定型文を編集]どっちを表示するか
				page.setShowAddView((!isDictionaryEnable()) && i == (size - 1) ? true : false
						|| (isDictionaryEnable()) && i == 2 ? true : false);
				// 当辞書定形文表示时 且为辞书定形文 要显示最后的同样的
				page.setShowLastAdd(isDictionaryEnable() && i == 2 ? true : false);
				list.add(page);
			}
		}
		return list;
	}

	@Override
	public int[] getCategoryTitles() {
		return isDictionaryEnable() ? FIXED_PHRASE_CATEGORY_NO : FIXED_PHRASE_CATEGORY;
	}

	private void addFixedPhrase(Context context) {
		mFixedPhraseSymbols = new ArrayList<ArrayList<SymbolWord>>();
		for (int i = 0; i < FILES.length; i++) {
			ArrayList<SymbolWord> words = new ArrayList<SymbolWord>();
			String[] txt = getSymbolFromFile(context, FILES[i], i == 0 ? false : true);
			if (txt != null) {
				for (String string : txt) {
					SymbolWord w = new SymbolWord();
					w.candidate = string;
					words.add(w);
				}
			}
			// The history list is the same instance stored at index 0, so addHistory changes show
			// on the first page.
			if (i == 0) {// 第一个，history
				mFixedPhraseHistorys = words;
			}
			mFixedPhraseSymbols.add(words);
		}
	}

	private void updateDictionaryFixedPhrase(Context context) {
		// Removing the previous insert first keeps the list at ten entries across reloads.
		if (mDictionaryPosition > 0) {
			// 移除
			mFixedPhraseSymbols.remove(mDictionaryPosition);
		}

		ArrayList<SymbolWord> words = new ArrayList<SymbolWord>();
		String[] txt = getSymbolFromFile(context, DICTIONARY_FILE, false);
		if (txt != null) {
			for (int i = 0; i < txt.length; i++) {
				SymbolWord w = new SymbolWord();
				w.candidate = txt[i];
				words.add(w);
			}
		}

		// A non-empty list goes to index 2 and shifts phrase files 2 to 8 up by one; an empty one
		// goes to index 9, after all nine file lists, so 9 lists become 10 either way.
		if (!words.isEmpty()) {
			mDictionaryPosition = DICTIONARY_POSITION;
		} else {
			mDictionaryPosition = FILES.length;
		}

		// 放在固定位置
		mFixedPhraseSymbols.add(mDictionaryPosition, words);
		mFixedPhraseDictionary = words;
	}

	private void saveHistories(Context context) {
		if (mFixedPhraseHistorys != null && mFixedPhraseHistorys.size() != 0) {
			FileOutputStream fos = null;
			OutputStreamWriter osw = null;
			BufferedWriter bw = null;
			try {
				// MODE_PRIVATE replaces earlier content, so the file holds only the current
				// history prefix.
				fos = context.openFileOutput(FILES[0], Context.MODE_PRIVATE);
				osw = new OutputStreamWriter(fos);
				bw = new BufferedWriter(osw);
				int count = 0;
				for (SymbolWord w : mFixedPhraseHistorys) {
					bw.write(w.candidate.toString());
					// Each entry is followed by this separator and a newline.
					bw.write("====----****----====");
					bw.write("\n");
					count++;
					if (HISTORY_LENGTH == count) {
						break;
					}
				}
				bw.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (osw != null) {
					try {
						osw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void addHistory(SymbolWord word) {
		if (mFixedPhraseHistorys != null) {
			// indexOf relies on SymbolWord equality to find a repeat.
			int index = mFixedPhraseHistorys.indexOf(word);
			// 重复的场合，要把之前保存的移除掉
			if (index < 0) {
				mFixedPhraseHistorys.add(0, word);
			} else {
				mFixedPhraseHistorys.remove(index);
				mFixedPhraseHistorys.add(0, word);
			}
			// Each call grows the list by at most one, so one removal at index 40 brings it back
			// to MAX_CAPACITY.
			if (mFixedPhraseHistorys.size() > MAX_CAPACITY) {
				for (int i = MAX_CAPACITY; i < mFixedPhraseHistorys.size(); i++) {
					mFixedPhraseHistorys.remove(i);
				}
			}
		}
	}

	/**
	 * Reflects the dictionary read by the last updateDictionaryFixedPhrase call, and is false
	 * before any load.
	 */
	public static boolean isDictionaryEnable() {
		return mFixedPhraseDictionary != null && !mFixedPhraseDictionary.isEmpty();
	}

	@Override
	public int getCorrectPosition(int position) {
		// Without dictionary entries, positions from DICTIONARY_POSITION upward move up one, so 2
		// becomes 3 while 0 and 1 stay; with entries, positions pass through unchanged.
		if (!FixedPhraseSymbolDataManager.isDictionaryEnable()) {
			if (position >= FixedPhraseSymbolDataManager.DICTIONARY_POSITION) {
				position += 1;
			}
		}
		return position;
	}

	/**
	 * Reads the dictionary file directly, so the result does not depend on whether loadData has
	 * run.
	 */
	public static boolean hasUserData(Context context) {
		String[] userData = getSymbolFromFile(context, FixedPhraseSymbolDataManager.DICTIONARY_FILE, false);
		return userData != null && userData.length > 0;
	}

}
