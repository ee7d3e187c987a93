package jp.obdanor.simeji.logsession;

import android.content.Context;

/**
 * Records every word chosen from the candidate list, predictions included. It follows the word
 * log's server switch, since both log candidate selections.
 */
public class OnScreenInputLog extends InputLog {

	public OnScreenInputLog(Context context) {
		super(context);
	}

	@Override
	protected String getFileName() {
		return "simeji.dat3";
	}

	@Override
	protected String getServerSwitchKey() {
		return "key_wordlog_server";
	}
}
