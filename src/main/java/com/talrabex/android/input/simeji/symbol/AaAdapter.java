/*
 * Shows a list of SymbolWord entries as rows of two text cells in portrait or three in landscape,
 * so one adapter position is one row holding several words. getCount turns the word count into a
 * row count, and getView fills slot i of row p from word p*itemCount+i. When an add listener is
 * given, one extra slot right after the last word holds a plus-image button. That button is a
 * single shared instance, so it is moved between rows and Holder.reset detaches it, along with
 * stale tags and click listeners, before a row is reused.
 */
package com.talrabex.android.input.simeji.symbol;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.theme.ThemeManager;

public class AaAdapter extends BaseAdapter {

    public interface OnAddTextStampListener {
        void onAddTextStamp();
    }

    @Override
    public int getCount() {
		int count = 0;
		
		if (mWords != null) {
		    if (mShowTextStampListener != null) {
	            // With the add listener, one extra slot is counted for the button, except that an
	            // empty list gives no rows; for example 5 words in portrait give (5+1)/2 = 3 rows,
	            // and 4 words in landscape give 5/3 + 1 = 2 rows.
	            count = mWords.size() == 0 ? 0 : ((mWords.size() + 1) / itemCount + (((mWords.size() + 1) % itemCount > 0) ? 1 : 0));
		    } else {
	            // Plain ceiling division; for example 5 words in portrait give 5/2 + 1 = 3 rows.
	            count = mWords.size() / itemCount + ((mWords.size() % itemCount > 0) ? 1 : 0);
		    }
		}
		
		return count;
	}
    
    @Override
    public Object getItem(int position) {
        return mWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        
        View view = null;
        
        // A new row is inflated and its Holder cached in the tag; a recycled row is reset first so
        // it drops the shared button and the previous words' listeners.
        if (convertView == null) {
            view =inflater.inflate(R.layout.conpane_aa_items, null);
            
            holder = new Holder(view);
            
            view.setTag(holder);
        } else {
            view = convertView;
            
            holder =(Holder) view.getTag();
            
            holder.reset();
        }

        TextView tmpText = holder.aa1;
        
        // Each slot maps to one word index; for example row 2, slot 1 in landscape reads index
        // 2*3+1 = 7.
        for (int i = 0; i < itemCount; i++) {
            int index = position * itemCount + i;
            
            // itemCount is only ever 2 or 3, so the default branch is never reached.
            switch (i) {
            case 0:
                tmpText = holder.aa1;
                break;
            case 1:
                tmpText = holder.aa2;
                break;
            case 2:
                tmpText = holder.aa3;
                break;
            default:
                tmpText = holder.aa1;
                break;
            }
            
            if (index < mWords.size()) {
                SymbolWord word = mWords.get(index);

                tmpText.setVisibility(View.VISIBLE);
                tmpText.setText(word.candidate);
                tmpText.setTextColor(ThemeManager.getInstance().getCurTheme().getSymbolContentTextColor(context));
                // The word is stored in the tag so the shared click listener can tell which word
                // was tapped.
                tmpText.setTag(word);
                tmpText.setOnClickListener(mOnClickListener);
                
            } else if (mShowTextStampListener != null && index == mWords.size()) {
                
                // 4dp is converted to pixels and used for both the button's vertical padding and
                // its side margins.
                int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, view.getResources().getDisplayMetrics());
                
                // The button is created once, on first need; afterwards it is removed from
                // whichever row last held it, because a view can have only one parent.
                if (mAsciiArtAddButton == null) {
                    mAsciiArtAddButton = new ImageView(context);
                    mAsciiArtAddButton.setImageResource(R.drawable.symbol_content_empty_button_plus);
                    mAsciiArtAddButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mShowTextStampListener != null) {
                                mShowTextStampListener.onAddTextStamp();
                            }
                        }
                    });
                    mAsciiArtAddButton.setPadding(0, padding, 0, padding);
                    mAsciiArtAddButton.setScaleType(ImageView.ScaleType.CENTER);
                } else {
                    ViewParent vp =mAsciiArtAddButton.getParent();
                    
                    if (vp instanceof ViewGroup) {
                        ((ViewGroup)vp).removeView(mAsciiArtAddButton);
                    }
                }
                
                // Width 0 with weight 1 gives the button the same share of the row as a text cell,
                // and inserting it at child index i puts it in this slot's place. The text cell is
                // then set to GONE so the button takes its room. The cast assumes the inflated row
                // root is a LinearLayout.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                
                lp.rightMargin = padding;
                lp.leftMargin = padding;
                
                ((LinearLayout)view).addView(mAsciiArtAddButton, i, lp);
                
                tmpText.setVisibility(View.GONE);
            } else {
                // Empty trailing slots are INVISIBLE rather than GONE so they keep their width and
                // the last row's cells stay lined up with the rows above.
                tmpText.setVisibility(View.INVISIBLE);
            }
        }
        
        return view;
    }
    
    private boolean isLand() {
        
        Configuration configuration = context.getResources().getConfiguration();
        
        return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    
    public AaAdapter(Context context, List<SymbolWord> words,
            View.OnClickListener onClickListener, OnAddTextStampListener listener) {
        this.context = context;
        this.mWords = words;
        this.mOnClickListener = onClickListener;
        this.inflater = LayoutInflater.from(context);
        // The column count is fixed when the adapter is built, so a rotation only takes effect
        // with a new adapter.
        itemCount = isLand() ? 3 : 2;
        mShowTextStampListener = listener;
    }
    
    private Context context;
    
    private List<SymbolWord> mWords;
    private View.OnClickListener mOnClickListener;
    
    private int itemCount = 2;
    
    private LayoutInflater inflater;
    
    /**
     * When null, the extra button slot is left out of both getCount and getView.
     */
    OnAddTextStampListener mShowTextStampListener;
    
    ImageView mAsciiArtAddButton;
    
    class Holder {
        public TextView aa1, aa2, aa3;
        private View mView;
        
        public Holder(View v) {
            mView = v;
            aa1 = (TextView)v.findViewById(R.id.aa_item1);
            aa2 = (TextView)v.findViewById(R.id.aa_item2);
            aa3 = (TextView)v.findViewById(R.id.aa_item3);
        }
        
        /**
         * Only the tags and listeners are cleared here; visibility is set again by getView for
         * each slot it fills.
         */
        public void reset(){
            if (mAsciiArtAddButton != null && mView instanceof ViewGroup) {
                ((ViewGroup)mView).removeView(mAsciiArtAddButton);
            }
            aa1.setOnClickListener(null);
            aa1.setTag(null);

            aa2.setOnClickListener(null);
            aa2.setTag(null);

            aa3.setOnClickListener(null);
            aa3.setTag(null);
        }
    }

}
