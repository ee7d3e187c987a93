/*
 * Builds a vertical strip of three image buttons (enlarge, move to the other side, shrink) shown
 * beside a keyboard that KbdSizeAdjustUtils has aligned left or right. onShow reads the current
 * align mode and sizes from the KbdSizeAdjustUtils singleton, rebuilds the buttons, and then sets
 * the middle button's image and tag for the opposite side. Every click goes through one shared
 * listener that picks its action by the button's tag, changes the keyboard through
 * KbdSizeAdjustUtils, refreshes it and calls onShow again so the strip matches the new state.
 * setOpenWnnSimeji must be called before onShow or any click, since both use mWnn.
 */
package jp.obdanor.simeji.kdb.adjust;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.co.cymera.openwnn.OpenWnn;

/**
 * キーボードサイズ調整+(左右片寄せ)のレイアウトクラス
 */
public class AlignAdjustLayout extends LinearLayout{

	// ボタンのTag
	private static final String BUTTON_TAG_ALIGN_LEFT = "BUTTON_TAG_ALIGN_LEFT";
	private static final String BUTTON_TAG_ALIGN_RIGHT = "BUTTON_TAG_ALIGN_RIGHT";
	private static final String BUTTON_TAG_ALIGN_MINUS = "BUTTON_TAG_ALIGN_MINUS";
	/**
	 * The click listener compares tags with equals, so each button's tag must hold one of these
	 * strings; their values only need to differ from one another.
	 */
	private static final String BUTTON_TAG_ALIGN_PLUS = "BUTTON_TAG_ALIGN_CENTER";
	
	// Simeji
	OpenWnn mWnn;
	
	// その場で生成する外枠
	LinearLayout mLineraLayout;

	// 右寄せ or 左寄せボタン
	private ImageButton mButtonAlignLeftOrRight;
	// マイナスボタン
	private ImageButton mButtonAlignMinus;
	// プラスボタン
	private ImageButton mButtonAlignPlus;
	
	/**
	 * Rebuilt in addButtons as half the aligned width by a third of the keyboard height; all three
	 * wrappers share that one instance.
	 */
	private android.widget.LinearLayout.LayoutParams mButtonWrapperLayoutParams;
	/**
	 * One instance shared by all three buttons: full wrapper width, height of the image.
	 */
	private android.widget.LinearLayout.LayoutParams mButtonLayoutParams;
	
	// ボタンリスナー
	private OnClickListener mButtonOnClickListener = new OnClickListener() {

		/**
		 * ボタンクリック時ののコールバックメソッド
		 */
		@Override
		public void onClick(View v) {
			// The tag picks the action; any tag other than plus, left or minus falls to the
			// right-align branch.
			String tag = (String) v.getTag();
			if (tag.equals(BUTTON_TAG_ALIGN_PLUS)) {
				UserLog.addCount(336);
				// Size changes also refresh the slide menu, while align changes refresh only the
				// keyboard.
				KbdSizeAdjustUtils.scaleUpAlignedKbd(mWnn);
				KbdSizeAdjustUtils.refreshKbd(mWnn);
				KbdSizeAdjustUtils.refreshSlideMenu(mWnn);
			} else if (tag.equals(BUTTON_TAG_ALIGN_LEFT)) {
				UserLog.addCount(334);
				// This gravity moves the column to the chosen edge, but onShow below resets it to
				// CENTER_HORIZONTAL when the mode read back is 1 or 2.
				mLineraLayout.setGravity(Gravity.LEFT);
				KbdSizeAdjustUtils.alignLeft(mWnn, false);	
				KbdSizeAdjustUtils.refreshKbd(mWnn);
			} else if (tag.equals(BUTTON_TAG_ALIGN_MINUS)) {
				UserLog.addCount(337);
				KbdSizeAdjustUtils.scaleDownAlignedKbd(mWnn);
				KbdSizeAdjustUtils.refreshKbd(mWnn);
				KbdSizeAdjustUtils.refreshSlideMenu(mWnn);
			} else {
				UserLog.addCount(335);
				mLineraLayout.setGravity(Gravity.RIGHT);
				KbdSizeAdjustUtils.alignRight(mWnn, false);
				KbdSizeAdjustUtils.refreshKbd(mWnn);
			}
			// Rebuilding reads the mode again, so after an align click the middle button offers
			// whichever side KbdSizeAdjustUtils now reports as the other one.
			onShow();
		}
	};
	
	public void setOpenWnnSimeji(OpenWnn wnn) {
		mWnn = wnn;
	}
	
	public AlignAdjustLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The outer column starts right-aligned on a gray background; addButtons later replaces
		// its layout params with the aligned keyboard width.
		mLineraLayout = new LinearLayout(context);
		mLineraLayout.setGravity(Gravity.RIGHT);
		mLineraLayout.setOrientation(LinearLayout.VERTICAL);
		mLineraLayout.setWeightSum(1);
		mLineraLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		mLineraLayout.setBackgroundColor(0xffe1e1e1);
		addView(mLineraLayout);
		
		mButtonWrapperLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mButtonWrapperLayoutParams.weight = 0.5f;
		mButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawARGB(0, 0, 0, 0);
	}

	public void onShow() {
		// A mode other than 1 or 2 leaves the middle button with no image or tag and the gravity
		// unchanged.
		int alignPattern = KbdSizeAdjustUtils.getInstance().getKbdAlignMode();
		Context context = mWnn.getApplicationContext();
		// addButtons must run first: it creates a new mButtonAlignLeftOrRight, which
		// initLayoutOnRight or initLayoutOnLeft then configures.
		addButtons(context);
		// 2: 右寄せ, 1: 左寄せ
		if(2 == alignPattern) {
			initLayoutOnRight(mWnn.getApplicationContext());
			mLineraLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if(1 == alignPattern) {
			initLayoutOnLeft(mWnn.getApplicationContext());
			mLineraLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}

	public void onHide() {
		// nothing to do.
	}
	
	private void addButtons(Context context) {
		int height = KbdSizeAdjustUtils.getInstance(mWnn.getApplicationContext()).getKbdTotalHeight();
		// Example: an aligned width of 240 and a total height of 600 give wrappers of 120 by 200,
		// so the three stacked wrappers fill the 600-pixel height.
		mButtonWrapperLayoutParams = new LinearLayout.LayoutParams(KbdSizeAdjustUtils.getInstance().getAlignKbdLayoutWidth()/2, height/3);
		
		// Clearing first keeps repeated onShow calls from stacking extra rows.
		mLineraLayout.removeAllViews();
		mLineraLayout.setLayoutParams(new LinearLayout.LayoutParams(KbdSizeAdjustUtils.getInstance().getAlignKbdLayoutWidth(), LayoutParams.FILL_PARENT));
		
		final int[] paddingArray = KbdSizeAdjustUtils.getInstance().getAlignKbdLayoutPadding();
		// The padding array is read as left, top, right, bottom, matching the order setPadding
		// takes.
		this.setPadding(paddingArray[0], paddingArray[1], paddingArray[2], paddingArray[3]);
		
		// 大きく
		LinearLayout insideLayout1 = new LinearLayout(context);
		insideLayout1.setLayoutParams(mButtonWrapperLayoutParams);
		insideLayout1.setOrientation(LinearLayout.VERTICAL);
		insideLayout1.setGravity(Gravity.CENTER);
		mLineraLayout.addView(insideLayout1);
		
		// プラスボタン
		mButtonAlignPlus = new ImageButton(context);
		mButtonAlignPlus.setLayoutParams(mButtonLayoutParams);
		mButtonAlignPlus.setBackgroundColor(Color.TRANSPARENT);
		mButtonAlignPlus.setScaleType(ScaleType.CENTER_CROP);
		mButtonAlignPlus.setImageResource(R.drawable.conpane_align_full_span_selector);
		
		mButtonAlignPlus.setTag(new String(BUTTON_TAG_ALIGN_PLUS));
		mButtonAlignPlus.setOnClickListener(mButtonOnClickListener);
		
		insideLayout1.addView(mButtonAlignPlus);
		
		// 右寄せ or 左寄せ
		LinearLayout insideLayout2 = new LinearLayout(context);
		insideLayout2.setLayoutParams(mButtonWrapperLayoutParams);
		insideLayout2.setOrientation(LinearLayout.VERTICAL);
		insideLayout2.setGravity(Gravity.CENTER);
		mLineraLayout.addView(insideLayout2);
		
		// 右寄せ or 左寄せボタン
		mButtonAlignLeftOrRight = new ImageButton(context);
		mButtonAlignLeftOrRight.setBackgroundColor(Color.TRANSPARENT);
		mButtonAlignLeftOrRight.setScaleType(ScaleType.CENTER_CROP);
		mButtonAlignLeftOrRight.setOnClickListener(mButtonOnClickListener);
		mButtonAlignLeftOrRight.setLayoutParams(mButtonLayoutParams);
		insideLayout2.addView(mButtonAlignLeftOrRight);
		
		// 小さく
		LinearLayout insideLayout3 = new LinearLayout(context);
		insideLayout3.setLayoutParams(mButtonWrapperLayoutParams);
		insideLayout3.setOrientation(LinearLayout.VERTICAL);
		insideLayout3.setGravity(Gravity.CENTER);
		mLineraLayout.addView(insideLayout3);
		
		// マイナスボタン
		mButtonAlignMinus = new ImageButton(context);
		mButtonAlignMinus.setTag(new String(BUTTON_TAG_ALIGN_MINUS));
		mButtonAlignMinus.setBackgroundColor(Color.TRANSPARENT);
		mButtonAlignMinus.setScaleType(ScaleType.CENTER_CROP);
		mButtonAlignMinus.setImageResource(R.drawable.conpane_align_minus_selector);
		mButtonAlignMinus.setOnClickListener(mButtonOnClickListener);
		mButtonAlignMinus.setLayoutParams(mButtonLayoutParams);
		insideLayout3.addView(mButtonAlignMinus);
	}
	

	/**
	 * The keyboard sits on the right, so the middle button offers a move to the left.
	 */
	private void initLayoutOnRight(final Context context) {
		// 左寄せボタン
		mButtonAlignLeftOrRight.setImageResource(R.drawable.conpane_align_left_selector);
		mButtonAlignLeftOrRight.setTag(new String(BUTTON_TAG_ALIGN_LEFT));
	}
	
	/**
	 * The keyboard sits on the left, so the middle button offers a move to the right.
	 */
	private void initLayoutOnLeft(final Context context) {
		// 右寄せボタン
		mButtonAlignLeftOrRight.setImageResource(R.drawable.conpane_align_right_selector);
		mButtonAlignLeftOrRight.setTag(new String(BUTTON_TAG_ALIGN_RIGHT));
	}
}
