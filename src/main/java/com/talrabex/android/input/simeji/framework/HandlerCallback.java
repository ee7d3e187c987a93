/*
 * Runs on the handler's looper thread and turns each queued event Message back into a call on the
 * manager. msg.what selects the dispatch method, and obj or arg1 are cast back to the types the
 * manager's event methods packed. Packing in AbstractPlusManager and unpacking here must change
 * together, since a mismatched slot order or type fails with a ClassCastException at dispatch.
 */
package com.talrabex.android.input.simeji.framework;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import jp.obdanor.simeji.keyboard.Keyboard.Key;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;
import jp.co.cymera.openwnn.WnnEngine;
import jp.co.cymera.openwnn.WnnWord;

class HandlerCallback implements Handler.Callback {
	/**
	 * Package-private dispatch methods on the manager are reachable because this class shares its
	 * package.
	 */
	final AbstractPlusManager manager;
	HandlerCallback(AbstractPlusManager manager) {
		this.manager = manager;
	}
	/**
	 * Returns false for every message, so Handler then calls its own handleMessage, which does
	 * nothing for a plain Handler. Runnables posted by unregister never come through here, because
	 * Handler runs posted callbacks directly.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// A what value matching none of the cases is ignored.
		switch (msg.what) {
		case IEventFilters.EVENT_FILTER_ON_CANDIDATE_WORD_SELECTED:
			manager.dispatchEventOnCandidateWordSelected((WnnWord) msg.obj);
			break;
		case IEventFilters.EVENT_FILTER_ON_CONFIGURATION_CHANGED:
			manager.dispatchEventOnConfigurationChanged((Configuration) msg.obj);
			break;
		case IEventFilters.EVENT_FILTER_ON_CREATE:
			manager.dispatchEventOnCreate();
			break;
		case IEventFilters.EVENT_FILTER_ON_CREATE_CANDIDATES_VIEW:
			manager.dispatchEventOnCreateCandidatesView((View) msg.obj);
			break;
		case IEventFilters.EVENT_FILTER_ON_CREATE_INPUT_VIEW:
			manager.dispatchEventOnCreateInputView((View) msg.obj);
			break;
		case IEventFilters.EVENT_FILTER_ON_DESTROY:
			manager.dispatchEventOnDestroy();
			break;
		case IEventFilters.EVENT_FILTER_ON_FINISH_CANDIDATES_VIEW:
			manager.dispatchEventOnFinishCandidatesView();
			break;
		case IEventFilters.EVENT_FILTER_ON_FINISH_INPUT:
			manager.dispatchEventOnFinishInput();
			break;
		case IEventFilters.EVENT_FILTER_ON_FINISH_INPUT_VIEW:
			manager.dispatchEventOnFinishInputView();
			break;
		case IEventFilters.EVENT_FILTER_ON_KEYBOARD_KEY_DOWN:
			manager.dispatchEventOnKeyboardKeyDown(
					(SimejiKeyboardView) ((Object[]) msg.obj)[0],
					(Key) ((Object[]) msg.obj)[1]);
			break;
		case IEventFilters.EVENT_FILTER_ON_KEYBOARD_KEY_LONG_PRESS:
			manager.dispatchEventOnKeyboardKeyLongPress(
					(SimejiKeyboardView) ((Object[]) msg.obj)[0],
					(Key) ((Object[]) msg.obj)[1]);
			break;
		case IEventFilters.EVENT_FILTER_ON_KEYBOARD_KEY_UP:
			manager.dispatchEventOnKeyboardKeyUp(
					(SimejiKeyboardView) ((Object[]) msg.obj)[0],
					(Key) ((Object[]) msg.obj)[1]);
			break;
		case IEventFilters.EVENT_FILTER_ON_KEY_DOWN:
			manager.dispatchEventOnKeyDown(
					msg.arg1,
					(KeyEvent) msg.obj);
			break;
		case IEventFilters.EVENT_FILTER_ON_KEY_LONG_PRESS:
			manager.dispatchEventOnKeyLongPress(
					msg.arg1,
					(KeyEvent) msg.obj);
			break;
		case IEventFilters.EVENT_FILTER_ON_KEY_UP:
			manager.dispatchEventOnKeyUp(msg.arg1, (KeyEvent) msg.obj);
			break;
		case IEventFilters.EVENT_FILTER_ON_PLUS_CLICKED:
			manager.dispatchEventOnPlusClicked((ILauchable) msg.obj);
			break;
		case IEventFilters.EVENT_FILTER_ON_RESIZE_WINDOW:
			manager.dispatchEventOnResizeWindow();
			break;
		case IEventFilters.EVENT_FILTER_ON_START_INPUT:
			// Slot 1 is unboxed from Boolean into the boolean parameter, matching the value
			// onStartInput boxed.
			manager.dispatchEventOnStartInput((EditorInfo) ((Object[]) msg.obj)[0], (Boolean)((Object[])msg.obj)[1]);
			break;
		case IEventFilters.EVENT_FILTER_ON_START_INPUT_VIEW:
			manager.dispatchEventOnStartInputView((EditorInfo) ((Object[]) msg.obj)[0], (Boolean)((Object[])msg.obj)[1]);
			break;
		case IEventFilters.EVENT_FILTER_ON_UPDATE_SELECTION:
			// Slots 0 to 5 are the old selection start and end, the new selection start and end,
			// then the candidates start and end, each unboxed from Integer.
			manager.dispatchEventOnUpdateSelection(
					(Integer) ((Object[]) msg.obj)[0],
					(Integer) ((Object[]) msg.obj)[1],
					(Integer) ((Object[]) msg.obj)[2],
					(Integer) ((Object[]) msg.obj)[3],
					(Integer) ((Object[]) msg.obj)[4],
					(Integer) ((Object[]) msg.obj)[5]);
			break;
		case IEventFilters.EVENT_FILTER_ON_UPDATE_THEME:
			manager.dispatchEventOnUpdateTheme();
			break;
		case IEventFilters.EVENT_FILTER_ON_LEARNED_CANDIDATE_WORD:
			manager.dispatchEventLearnedCandidateWord((WnnEngine)((Object[])msg.obj)[0], (WnnWord)((Object[])msg.obj)[1]);
			break;
		// Being the last case, it needs no break.
		case IEventFilters.EVENT_FILTER_ON_IME_WIDDOW_HIDDEN:
			manager.dispatchEventOnIMEWindowHidden();
		}
		return false;
	}
}
