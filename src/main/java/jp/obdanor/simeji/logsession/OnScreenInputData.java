package jp.obdanor.simeji.logsession;

/**
 * The input and the word for one selection from the candidate list, predictions included.
 */
public class OnScreenInputData extends InputData {

	@Override
	public OnScreenInputData copy() {
		return copyTo(new OnScreenInputData());
	}
}
