/*
 * One symbol panel page: its view, content size, release state, and reactions to theme or data
 * changes.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.view.View;

import jp.obdanor.simeji.theme.ITheme;

public interface ISymbolPage {
	View getDisplayView(Context ctx, View.OnClickListener listener);

	boolean isEmpty();

	int getContentLength();

	void release();

	void onThemeUpdate(ITheme theme);

	boolean isReleased();

	void notifyDataSetChanged();
}
