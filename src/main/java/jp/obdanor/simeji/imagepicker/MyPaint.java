/*
 * A Paint whose no-argument constructor enables anti-aliasing, bitmap filtering, dithering and
 * subpixel text.
 */
package jp.obdanor.simeji.imagepicker;

import android.graphics.Paint;

public class MyPaint extends Paint {

	public MyPaint(MyPaint p) {
		super(p);
	}

	public MyPaint() {
		super();
		setAntiAlias(true);
		setFilterBitmap(true);
		setDither(true);
		setSubpixelText(true);
	}																		
}
