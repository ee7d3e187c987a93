/*
 * Adds the shared context, ListView and adapter fields used by symbol pages built on
 * AbstractCachePage. notifyDataSetChanged refreshes the adapter and scrolls back to the top, and
 * it only does so once both fields are set. release drops all three after the theme listener is
 * unregistered.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class AbstractSymbolPage extends AbstractCachePage {
	protected Context mContext;

	protected ListView mListView;

	protected BaseAdapter mAdapter;

	@Override
	public void notifyDataSetChanged() {
		if (mAdapter != null && mListView != null) {
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(0);
		}
	}

	@Override
	public void release() {
		super.release();
		mContext = null;
		mAdapter = null;

		if (mListView != null) {
			// The adapter is detached from the ListView before the reference is dropped, so the
			// list no longer holds it.
			mListView.setAdapter(null);
			mListView = null;
		}
	}

	public AbstractSymbolPage(Context context) {
		mContext = context;
	}
}
