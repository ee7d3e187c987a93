/*
 * Serves ascii-art symbol pages with one word group per entry of FILES, held in static lists
 * shared by all instances. loadData reads every group on the first call and afterwards rereads
 * only the last, user group. getSymbolPages wraps each group in an AaSymbolPage. Group 0 is the
 * history, and the same list is held in mAsciiArtHistorys, so addToHistory updates the shown page
 * and rewrites the history file.
 */
package com.talrabex.android.input.simeji.symbol.data;

import android.content.Context;

import com.talrabex.android.input.simeji.symbol.AaSymbolPage;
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

public class AsciiArtSymbolDataManager extends AbstractSymbolDataManager {

	/**
	 * Index i holds the words of FILES[i], titled by AA_CATEGORY[i]; it stays null until the first
	 * loadData.
	 */
	private static ArrayList<ArrayList<SymbolWord>> mAsciiArtSymbols;
	/**
	 * This is the same list object as mAsciiArtSymbols.get(0), so changes here show on the history
	 * page without a reload.
	 */
	private static ArrayList<SymbolWord> mAsciiArtHistorys;

	private static final int HISTORY_LENGTH = 20;

	// 颜文字enumurate表
	public static final int[] AA_CATEGORY = {
		-1,
		R.string.conpane_aa_title18,
		R.string.conpane_aa_title01,
		R.string.conpane_aa_title02,
		R.string.conpane_aa_title03,
		R.string.conpane_aa_title04,
		R.string.conpane_aa_title05,
		R.string.conpane_aa_title06,
		R.string.conpane_aa_title07,
		R.string.conpane_aa_title08,
		R.string.conpane_aa_title09,
		R.string.conpane_aa_title10,
		R.string.conpane_aa_title11,
		R.string.conpane_aa_title12,
		R.string.conpane_aa_title13,
		R.string.conpane_aa_title14,
		R.string.conpane_aa_title15,
		R.string.conpane_aa_title16,
		R.string.conpane_aa_title17,
		R.string.conpane_aa_title_dic,
	};

	/**
	 * Must keep the same length and order as AA_CATEGORY, whose first entry is -1 rather than a
	 * string resource.
	 */
	private static final String FILES[] = {
		"aas_history",
		"aa18.dat",
		"aa01.dat",
		"aa02.dat",
		"aa03.dat",
		"aa04.dat",
		"aa05.dat",
		"aa06.dat",
		"aa07.dat",
		"aa08.dat",
		"aa09.dat",
		"aa10.dat",
		"aa11.dat",
		"aa12.dat",
		"aa13.dat",
		"aa14.dat",
		"aa15.dat",
		"aa16.dat",
		"aa17.dat",
		"textstamp.dat",
	};

	@Override
	public void init(Context context) {
	}

	@Override
	public void loadData(Context context) {
		if (null == mAsciiArtSymbols) {
			addAsciiArt(context);
		} else {
			updateDictionaryAsciiArt(context);
		}
	}

	@Override
	public void loadHistory(Context context) {
	}

	@Override
	public void mergeHistory(Context context) {
	}

	@Override
	public void addToHistory(Context context, SymbolWord word) {
		addHistory(word);
		saveHistories(context);
	}

	@Override
	public List<ISymbolPage> getSymbolPages(Context context) {
		List<ISymbolPage> pages = new ArrayList<ISymbolPage>();
		if(mAsciiArtSymbols != null){
			int asciiArtPagesCount = mAsciiArtSymbols.size();
			for(int i=0; i < asciiArtPagesCount; i++){
				// Only the last page, the user group, shows the add view.
				AaSymbolPage page = new AaSymbolPage(context, mAsciiArtSymbols.get(i), i);
				if (i == asciiArtPagesCount - 1) {
					page.setShowAddView(true);
				} else {
					page.setShowAddView(false);
				}
				pages.add(page);
			}
		}
		return pages;
	}

	@Override
	public int[] getCategoryTitles() {
		return AA_CATEGORY;
	}

	/**
	 * 读取所有颜文字分组（按照FILES分组）到mAsciiArtSymbols
	 */
	private void addAsciiArt(Context context) {
		mAsciiArtSymbols = new ArrayList<ArrayList<SymbolWord>>();

		int size = FILES.length;
		for (int i = 0; i < FILES.length; i++) {
			ArrayList<SymbolWord> words = new ArrayList<SymbolWord>();
			// The history file and the last file come from private storage, and every other file
			// comes from assets; with 20 files, indices 0 and 19 are read from private storage.
			String[] result = getSymbolFromFile(context, FILES[i],
					((i != 0) && (i != size - 1)));
			// A missing file still adds an empty group, which keeps the indices aligned with
			// AA_CATEGORY.
			if (result != null) {
				for (String item : result) {
					SymbolWord word = new SymbolWord();
					word.candidate = item;
					words.add(word);
				}
			}
			if (i == 0) {
				mAsciiArtHistorys = words;
			}
			mAsciiArtSymbols.add(words);
		}
	}

	/**
	 * 用户颜文字文件有变化的话，更新mAsciiArtSymbols
	 */
	private void updateDictionaryAsciiArt(Context context) {
		// Removes the last group and rereads it, so edits to the user file show up while the
		// earlier groups stay as they are.
		int index = FILES.length - 1;
		mAsciiArtSymbols.remove(index);
		ArrayList<SymbolWord> words = new ArrayList<SymbolWord>();
		String[] result = getSymbolFromFile(context, FILES[index], false);
		if (result != null) {
			for (int i = 0; i < result.length; i++) {
				SymbolWord word = new SymbolWord();
				word.candidate = result[i];
				words.add(word);
			}
		}
		mAsciiArtSymbols.add(words);
	}

	private void saveHistories(Context context) {
		FileOutputStream out = null;
		OutputStreamWriter writer = null;
		BufferedWriter bufferWriter = null;
		if (null == mAsciiArtHistorys || 0 == mAsciiArtHistorys.size())
			return;
		try {
			// MODE_PRIVATE overwrites the file, and the loop below writes at most HISTORY_LENGTH
			// entries; the list in memory is not trimmed.
			out = context.openFileOutput(FILES[0],Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(out);
			bufferWriter = new BufferedWriter(writer);
			int count = 0;
			for (SymbolWord str : mAsciiArtHistorys) {
				// Candidates read through getSymbolFromFile end in a newline, so the separator
				// starts its own line, which the reader needs in order to split entries.
				bufferWriter.write(str.candidate.toString());
				bufferWriter.write(SEPARATOR);
				bufferWriter.write("\n");
				++count;
				if (HISTORY_LENGTH == count)
					break;
			}
			bufferWriter.flush();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			if (bufferWriter != null) {
				try {
					bufferWriter.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 更新mAsciiArtHistorys
	 */
	private void addHistory(SymbolWord item) {
		if (null != mAsciiArtHistorys) {
			// An entry equal by SymbolWord.equals is moved to the front, and any other entry is
			// inserted there. Before loadData, the list is null and nothing is recorded.
			int index = mAsciiArtHistorys.indexOf(item);
			if (index < 0) {
				mAsciiArtHistorys.add(0, item);
			} else {
				mAsciiArtHistorys.remove(index);
				mAsciiArtHistorys.add(0,item);
			}
		}
	}

	/**
	 * Reads the user file on every call and returns true when it has at least one
	 * separator-terminated entry.
	 */
	public static boolean hasUserData(Context context) {
		boolean result = false;
		int index = FILES.length - 1;
		String[] array = getSymbolFromFile(context, FILES[index], false);
		if (null != array && array.length > 0) {
			result = true;
		}
		return result;
	}
}
