/*
 * Loads and saves symbol lists from three sources: JSON arrays kept under a key in the private
 * preferences file named by SIMEJI_SYMBOL_LIST, <string> tags of an XML resource, and text files
 * split by SEPARATOR lines from assets or app-private storage. saveHistory writes objects with
 * candidate and discription keys, which loadHistory reads back. loadList reads a plain string
 * array from the same preferences file. getCorrectPosition passes the page position through
 * unchanged unless a subclass overrides it.
 */
package com.talrabex.android.input.simeji.symbol.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;

import com.talrabex.android.input.simeji.symbol.SymbolWord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractSymbolDataManager implements ISymbolDataManager {
	/**
	 * A line must equal this exactly to close an entry in a symbol text file.
	 */
	protected static final String SEPARATOR = "====----****----====";
	private static final String XMLTAG_KEY = "string";

	public static final String SIMEJI_SYMBOL_LIST = "simeji_symbol_list";

	@Override
	public int getCorrectPosition(int pagePos) {
		return pagePos;
	}

	/**
	 * Returns null, not an empty list, when the key is missing: the default "" is not valid JSON,
	 * so the parse throws and the catch maps it to null. One bad element also nulls the whole
	 * result.
	 */
	protected ArrayList<String> loadList(Context context, String prefs_key) {

		SharedPreferences prefs = context.getSharedPreferences(
				SIMEJI_SYMBOL_LIST, Context.MODE_PRIVATE);
		String data = prefs.getString(prefs_key, "");
		ArrayList<String> item = null;
		try {
			JSONArray array = new JSONArray(data);
			int length = array.length();
			item = new ArrayList<String>(length);
			for (int i = 0; i < length; i++) {
				item.add(array.getString(i));
			}
		} catch (Throwable e) {
			item = null;
		}
		return item;
	}

	/**
	 * Matches on candidate text only, so a word with a different discription still counts as a
	 * duplicate.
	 */
	protected int getListDuplicateItme(ArrayList<SymbolWord> frequentlyWords,
			SymbolWord item) {
		if (null == frequentlyWords || null == item)
			return -1;
		int size = frequentlyWords.size();
		for (int i = 0; i < size; i++) {
			if (frequentlyWords.get(i).candidate.equals(item.candidate))
				return i;
		}
		return -1;
	}

	/**
	 * Replaces the whole value under key; commit writes before returning.
	 */
	protected void saveHistory(Context context, String key, ArrayList<SymbolWord> items) {
		JSONArray obj = new JSONArray();
		for (SymbolWord word : items) {
			obj.put(createWnnWordObject(word));
		}
		SharedPreferences prefs = context.getSharedPreferences(
	            SIMEJI_SYMBOL_LIST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, obj.toString());
		editor.commit();
	}

	/**
	 * The key spellings must match the ones loadHistory reads. A JSONException is printed and the
	 * object is returned as far as it was filled.
	 */
	private static JSONObject createWnnWordObject(SymbolWord word) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("candidate", word.candidate);
			obj.put("discription", word.discription);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	protected static ArrayList<SymbolWord> getSymbolXmlfile(Context context, int id) {
		ArrayList<SymbolWord> symbols = new ArrayList<SymbolWord>();
		XmlResourceParser parser = context.getResources().getXml(id);// id = R.xml.xxxxx
		try {
			// Each <string> start tag becomes one SymbolWord, in document order. A parse or read
			// error ends the loop, and the words gathered so far are returned.
			while (true) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (eventType == XmlPullParser.START_TAG
						&& XMLTAG_KEY.equals(parser.getName())) {
					SymbolWord word = new SymbolWord();
					String value = getXmlAttribute(context, parser, "value");
					if (value != null) {
						word.candidate = value;
					}
					value = getXmlAttribute(context, parser, "discription");
					if (value != null) {
						word.discription = value;
					}
					symbols.add(word);
				}
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		return symbols;
	}

	public static String getXmlAttribute(Context context, XmlResourceParser parser, String attribute) {
		// if xml set @string/XXX or @array/XXX, we also get resource.
		int resId = parser.getAttributeResourceValue(null, attribute, 0);

		// if not, we get value directly.
		return (resId == 0) ? parser.getAttributeValue(null, attribute) : context.getString(resId);
	}

	protected ArrayList<SymbolWord> loadHistory(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(
				SIMEJI_SYMBOL_LIST, Context.MODE_PRIVATE);
		String data = prefs.getString(key,  "");
		ArrayList<SymbolWord> item = null;
		try {
			JSONArray array = new JSONArray(data);
			int length = array.length();
			item = new ArrayList<SymbolWord>(length);
			for (int i = 0; i < length; i++) {
				// An element that is not a JSON object throws ClassCastException, which the outer
				// catch turns into a null result for the whole list.
				JSONObject obj = (JSONObject)array.get(i);
				SymbolWord word = new SymbolWord();
				// A missing key stops filling at that field, but the word is still added.
				try {
					word.candidate = obj.getString("candidate");
					word.discription = obj.getString("discription");
				} catch (JSONException e) {
				}
				item.add(word);
			}
		} catch (Throwable e) {
			item = null;
		}
		return item;
	}

	/**
	 * isAssets chooses between the APK assets and the app's private files; an IOException, such as
	 * a missing file, gives null.
	 */
	protected static String[] getSymbolFromFile(Context context, String name, boolean isAssets) {
		InputStream inStream = null;
		String[] candidate = null;
		try {
			if (isAssets) {
				AssetManager assets = context.getAssets();
				inStream = assets.open(name);
			} else {
				inStream = context.openFileInput(name);
			}
			candidate = getSymbolFromFile(inStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return candidate;
	}

	/**
	 * Each line is kept with a trailing newline, and an entry is emitted only when a SEPARATOR
	 * line follows. So the lines "a", "b", SEPARATOR, "c" give the single entry "a\nb\n", and the
	 * trailing "c" is dropped. An error returns the entries finished so far.
	 */
	protected static String[] getSymbolFromFile(InputStream inStream) {
		BufferedReader input = null;
		InputStreamReader inputStreamReader = null;
		ArrayList<String> list = new ArrayList<String>();
		String result = null;
		try {
			inputStreamReader = new InputStreamReader(inStream);
			input = new BufferedReader(inputStreamReader);
			StringBuilder builder = new StringBuilder();
			String readLineResult = null;
			while (null != (readLineResult = input.readLine())) {
				if (SEPARATOR.equals(readLineResult)) {
					result = builder.toString();
					list.add(result);
					builder.setLength(0);
					continue;
				}
				builder.append(readLineResult).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != input) {
				try {
					input.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (null != inputStreamReader) {
				try {
					inputStreamReader.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}
}
