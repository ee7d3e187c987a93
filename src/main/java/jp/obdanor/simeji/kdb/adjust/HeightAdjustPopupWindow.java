/*
 * Shows a popup over the keyboard in which the user drags a horizontal dashed line to choose the
 * keyboard height. onShow reads the allowed range and the default height from the
 * KbdSizeAdjustUtils singleton and places the line at the current height. The touch interceptor
 * moves and clamps the line, and a release applies the height, refreshes the keyboard and records
 * a usage count. Drawing runs through onDraw, which a HeightAdjustView calls when this window is
 * its draw listener. Heights count up from the bottom of the content view, and
 * translateToScreenCoord converts between them and view y values, so setOpenWnnSimeji and a
 * content view must be in place before onShow or any touch.
 */
package jp.obdanor.simeji.kdb.adjust;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.kbd.correct.KbdCorrectManager;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.reflect.Method;
import java.util.Timer;

import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;

public class HeightAdjustPopupWindow extends PopupWindow implements View.OnTouchListener, HeightAdjustView.OnHeightAdjustDrawListener  {
	private static final String TAG = "HeightAdjustLayout";
	
	/**
	 * Sizes in dp, multiplied by the display density in onShow.
	 */
	private static final int DEFAULT_HEIGHT_MARK_SIZE = 90;
	private static final int ARROW_SIZE = 36;
	private static final int LINE_HEIGHT = 8;
	/**
	 * Half the line thickness: the stored line y is shifted up by this much, and the drawing code
	 * adds it back to find where to draw.
	 */
	private static final int LINE_RENDER_SHIFT = LINE_HEIGHT / 2;
	/**
	 * Pixel distance within which the line counts as being at the max, min or default height, for
	 * its colour, the arrow chosen and the log code.
	 */
	private static final int HEIGHT_CATEGORY_THRESHOLD = 10;

	private Paint mPaint = new Paint();
	private int mMoveableLineWidth;
	/**
	 * View y of the line, kept in view coordinates rather than as a height.
	 */
	private int mMoveableLineY;
	private Drawable mDownArrow;
	private Drawable mUpArrow;
	private Drawable mArrow;
	private Drawable mDefaultArrow;
	private Drawable m100perMark;
	
	/**
	 * Range read in onShow; ACTION_MOVE keeps the line between max and min.
	 */
	private int mAvailableHeightMax;
	private int mAvailableHeightMin;
	private int mDefaultHeight;
	
	private int mTopMargin;
	/**
	 * Created by activateUserLogTask and cancelled in onHide or on the next release.
	 */
	private Timer mTimer;
	private OpenWnn mWnn;
	public HeightAdjustPopupWindow(Context context) {
		super(context);
		
		// Touches reach onTouch before the popup handles them itself.
		setTouchInterceptor(this);

		mMoveableLineWidth = context.getResources().getDisplayMetrics().widthPixels;
		mMoveableLineY = 0;
		mUpArrow = context.getResources().getDrawable(R.drawable.conpane_keyboard_height_up);
		mDownArrow = context.getResources().getDrawable(R.drawable.conpane_keyboard_height_down);
		mArrow = context.getResources().getDrawable(R.drawable.conpane_keyboard_height_mark);
		mDefaultArrow = context.getResources().getDrawable(R.drawable.conpane_keyboard_height_default);
		m100perMark = context.getResources().getDrawable(R.drawable.conpane_keyboard_height_default_text);
		mTopMargin = context.getResources().getDimensionPixelSize(R.dimen.height_adjust_view_top_margin);
		
		try{
			// ポップアップの表示タイプを変更
			Method method = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
			method.setAccessible(true);
			
			method.invoke(this, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public int getTopMargin() {
		return mTopMargin;
	}
	
	public void setOpenWnnSimeji(OpenWnn wnn) {
		mWnn = wnn;
	}
	
	public void onShow() {
		mPaint.setColor(Color.WHITE);
		
		float scale = KbdSizeAdjustUtils.getInstance().getDensity();
		// Example: ARROW_SIZE 36 at density 2.0 gives 72-pixel arrows and a 100% mark of 180 by
		// 72.
		int arrowSize = (int) (ARROW_SIZE * scale);
		
		mAvailableHeightMax = KbdSizeAdjustUtils.getInstance().getKbdAvailableHeightMax();
		mAvailableHeightMin = KbdSizeAdjustUtils.getInstance().getKbdAvailableHeightMin();
		mDefaultHeight = KbdSizeAdjustUtils.getInstance().getKbdDefaultHeight();
		
		mArrow.setBounds(0, 0, arrowSize, arrowSize);
		mDownArrow.setBounds(0, 0, arrowSize, arrowSize);
		mUpArrow.setBounds(0, 0, arrowSize, arrowSize);
		mDefaultArrow.setBounds(0, 0, arrowSize, arrowSize);
		m100perMark.setBounds(0, 0, (int) (DEFAULT_HEIGHT_MARK_SIZE * scale), (int) (ARROW_SIZE * scale));

		// Example: content height 800, keyboard height 500 and top margin 50 give
		// translateToScreenCoord(450) = 350, and the shift below stores 346.
		mMoveableLineY = translateToScreenCoord(KbdSizeAdjustUtils.getInstance().getKbdTotalHeight() - mTopMargin);
		
		mMoveableLineY -= LINE_RENDER_SHIFT;
		
		setPaint(mMoveableLineY);
		
	}

	public void onHide() {
		// Release the log timer thread.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	// コンテンツの高さ(未取得時は最大高さ)を基準にY座標を反転する
	private int translateToScreenCoord(float rawY) {
		// Before layout the content height is 0, so the max available height is used in its place.
		// The conversion is its own inverse while that height holds: 800 − (800 − 350) = 350.
		if (getContentView().getHeight() > 0) {
			return (int)(getContentView().getHeight() - rawY);
		} else {
			return (int)(KbdSizeAdjustUtils.getInstance().getKbdAvailableHeightMax() - rawY);
		}
		
	}
	
	private void drawBrokenLine(Canvas canvas, int y) {
		y += LINE_RENDER_SHIFT;
		// Example: display width 1085 with xDiv 30 gives 35-pixel blocks, and 16 blocks with 15
		// equal gaps span all 31 widths.
		int xDiv = 15 * 2;
		float lineBlockW = (float) KbdSizeAdjustUtils.getInstance().getDisplayWidth() * 1/(xDiv+1);
		
		canvas.save();
		// Each pass draws one block LINE_HEIGHT tall centred on y, then moves the canvas two block
		// widths right; save and restore undo those moves.
		for(int x = 0; x <= xDiv / 2; x++) {
			canvas.drawRect( 0, y - LINE_RENDER_SHIFT ,
					lineBlockW, y + LINE_RENDER_SHIFT, mPaint);
			canvas.translate(lineBlockW*2, 0);
		}
		canvas.restore();
	}
	
	private void drawArrow(Canvas canvas, float x, float y) {
		y += LINE_RENDER_SHIFT;
		canvas.save();
		// Centres the arrow on the display width plus x, and vertically on the line.
		canvas.translate(
				KbdSizeAdjustUtils.getInstance().getDisplayWidth()/2 + x - mArrow.getBounds().right/2, 
				y - mArrow.getBounds().bottom/2);

		// Checks run in the order max, min, default, so when two targets lie within the threshold
		// of each other the earlier one wins.
		if (Math.abs(y - translateToScreenCoord(mAvailableHeightMax)) < HEIGHT_CATEGORY_THRESHOLD) {
			if (mDownArrow != null) {
				mDownArrow.draw(canvas);	
			}
		} else if (Math.abs(y - translateToScreenCoord(mAvailableHeightMin)) < HEIGHT_CATEGORY_THRESHOLD) {
			if (mUpArrow != null) {
				mUpArrow.draw(canvas);
			}
		} else if (Math.abs(y - translateToScreenCoord(mDefaultHeight)) < HEIGHT_CATEGORY_THRESHOLD) {
			//マークと100%文字を同時に描画する為、移動してからの復帰処理とDrawが必要
			canvas.save();
			// Undoes the arrow translation so the 100% mark is drawn from the left edge near the
			// line; the inner restore returns to the arrow position for the default arrow.
			canvas.translate(-
					(KbdSizeAdjustUtils.getInstance().getDisplayWidth()/2 + x - mArrow.getBounds().right/2),
					-(y - mArrow.getBounds().bottom/2));
			
			canvas.translate(0, y - m100perMark.getBounds().bottom/2 - LINE_RENDER_SHIFT);
			if (m100perMark != null) {
				m100perMark.draw(canvas);
			}
			canvas.restore();
			
			if (mDefaultArrow != null) {
				mDefaultArrow.draw(canvas);
			}
			
		} else {
			if (mArrow != null) {
				mArrow.draw(canvas);				
			}
		}
		
		canvas.restore();
	}
	
	// 現在の位置から線の色を判定して、Paintに設定する
	private void setPaint(float y) {
		// Uses the same thresholds and order as drawArrow: red at either limit, blue at the
		// default, white elsewhere.
		y += LINE_RENDER_SHIFT;
		if (Math.abs(y - translateToScreenCoord(mAvailableHeightMax)) < HEIGHT_CATEGORY_THRESHOLD) {
			mPaint.setColor(0xffcc0000);
		} else if (Math.abs(y - translateToScreenCoord(mAvailableHeightMin)) < HEIGHT_CATEGORY_THRESHOLD) {
			mPaint.setColor(0xffcc0000);
		} else if (Math.abs(y - translateToScreenCoord(mDefaultHeight)) < HEIGHT_CATEGORY_THRESHOLD) {
			mPaint.setColor(0xff0099cc);
		} else {
			mPaint.setColor(Color.WHITE);
		}
	}
	
	private void activateUserLogTask(final int progress) {
		// キャンセル
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// Example with a default of 500: progress 515 gives 3, 505 gives 2 and 485 gives 1, while
		// exactly 510 or 490 still give 2.
		int logCode = 2;
		if (progress > mDefaultHeight + HEIGHT_CATEGORY_THRESHOLD) {
			logCode = 3;
		} else if (progress < mDefaultHeight - HEIGHT_CATEGORY_THRESHOLD) {
			logCode = 1;
		}

		Logging.D(TAG, "added user log : " + logCode);
		// Portrait and landscape use separate counters.
		final boolean isPort = isPort(mWnn.getApplicationContext());
		final int HEIGHT_LONGPRESS_PORT_COUNTER = 313;
		final int HEIGHT_LONGPRESS_LAND_COUNTER = 326;
		if(isPort){
			UserLog.addCount(HEIGHT_LONGPRESS_PORT_COUNTER, logCode);
		}else{
			UserLog.addCount(HEIGHT_LONGPRESS_LAND_COUNTER, logCode);
		}
	}

	public void draw(Canvas canvas) {
		// The colour is worked out again on each draw so it matches the line's current position.
		setPaint(mMoveableLineY);
		drawBrokenLine(canvas, mMoveableLineY);
		drawArrow(canvas, 0.0f, mMoveableLineY);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logging.D(TAG, event.getAction() + ", " + event.getX() + ", " + event.getY() + ", " + translateToScreenCoord(event.getY()));
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			// The line's view y is turned back into a height from the bottom before it is applied,
			// reversing the conversion done in onShow.
			KbdSizeAdjustUtils.adjustHeightByAbsValue(mWnn.getApplicationContext(), translateToScreenCoord(mMoveableLineY));
			KbdCorrectManager.getInstance().resetData(App.instance);
			KbdSizeAdjustUtils.refreshKbd(mWnn);
			// 调整高度之后，更新窗口大小
			mWnn.onEvent(new OpenWnnEvent(0xF0000068));
			// ユーザーログ取出し
			activateUserLogTask(translateToScreenCoord(event.getY()));
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: content 800, max 600, min 300. A finger at y 100 means height 700, so the
			// line snaps to y 200; a finger at y 600 means height 200, so it snaps to y 500.
			mMoveableLineY = (int) event.getY();
			if (translateToScreenCoord(mMoveableLineY) > mAvailableHeightMax) {
				mMoveableLineY = translateToScreenCoord(mAvailableHeightMax);
			}
			if (translateToScreenCoord(mMoveableLineY) < mAvailableHeightMin) {
				mMoveableLineY = translateToScreenCoord(mAvailableHeightMin);
			}
			// Redraws the content view, whose onDraw reaches this window's onDraw.
			getContentView().invalidate();
			break;
		// A touch outside the popup posts the same event as a release but applies no height.
		case MotionEvent.ACTION_OUTSIDE:
			mWnn.onEvent(new OpenWnnEvent(0xF0000068));
			break;
		default:
			break;
		}
		// Every event is consumed, so the popup's own touch handling never runs.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 背景を暗くする
		Paint paint = new Paint();
		paint.setARGB(128,128,128,128);
		// The dimmed area starts below mTopMargin, and the line and arrow are drawn over it.
		Rect r =new Rect(0,mTopMargin,getWidth(),getHeight());
		canvas.drawRect(r,paint);
		draw(canvas);
	}
	
	private boolean isPort(Context context){
		int orientation = context.getResources().getConfiguration().orientation;
		return orientation==Configuration.ORIENTATION_PORTRAIT;
	}
}
