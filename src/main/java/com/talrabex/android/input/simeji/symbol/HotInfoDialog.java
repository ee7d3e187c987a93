/*
 * Builds a title-less dialog whose content is an inflated info layout that fills the window in
 * both directions. init runs inside the constructor, so the content exists as soon as the dialog
 * is created. The one button in that layout dismisses the dialog through mClick.
 */
package com.talrabex.android.input.simeji.symbol;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class HotInfoDialog extends Dialog {
	private Context mContext;

	public HotInfoDialog(Context ctx) {
		this(ctx, R.style.dialogNoTitleDialogInstructionClose);
	}

	public HotInfoDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.popupwindow_hot_info, null);
		Button button = (Button) v.findViewById(R.id.mina_info_button);
		button.setOnClickListener(mClick);
		addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Field initializers run right after super() and before the constructor body calls init(), so
	 * this listener is already set when init attaches it.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getContext() == null){
				return;
			}
			switch (v.getId()) {
			case R.id.mina_info_button:
				dismiss();
				break;
			default:
				break;
			}
		}
	};
}
