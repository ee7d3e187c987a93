/*
 * Gives pluses a narrow way to commit text, delete, move the cursor and clear composing text, and
 * to reach the keyboard's engine and view managers.
 */
package com.talrabex.android.input.simeji.framework;

import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;

import jp.co.cymera.openwnn.InputViewManager;
import jp.co.cymera.openwnn.OpenWnn;

/**
 * Simeji内部一些操作的接口包装
 * 
 */
public interface IPlusConnector {

	void commit(CharSequence text);

	void delete(int count);

	void moveCursorLeft(int count);

	void moveCursorRight(int count);

	OpenWnn getOpenWnn();

	SuggestionViewManager getCandidatesManager();

	InputViewManager getInputViewManager();

	void clearComposingText();
}
