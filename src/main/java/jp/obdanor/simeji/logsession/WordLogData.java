/*
 * Pairs a selected WnnWord with the input that produced it, passed to WordLog.updateData.
 */
package jp.obdanor.simeji.logsession;

import jp.co.cymera.openwnn.WnnWord;

public class WordLogData {
	public String mInput;//当前输入
	
	public WnnWord mWord;

	private WordLogData mInstance;
	
	/**
	 * Refills and returns one cached instance per holder object, so the returned object changes on
	 * the next call.
	 */
	public WordLogData obtainWord(WnnWord word, String input) {
		if (mInstance == null) {
			mInstance = new WordLogData();
		}
		
		mInstance.mInput = input;
		mInstance.mWord = word;
		
		return mInstance;
	}
}
