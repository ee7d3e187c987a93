/*
 * Reports a focus state set by the caller instead of the view's real input focus, so any framework
 * code that asks isFocused() sees the last value passed to setIsFocused, which is false until set.
 */
package jp.obdanor.simeji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SimejiMaqueeTextView extends TextView{

	public SimejiMaqueeTextView(Context context) {
		super(context);
	}
	public SimejiMaqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SimejiMaqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private boolean mIsFocused;
	@Override
	public boolean isFocused() {
		return mIsFocused;
	}
	public void setIsFocused(boolean isFocus){
		mIsFocused = isFocus;
	}

}
