/*
 * Shows a flat list of strings as rows of two cells in portrait or three in landscape, with the
 * column count fixed once in the constructor. getCount rounds the row count up, and getView maps
 * row p to data indices columns*p onward, hiding cells past the end. Taps on any cell go to the
 * single listener set through setAaClickListener. In two-column mode, row 1 can show a View stored
 * at data index INDEX_LOVE_POSITION1 in place of its second cell.
 */
package com.talrabex.android.input.simeji.mashup;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

public class AaAdapter extends BaseAdapter {

	/**
	 * Cells per row; the constructor replaces this default with 3 or 2 depending on orientation.
	 */
	private int itemCount = 2;

	private LayoutInflater inflater;
	private List<Object> data;
	private Context context;
	
	/**
	 * Data index where a View may be stored; with two columns, index 3 is the second cell of row 1
	 * (2*1+1), which is why getView checks it only when position is 1.
	 */
	public static int INDEX_LOVE_POSITION1 = 3;

	public AaAdapter(Context context, List<Object> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);

		
		// Read once, so the rows do not reflow when orientation changes unless a new adapter is
		// built.
		itemCount = isLand()?3:2;

	}

	@Override
	public int getCount() {
		// Rows round up: 7 items with 3 columns give 7/3 = 2 rows plus 1 for the remainder, so 3
		// rows; null or empty data gives 0.
		int itemCount = 0;
		if (data != null && data.size() != 0) {
			itemCount = data.size() / this.itemCount;
			if (data.size() % this.itemCount > 0) {
				itemCount += 1;
			}
		}

		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Holder holder ;
		final View view;
		// Reuses a recycled row view and its cached Holder from the tag, so findViewById runs only
		// when a row is first inflated.
		if (convertView == null) {
			
			view = inflater.inflate(R.layout.conpane_aa_items, null);
			holder = new Holder();
			holder.aa1 = (TextView) view.findViewById(R.id.aa_item1);
			holder.aa2 = (TextView) view.findViewById(R.id.aa_item2);
			holder.aa3 = (TextView) view.findViewById(R.id.aa_item3);
			holder.view = (RelativeLayout) view.findViewById(R.id.aa_view);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}
		
		
		if (itemCount ==2 ) {
		}
		// The first cell of row p is index columns*p, for example row 2 with 3 columns reads index
		// 6; the entry must be a String or the cast throws.
		holder.aa1.setText((String) data.get(itemCount * position));
		holder.aa1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (aaClick != null) {
					aaClick.aaClick(holder.aa1);
				}
			}
		});
		holder.aa1.setVisibility(View.VISIBLE);
		
		
		if(holder.view != null){
			// A recycled row may still hold the embedded View from an earlier bind; it is cleared
			// before any row is filled so it does not appear on the wrong row.
			holder.view.removeAllViews();
		}
		
		
		if (itemCount == 2) {
			if (position == 1 && data != null && data.size() >= INDEX_LOVE_POSITION1 + 1 && data.get(INDEX_LOVE_POSITION1) instanceof View) {
				
				holder.view.setVisibility(View.VISIBLE);
				holder.view.removeAllViews();
				holder.view.addView((RelativeLayout) data.get(INDEX_LOVE_POSITION1));
				holder.aa2.setVisibility(View.GONE);
			}else {
				holder.view.setVisibility(View.GONE);
				// The second cell exists only when size > 2p+1; with 5 items, row 2 would need
				// index 5, so the cell is made INVISIBLE, which keeps its layout space.
				if (data.size() > itemCount * position + 1) {
					
					holder.aa2.setText((String) data.get(itemCount * position + 1));
					holder.aa2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (aaClick != null) {
								aaClick.aaClick(holder.aa2);
							}
						}
					});
					holder.aa2.setVisibility(View.VISIBLE);
				}else {
					holder.aa2.setVisibility(View.INVISIBLE);
				}
			}

			
		}else if (itemCount == 3) {
			
			if (data.size() > itemCount * position + 1) {
				holder.aa2.setText((String) data.get(itemCount * position + 1));
				holder.aa2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (aaClick != null) {
							aaClick.aaClick(holder.aa2);
						}
					}
				});
				holder.aa2.setVisibility(View.VISIBLE);
			} else {
				holder.aa2.setVisibility(View.INVISIBLE);
			}
			if (data.size() > itemCount * position + 2) {
				holder.aa3.setText((String) data.get(itemCount * position + 2));
				holder.aa3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (aaClick != null) {
							aaClick.aaClick(holder.aa3);
						}
					}
				});
				holder.aa3.setVisibility(View.VISIBLE);
			} else {
				holder.aa3.setVisibility(View.INVISIBLE);
			}
		}
		// Returns false when the row root is a RelativeLayout, leaving the touch to normal
		// handling; any other root type consumes every touch.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v instanceof RelativeLayout) {
					return false;
				}else{
					return true;
				}
			}
		});
		return view;
	}

	class Holder {
		public TextView aa1;
		public TextView aa2;
		public TextView aa3;
		public RelativeLayout view;
	}
	
	private boolean isLand() {
		Configuration c = context.getResources().getConfiguration();
		// A null configuration counts as portrait.
		if (c != null && c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else {
			return false;
		}
	}
	
	public interface AaClickListener {
		public void aaClick(TextView textView);
	}

	/**
	 * Only one listener is held; while it is null, cell taps do nothing.
	 */
	AaClickListener aaClick;

	public void setAaClickListener(AaClickListener aaClick) {
		this.aaClick = aaClick;
	}
}
