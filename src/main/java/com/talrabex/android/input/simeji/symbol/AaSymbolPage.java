/*
 * Shows the AA symbol words in a ListView through AaAdapter. setShowAddView has to be called
 * before the view is built, because mShow chooses the layout, whether the adapter shows a plus
 * button, and whether an empty view is attached. The plus button and the empty view's button both
 * open SettingAaActivity. addAdHeader can then put a single header above the list once the
 * ListView exists.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.newsetting.dictionary.SettingAaActivity;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;

public class AaSymbolPage extends AbstractSymbolPage implements AaAdapter.OnAddTextStampListener {
    
    private boolean mShow;
    
    public AaSymbolPage(Context context, List<SymbolWord> words, int offset) {
        super(context);
        mWords = words;
        // The offset is only stored here and set to -1 again on release.
        mPosition = offset;
    }
    
    public void setShowAddView(boolean show) {
        mShow = show;
    }
    
    @Override
    public View obtainView(Context context, View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }
        
        View root = null;
        
        // Only the add-enabled layout contains the empty view looked up below.
        if (mShow) {
            root = View.inflate(context, R.layout.symbol_list_view_aa,null);
        } else {
            root           =View.inflate(context, R.layout.symbol_list_view, null);
        }
        
        mListView = (ListView) root.findViewById(R.id.symbol_content_list_view);
        // Passing this page as the listener turns on the adapter's trailing plus button; passing
        // null leaves it out.
        mAdapter = new AaAdapter(context, mWords, onClickListener, mShow ? this : null);
        
        ITheme curTheme = ThemeManager.getInstance().getCurTheme();
        root.setBackgroundColor(curTheme.getEmojiBackgroundColor(mContext));
        mListView.setDividerHeight(0);
        mListView.setAdapter(mAdapter);
        
    	// The empty view appears while the list has no words, and its button leads to the same
    	// settings screen as the plus button.
    	if (mShow) {
	        View empty =root.findViewById(R.id.symbol_content_empty_view);
	        ((Button)empty.findViewById(R.id.symbol_content_empty_view_button))
	        .setOnClickListener(mJumpListener);
	        mListView.setEmptyView(empty);
    	}
    	
        return root;
    }
    @Override
    public void  release() {
        super.release();
        mWords = null;
        mPosition = -1;
    }
    @Override
    public boolean isEmpty() {
        // After release mWords is null, and the page then reports itself as not empty.
        boolean isEmpty =false;
        if (null != mWords) {
            isEmpty =mWords.isEmpty();
        }
        return isEmpty;
    }
    
    private List<SymbolWord> mWords;
    
    private int mPosition;
    
    private View.OnClickListener mJumpListener =new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            jumpToTextStamp();
        }
    };
    
    void jumpToTextStamp() {
        if (mContext != null) {
            Intent intent = new Intent(mContext, SettingAaActivity.class);
            // NEW_TASK is needed because startActivity is called on a context that need not be an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        
    }

    @Override
    public void onAddTextStamp() {
        jumpToTextStamp();
    }
    
    /**
     * 添加广告头部（仅在尚未添加时）
     * @param headView ListView的Header
     */
    public void addAdHeader(View headView) {
    	// The header is added only once. The adapter is detached and set again around
    	// addHeaderView so the ListView wraps it with the header list; older Android versions only
    	// accept headers before setAdapter.
    	if (adViewNotDisplay()) {
            mListView.setAdapter(null);
            mListView.addHeaderView(headView);
            mListView.setAdapter(mAdapter);
    	}
    }
    
    /**
     * @return ListView存在且尚无Header时为true
     */
    public boolean adViewNotDisplay() {
        // Also false before obtainView has run, since mListView is still null then.
        return mListView != null && mListView.getHeaderViewsCount() <= 0;
    }

	@Override
	public int getContentLength() {
		return mWords != null ? mWords.size() : 0;
	}
}
