package jp.obdanor.simeji.logsession;

import jp.co.cymera.openwnn.WnnWord;

/**
 * What was typed for one committed word: the romaji input, the word chosen (null when the input
 * was left uncommitted) and the tags of the special keys used on the way.
 */
public class InputData {
	public String input;
	public WnnWord word;
	public StringBuilder keys = new StringBuilder();

	public void setInput(String input) {
		this.input = input;
	}

	public void setWord(WnnWord word) {
		this.word = word;
	}

	public void setKey(String key) {
		if (keys.length() > 0) {
			keys.append(',');
		}
		keys.append(key);
	}

	public void clear() {
		input = null;
		word = null;
		keys.setLength(0);
	}

	public InputData copy() {
		return copyTo(new InputData());
	}

	protected <T extends InputData> T copyTo(T data) {
		data.input = input;
		data.word = word;
		data.keys.append(keys);
		return data;
	}
}
