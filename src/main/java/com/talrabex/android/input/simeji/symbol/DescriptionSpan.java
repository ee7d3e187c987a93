package com.talrabex.android.input.simeji.symbol;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * Draws its own mText with its own paint in place of the covered characters.
 */
public class DescriptionSpan extends ReplacementSpan {
	private String mText;
	
	private TextPaint mPaint;
	
	public DescriptionSpan() {
		mPaint = new TextPaint();
		mPaint.setAntiAlias(true);
	}
	
	public void setText(String text) {
		this.mText = text;
		
	}
	
	public void setTextSize(float textSize) {
		mPaint.setTextSize(textSize);
	}
	
	public void setTextColor(int color) {
		mPaint.setColor(color);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		int ret = 0;
		
		// mText, which is drawn in place of the covered characters, is measured when set.
		// Otherwise the passed text is measured, as SymbolWordView.computeWordWidth expects.
		if (mText != null) {
			text = mText;
		}
		
		if (text != null) {
			ret = (int) mPaint.measureText(text, 0, text.length());
		}
		return ret;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		canvas.save();
		
		// The baseline sits one text size below the top of the span's line, so the text shows as
		// a small label at the top of that line. The line's x is used, but y is not.
		canvas.drawText(mText, x, top + mPaint.getTextSize(), mPaint);
		
		canvas.restore();
	}

}
