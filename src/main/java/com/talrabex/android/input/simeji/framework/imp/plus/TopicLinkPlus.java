/*
 * Keeps TopicLinkManager's topic-link state in step with typing. The state is cleared when input
 * finishes, on each key down except code 5000, and before each candidate pick. After a pick, the
 * picked candidate text is handed to the manager.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.os.Handler;
import android.os.Looper;

import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.suggestion.SuggestionRootView;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;

import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.obdanor.simeji.topiclink.TopicLinkManager;
import jp.co.cymera.openwnn.WnnWord;

public class TopicLinkPlus extends AbstractPlus {
	public static final String KEY="com.talrabex.android.input.simeji.plus.topiclink";
	public static void register(IPlusManager manager ){
		// Registers one instance with the plus manager under the number 541184.
		manager.register(new TopicLinkPlus(manager), 541184);
	}
	
	public TopicLinkPlus(IPlusManager manager) {
		super(manager,KEY);
	}
	
	@Override
	public void onFinishInput() {
		super.onFinishInput();
		TopicLinkManager.getInstance().reset();
	}
	
	@Override
	public void onCandidateWordSelected(WnnWord word) {
		super.onCandidateWordSelected(word);
		// Clearing first means selectWord starts from empty state, so nothing from an earlier pick
		// carries into the new link.
		TopicLinkManager.getInstance().reset();
		// A null pick leaves the state cleared and posts no redraw.
		if(word != null) {
			TopicLinkManager.getInstance().selectWord(word.candidate);
			// The bar after the pick is drawn on the main thread before this thread has chosen the
			// link, so its first slot is drawn again there.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					SuggestionRootView bar = SuggestionViewManager.getsInstance().getmSuggestionRootView();
					if (bar != null) {
						bar.processBeforeCloudRequest();
					}
				}
			});
		}
	}
	
	@Override
	public void onKeyboardKeyDown(SimejiKeyboardView keyboardView, Key key) {
		super.onKeyboardKeyDown(keyboardView, key);
		// Only the first code of the key is checked, so key.codes must hold at least one entry.
		int keyCode = key.codes[0];
		if(keyCode != 5000) {
			TopicLinkManager.getInstance().reset();
		}
	}
	
}
