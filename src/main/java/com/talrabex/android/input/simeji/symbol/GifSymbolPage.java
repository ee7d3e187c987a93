/*
 * Shows GIF-type symbols, loaded once in the constructor for the given page type, as a ListView
 * fed by an asset PNG stamp adapter. obtainView builds the list and paints the current theme's
 * emoji background, and onThemeUpdate repaints the same view later. After release drops the list,
 * isEmpty reports false and getContentLength reports 0.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.talrabex.android.input.simeji.symbol.gif.GifSymbol;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.stamp.widget.AssetsPngStampAdapter;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;

public class GifSymbolPage extends AbstractSymbolPage {
	private List<GifSymbol> mWords;

	public GifSymbolPage(Context ctx, int pageType) {
		super(ctx);
		mWords = GifSymbol.init(ctx, pageType);
	}

	@Override
	public View obtainView(Context ctx, View.OnClickListener listener) {
		// Stays null and is returned as null when no context is given.
		View v = null;
		if (ctx != null) {
			v = View.inflate(ctx,
					R.layout.symbol_list_view, null);
			mListView = (ListView) v
					.findViewById(R.id.symbol_content_list_view);
			mAdapter = new AssetsPngStampAdapter(ctx, mWords);
			mListView.setDividerHeight(0);
			mListView.setAdapter(mAdapter);

			v.setBackgroundColor(ThemeManager.getInstance().getCurTheme()
					.getEmojiBackgroundColor(mContext));
		}
		return v;
	}

	@Override
	public void onThemeUpdate(ITheme theme) {
		View v = getRefView();
		if (v != null) {
			v.setBackgroundColor(theme.getEmojiBackgroundColor(mContext));
		}
	}
	@Override
	public void release() {
		super.release();
		mWords = null;
	}

	@Override
	public boolean isEmpty() {
		// A null list (after release) counts as not empty; only a loaded list with no items is
		// empty.
		return mWords != null && mWords.isEmpty();
	}

	@Override
	public int getContentLength() {
		return mWords != null ? mWords.size() : 0;
	}
}
