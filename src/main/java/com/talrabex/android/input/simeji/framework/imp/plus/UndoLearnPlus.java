/*
 * Lets the user undo the engine's learning of a just-chosen candidate. onLearnedCandidateWord arms
 * a one-shot flag. If the very next key released or long-pressed carries code -214 or -100,
 * BaiduImeEngineJni.UndoLearn is called, told whether the learning engine was the kana one. Any
 * other key, a configuration change, finishing input or a plus click disarms the flag.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.res.Configuration;

import com.talrabex.android.input.simeji.framework.AbstractPlus;
import com.talrabex.android.input.simeji.framework.ILauchable;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.util.Logging;

import jp.obdanor.ime.engine.BaiduImeEngineJni;
import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.co.cymera.openwnn.JAJP.OpenWnnEngineJAJP;
import jp.co.cymera.openwnn.WnnEngine;
import jp.co.cymera.openwnn.WnnWord;

public class UndoLearnPlus extends AbstractPlus {
	public static final String KEY = "com.talrabex.android.input.simeji.plus.undolearn";
	private boolean isKana = false;
	/**
	 * Set only by a learning event; once cleared, no undo is possible until the next learning.
	 */
	private boolean justLearned = false;
	private int[] undoSet = {-214, -100};
	/**
	 * Kept only for the log line.
	 */
	private String word;

	public UndoLearnPlus(IPlusManager manager) {
		super(manager, KEY);
	}

	@Override
	public void onLearnedCandidateWord(WnnEngine engine, WnnWord word) {
		super.onLearnedCandidateWord(engine, word);
		
		justLearned = true;
		// word must not be null here, since its candidate is read at once.
		this.word = word.candidate;
		isKana = engine instanceof OpenWnnEngineJAJP;
	}

	@Override
	public void onKeyboardKeyUp(SimejiKeyboardView keyboardView, Key key) {
		super.onKeyboardKeyUp(keyboardView, key);
		
		if (justLearned && key != null) {
			int keyCode = key.codes[0];
			if (undoSet[0] == keyCode || undoSet[1] == keyCode) {
				// Releasing an undo key outside suggestion view type 1 leaves the flag armed, so a
				// later release or long press can still undo.
				if (SuggestionViewManager.getsInstance().getmViewType() == 1) {
					int result = BaiduImeEngineJni.UndoLearn(isKana);
					Logging.I(UndoLearnPlus.class, "Undo learn:" + word + "   [Result]:" + result);
					justLearned = false;
				}
			} else {
				justLearned = false;
			}

		}
	}
	
	@Override
	public void onKeyboardKeyLongPress(SimejiKeyboardView keyboardView, Key key) {
		super.onKeyboardKeyLongPress(keyboardView, key);
		
		if (justLearned && key != null) {
			int keyCode = key.codes[0];
			if (undoSet[0] == keyCode || undoSet[1] == keyCode) {
				int result = BaiduImeEngineJni.UndoLearn(isKana);
				Logging.I(UndoLearnPlus.class, "Undo learn:" + word+ "   [Result]:" + result);
			}
			// A long press disarms the flag whether or not it was an undo key.
			justLearned = false;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		justLearned = false;
	}

	@Override
	public void onFinishInput() {
		justLearned = false;
	}

	@Override
	public void onPlusClicked(ILauchable plus) {
		justLearned = false;
	}

	
}
