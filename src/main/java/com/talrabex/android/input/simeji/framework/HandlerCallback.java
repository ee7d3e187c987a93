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

/**
 * Turns each posted message back into the matching dispatch call on the handler's thread. The
 * casts rely on the payload that each on* method in AbstractPlusManager packs for that what value,
 * so changing one side means changing the other.
 */
class HandlerCallback implements Handler.Callback {
	final AbstractPlusManager manager;
	HandlerCallback(AbstractPlusManager manager) {
		this.manager = manager;
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Unknown what values match no case and are ignored.
		switch (msg.what) {
		case 524288:
			manager.dispatchEventOnCandidateWordSelected((WnnWord) msg.obj);
			break;
		case 65536:
			manager.dispatchEventOnConfigurationChanged((Configuration) msg.obj);
			break;
		case 1:
			manager.dispatchEventOnCreate();
			break;
		case 8:
			manager.dispatchEventOnCreateCandidatesView((View) msg.obj);
			break;
		case 4:
			manager.dispatchEventOnCreateInputView((View) msg.obj);
			break;
		case 2:
			manager.dispatchEventOnDestroy();
			break;
		case 4096:
			manager.dispatchEventOnFinishCandidatesView();
			break;
		case 16384:
			manager.dispatchEventOnFinishInput();
			break;
		case 8192:
			manager.dispatchEventOnFinishInputView();
			break;
		case 512:
			manager.dispatchEventOnKeyboardKeyDown(
					(SimejiKeyboardView) ((Object[]) msg.obj)[0],
					(Key) ((Object[]) msg.obj)[1]);
			break;
		case 2048:
			manager.dispatchEventOnKeyboardKeyLongPress(
					(SimejiKeyboardView) ((Object[]) msg.obj)[0],
					(Key) ((Object[]) msg.obj)[1]);
			break;
		case 1024:
			manager.dispatchEventOnKeyboardKeyUp(
					(SimejiKeyboardView) ((Object[]) msg.obj)[0],
					(Key) ((Object[]) msg.obj)[1]);
			break;
		case 64:
			manager.dispatchEventOnKeyDown(
					msg.arg1,
					(KeyEvent) msg.obj);
			break;
		case 256:
			manager.dispatchEventOnKeyLongPress(
					msg.arg1,
					(KeyEvent) msg.obj);
			break;
		case 128:
			manager.dispatchEventOnKeyUp(msg.arg1, (KeyEvent) msg.obj);
			break;
		case 1048576:
			manager.dispatchEventOnPlusClicked((ILauchable) msg.obj);
			break;
		case 262144:
			manager.dispatchEventOnResizeWindow();
			break;
		case 32:
			manager.dispatchEventOnStartInput((EditorInfo) ((Object[]) msg.obj)[0], (Boolean)((Object[])msg.obj)[1]);
			break;
		case 16:
			manager.dispatchEventOnStartInputView((EditorInfo) ((Object[]) msg.obj)[0], (Boolean)((Object[])msg.obj)[1]);
			break;
		case 131072:
			manager.dispatchEventOnUpdateSelection(
					(Integer) ((Object[]) msg.obj)[0],
					(Integer) ((Object[]) msg.obj)[1],
					(Integer) ((Object[]) msg.obj)[2],
					(Integer) ((Object[]) msg.obj)[3],
					(Integer) ((Object[]) msg.obj)[4],
					(Integer) ((Object[]) msg.obj)[5]);
			break;
		case 32768:
			manager.dispatchEventOnUpdateTheme();
			break;
		case 2097152:
			manager.dispatchEventLearnedCandidateWord((WnnEngine)((Object[])msg.obj)[0], (WnnWord)((Object[])msg.obj)[1]);
			break;
		case 4194304:
			manager.dispatchEventOnIMEWindowHidden();
		}
		// Returning false lets the Handler's own handleMessage run as well. The handlers
		// AbstractPlusManager creates are plain Handlers, so nothing more happens.
		return false;
	}
}
