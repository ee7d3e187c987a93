/*
 * Shows an installed theme on a portrait and a landscape keyboard preview, lets the user pick a
 * key-top colour, then either returns that colour to the caller or shares a PNG snapshot of the
 * preview. onCreate wires three buttons to one click listener and the colour buttons to another,
 * reads the theme's package and name from the launching intent, and then calls showPreview, which
 * loads the theme, sizes both previews and sets their backgrounds. mSelectedColor is the shared
 * state: initColor loads it from multi-process preferences, the colour listener changes it, and
 * the decide and share paths read it.
 */
package jp.obdanor.simeji.theme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.kbd.KeyTopColorManager;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.util.DensityUtil;

public class APPThemePreviewActivity extends Activity {

	private static final String TAG = "APPThemePreviewActivity";
	
	private String pkgName;
	private String themeName;
	private View mView;
	KeyboardPreviewView mKeyboardPreviewView;
	KeyboardPreviewView mLandKeyboardPreviewView;
	/**
	 * Current key-top colour as an ARGB int; -1 is the default when the preference holds no stored
	 * colour.
	 */
	int mSelectedColor = -1;
	LinearLayout mColorIbLayout;
	ImageButton mColorBtn;
	private ImageButton[] mKeytopColorButtons;
	private FrameLayout mKeyboardBG;
	private FrameLayout mLandKeyboardBG;

	private ITheme mCurSelectedTheme;
	Context mContext;
	private Drawable mBgDrawable;
	/**
	 * True while the colour panel is open; only the dropdown button toggles it.
	 */
	boolean mColorFlag = false;
	SharedPreferences mColorPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = getApplicationContext();
		
		setContentView(R.layout.app_theme_preview);

		mView = findViewById(R.id.setting_keyboard_preview);
		mKeyboardPreviewView = (KeyboardPreviewView) mView.findViewById(R.id.keyboard_preview);
		mLandKeyboardPreviewView = (KeyboardPreviewView) mView.findViewById(R.id.keyboard_preview_land);

		Button decideBtn = (Button) mView.findViewById(R.id.skin_ok_or_buy_btn);
		decideBtn.setSelected(true);
		decideBtn.setOnClickListener(mClickToDecide);
		Button shareBtn = (Button) mView.findViewById(R.id.setting_skin_share);
		shareBtn.setOnClickListener(mClickToDecide);
		
		mColorBtn = (ImageButton) mView.findViewById(R.id.setting_color_dropdown_menu);
		mColorBtn.setOnClickListener(mClickToDecide);
		
		mColorIbLayout = (LinearLayout) mView.findViewById(R.id.colors_layout);
		// Only marks the button matching the stored colour; the previews are not tinted with it
		// here.
		initColor(mView.findViewById(R.id.colors_layout));
		mKeyboardBG = (FrameLayout) mView.findViewById(R.id.keyboard_background);
		mLandKeyboardBG = (FrameLayout) mView.findViewById(R.id.keyboard_background_land);
		
		Intent _intent = getIntent();
		// The launching intent must carry a Bundle under "bundle"; without it bundle is null and
		// the next line throws a NullPointerException.
		Bundle bundle = _intent.getBundleExtra("bundle");
		pkgName = bundle.getString("theme_extpackage");
		themeName = bundle.getString("theme_name");
		Logging.D(TAG, pkgName);
		Logging.D(TAG, "theme name is " + themeName);
		
		// Runs last because showPreview needs pkgName and themeName, which are read just above.
		showPreview();
	}

	/**
	 * Sizes use integer division before multiplying. For a 1000 px available width, the portrait
	 * height is 1000/16*11 = 62*11 = 682, and the landscape height is 1000/15*6 = 66*6 = 396.
	 */
	private void showPreview() {
		final int previewWidth, previewHeight, previewLandWidth, previewLandHeight;
		mKeyboardBG.destroyDrawingCache();
		mCurSelectedTheme = ThemeManager.getInstance().getThemeByType(this, pkgName, themeName);
		mKeyboardPreviewView.setTheme(mCurSelectedTheme);
		mLandKeyboardPreviewView.setTheme(mCurSelectedTheme);

		DensityUtil.initDensityConstants(APPThemePreviewActivity.this);
		
		Resources res = mContext.getResources();
		float padding = res.getDimension(R.dimen.skin_preview_width);
		previewWidth = (int) (DensityUtil.widthPixels - padding * 2);
		previewHeight = previewWidth / 16 * 11;
		previewLandWidth = previewWidth;
		previewLandHeight = previewLandWidth / 15 * 6;
		
		mKeyboardPreviewView.setAbsoluteWidthAndHeight(previewWidth, previewHeight);
		mLandKeyboardPreviewView.setAbsoluteWidthAndHeight(previewWidth, previewLandHeight);
		initView();
		mBgDrawable = mCurSelectedTheme.getKeyboardBackground(APPThemePreviewActivity.this);
		// A Drawable holds one set of bounds, so the landscape view gets a separate instance from
		// the constant state. Otherwise the landscape setBounds would resize the portrait
		// background. If the drawable has no constant state, the landscape view gets no
		// background.
		Drawable drawable = (null != mBgDrawable && null != mBgDrawable.getConstantState())
				? mBgDrawable.getConstantState().newDrawable() : null;
		if (null != mBgDrawable) {
			if (previewHeight > 0) {
				// The cast requires the background frame's parent to be a LinearLayout; any other
				// parent throws a ClassCastException.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mKeyboardBG.getLayoutParams();
				params.height = previewHeight;
				params.width = previewWidth;

				params.gravity = Gravity.CENTER;
				mKeyboardBG.setLayoutParams(params);
			}
			// These bounds are later overwritten by convertDrawable2BitmapByCanvas, which resizes
			// the same drawable to the frame's laid-out size.
			mBgDrawable.setBounds(0, 0, previewWidth, previewHeight);
			Drawable drawableCopy = mBgDrawable;
			mKeyboardBG.setBackgroundDrawable(drawableCopy);
			
			if (previewLandHeight > 0) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLandKeyboardBG.getLayoutParams();
				params.height = previewLandHeight;
				params.width = previewWidth;
				
				params.gravity = Gravity.CENTER;
				mLandKeyboardBG.setLayoutParams(params);
			}
			if (null != drawable) {
				drawable.setBounds(0, 0, previewWidth, previewLandHeight);
				Drawable drawableLand = drawable;
				mLandKeyboardBG.setBackgroundDrawable(drawableLand);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Maps the stored keyboard style name to an xml resource. getIdentifier returns 0 when the
	 * name is unknown, and that falls back to the flick layout. The flick layout switches to its
	 * complex variant when "flick_simple_keytop" is false. Landscape always uses the qwerty
	 * layout, whatever the preference says.
	 */
	private void initView() {
		String defValue = mContext.getString(R.string.keyboard_simeji_ja_default_id);
		String keyboardJaName = SimejiPreference.load(getApplicationContext(),
				"keyboard_ja_style", defValue);

		int keyboardId = getResources().getIdentifier(keyboardJaName, "xml",
				"com.talrabex.android.input.simeji");
		if (keyboardId == 0)
			keyboardId = R.xml.keyboard_simeji_flick;
		if (keyboardId == R.xml.keyboard_simeji_flick) {
			if (!SimejiPreference.load(getApplicationContext(), "flick_simple_keytop", true)) {
				keyboardId = R.xml.keyboard_simeji_flick_complex;
			}
		}
		SimejiKeyboard mFlickJaKeyboard = new SimejiKeyboard(mContext, keyboardId, R.id.keyboard_preview);
		
		mKeyboardPreviewView.setKeyboard(mFlickJaKeyboard);
		
		SimejiKeyboard mLandFlickJaKeyboard = new SimejiKeyboard(mContext, R.xml.keyboard_land_qwerty_simeji_ja,
				R.id.keyboard_preview);
		
		mLandKeyboardPreviewView.setKeyboard(mLandFlickJaKeyboard);
	}
	
	/**
	 * One listener handles three buttons, dispatched by view id. Decide marks key-top colours for
	 * refresh across processes, returns mSelectedColor in the result extra and finishes.
	 */
	private final View.OnClickListener mClickToDecide = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Context appContext = getApplicationContext();
			if (appContext != null) {
				switch (v.getId()) {
				case R.id.skin_ok_or_buy_btn:
					KeyTopColorManager.getInstance().setNeedRefreshInterProcess(mContext, true);
					Intent intent = new Intent();
					intent.putExtra("jp.com.baidu.simeji.preview.COLORID", mSelectedColor);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case R.id.setting_skin_share:
					processShare();
					break;
				case R.id.setting_color_dropdown_menu:
					if (!mColorFlag) {
						//open the keytop select panel.
						mColorFlag = true;
						mColorIbLayout.setVisibility(View.VISIBLE);
						mColorBtn.setSelected(true);
					} else {
						//close the keytop select panel.
						mColorFlag = false;
						mColorIbLayout.setVisibility(View.GONE);
						mColorBtn.setSelected(false);
					}
					break;
				}
			}
		}
	};
	
	/**
	 * The image is attached only when storing succeeds, and any exception while storing is
	 * swallowed. The text and store link are still shared, so a share always offers at least the
	 * message.
	 */
	final void processShare() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.setType("image/*");
		try {
			boolean storeSuccess = storeShareImageToSDCard(mSelectedColor);
			if (storeSuccess) {
		        // The path must match the one storeShareImageToSDCard writes, namely the same
		        // directory and "shareimage.png".
		        File shareFile = new File(ExternalStrageUtil.createSimejiDir(), "shareimage.png");
		        Uri imageUri = Uri.fromFile(shareFile);
				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String message = mContext.getResources().getString(R.string.preference_keyboard_preview_share_change_skin_text);
		// The string resource is a format pattern whose placeholder receives the theme name.
		message = String.format(message, themeName);
		String url = "https://play.google.com/store/apps/details?id="+pkgName;
		shareIntent.putExtra(Intent.EXTRA_TEXT,  message + " " + url);
		try {
			startActivity(Intent.createChooser(shareIntent, "Share your skin"));
		} catch (ActivityNotFoundException e) {
		}
	}
	
	/**
	 * Returns true only after the composite PNG is written. A FileNotFoundException returns false,
	 * while other IOExceptions, including from close, propagate to processShare.
	 */
	private boolean storeShareImageToSDCard(int selectedColor) throws IOException {
		File shareDir = ExternalStrageUtil.createSimejiDir();
		File shareFile = new File(shareDir, "shareimage.png");
		// Deleting first keeps an image from an earlier share from being attached when this render
		// fails before writing.
		if (shareFile.exists()) {
			shareFile.delete();
		}
		
		if (getResources() == null) {
			return false;
		}
		ColorMatrix keytopColorMatrix = getColorArray(selectedColor);
		
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		// Only the portrait preview is captured; the landscape view is not part of the shared
		// image.
		Bitmap keyboardPreviewBitmap = loadBitmapFromView(mKeyboardPreviewView, false);
		if (keyboardPreviewBitmap != null) {
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(shareFile);
				int keyboardWidth = keyboardPreviewBitmap.getWidth();
				int keyboardHeight = keyboardPreviewBitmap.getHeight();
				Bitmap shareBitmap = Bitmap.createBitmap(keyboardWidth,
						keyboardHeight, Bitmap.Config.ARGB_8888);
				Canvas shareCanvas = new Canvas(shareBitmap);

				Bitmap bgBitmap = convertDrawable2BitmapByCanvas(mBgDrawable);
				if (null != bgBitmap) {
					// Layering order matters: the background goes down first, then the key bitmap
					// on top, both stretched to the key bitmap's size.
					shareCanvas.drawBitmap(bgBitmap, null, new Rect(0, 0,
							keyboardWidth, keyboardHeight), paint);
					// Each bitmap is recycled as soon as it has been drawn, so at most three
					// full-size bitmaps exist at once.
					if (!bgBitmap.isRecycled())
						bgBitmap.recycle();
					shareCanvas.drawBitmap(keyboardPreviewBitmap, null,
							new Rect(0, 0, keyboardWidth, keyboardHeight), paint);

					if (!keyboardPreviewBitmap.isRecycled())
						keyboardPreviewBitmap.recycle();

					shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					if (!shareBitmap.isRecycled())
						shareBitmap.recycle();
				} else {
					// A missing background aborts the share image, even though the key bitmap
					// exists.
					return false;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} finally {
				if (fOut != null) {
					fOut.close();
				}
			}
		} else {
			return false;
		}

		return true;
	}
	
    /**
     * Renders the drawable at the background frame's current laid-out size and changes the
     * drawable's bounds to match. Before layout the width is 0, and Bitmap.createBitmap throws an
     * IllegalArgumentException.
     */
    public Bitmap convertDrawable2BitmapByCanvas(Drawable drawable) {
        int width = mKeyboardBG.getWidth();
        int height = mKeyboardBG.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
    
    public Bitmap loadBitmapFromView(View v, boolean flag) {
        Bitmap b;
        if (v == null) {
        	b = null;
        } else {
	        // Copies whatever the view draws at its current width and height, so the view must
	        // already be laid out.
	        b = Bitmap.createBitmap(v.getWidth() , v.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(b);
	        v.draw(c);
        }
        return b;
    }
    
	/**
	 * The ids and colour values are parallel arrays: entry i of one pairs with entry i of the
	 * other, so their order must stay aligned. Each button's tag holds its colour, which the
	 * colour listener reads back.
	 */
	private void initColor(View colorView) {
		int[] colors = new int[]{R.id.setting_keytop_color_white, 
				R.id.setting_keytop_color_gray, 
				R.id.setting_keytop_color_black, 
				R.id.setting_keytop_color_red, 
				R.id.setting_keytop_color_blue, 
				R.id.setting_keytop_color_orange};
			Resources res = getResources();
			int[] colorstags = new int[]{ 
			res.getColor(R.color.keytop_color_white), 
				res.getColor(R.color.keytop_color_gray), 
				res.getColor(R.color.keytop_color_black), 
				res.getColor(R.color.keytop_color_red), 
				res.getColor(R.color.keytop_color_blue),
				res.getColor(R.color.keytop_color_orange)}; 
			int buttonNumber = colors.length;
			mKeytopColorButtons = new ImageButton[buttonNumber];
			for (int i = 0; i < buttonNumber; i++) {
				mKeytopColorButtons[i] = (ImageButton) colorView.findViewById(colors[i]);
				mKeytopColorButtons[i].setOnClickListener(mClickChangeKeytopColor);
				mKeytopColorButtons[i].setTag(colorstags[i]);
			}
			// MODE_MULTI_PROCESS makes this activity read the value another process may have
			// written under the same preference name.
			mColorPreferences = getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR",
					Context.MODE_MULTI_PROCESS);
			mSelectedColor = mColorPreferences.getInt("keyboard_preview_keytop_color", -1);
			
			// If no colour matches, for example the default -1 against these resources, no button
			// starts selected.
			for (int i = 0; i < colorstags.length; i++) {
				if (mSelectedColor == colorstags[i]) {
					mKeytopColorButtons[i].setSelected(true);
				}
			}
		}

	private View.OnClickListener mClickChangeKeytopColor = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tap broadcasts a usage-log event with a per-button segment code, even when the
			// colour does not change.
			Context appContext = getApplicationContext();
			if (appContext != null) {
				
				Intent logIntent = new Intent();
				logIntent.setAction("skin_userlog_broadcast");
				switch (v.getId()) {
				case R.id.setting_keytop_color_white:
					logIntent.putExtra("skin_userlog_segment_key", 263);
					break;
				case R.id.setting_keytop_color_gray:
					logIntent.putExtra("skin_userlog_segment_key", 264);
					break;
				case R.id.setting_keytop_color_black:
					logIntent.putExtra("skin_userlog_segment_key", 265);
					break;
				case R.id.setting_keytop_color_red:
					logIntent.putExtra("skin_userlog_segment_key", 322);
					break;
				case R.id.setting_keytop_color_orange:
					logIntent.putExtra("skin_userlog_segment_key", 323);
					break;
				case R.id.setting_keytop_color_blue:
					logIntent.putExtra("skin_userlog_segment_key", 324);
					break;
				default:
					break;
				}
				appContext.sendBroadcast(logIntent);
				try {
					int color = ((Integer) v.getTag()).intValue();

					// Redraws only on a real change. The choice is not written back to preferences
					// here; it leaves through the result extra when the user decides.
					if (mSelectedColor != color && mColorPreferences != null) {
						mSelectedColor = color;
						Logging.D("APPThemePreviewActivity", "color is :" + mSelectedColor);
						// Clears every button before selecting the tapped one, so only one colour
						// appears selected.
						resetKeytopColorButtons();
						v.setSelected(true);
						mKeyboardPreviewView.setTopColor(mSelectedColor);
						mKeyboardPreviewView.invalidateKeysWithNewKeytopColor();
						mLandKeyboardPreviewView.setTopColor(mSelectedColor);
						mLandKeyboardPreviewView.invalidateKeysWithNewKeytopColor();
					}
				} catch (OutOfMemoryError e) {}
			}
		}
	};
	
	/**
	 * Builds a 4x5 colour matrix whose red, green and blue rows ignore the source colour and
	 * output the constant channels of the given colour, while alpha passes through. For 0xFF3366
	 * the rows yield R=255, G=51 and B=102, keeping the pixel's own alpha.
	 */
	private ColorMatrix getColorArray(int resId) {
		ColorMatrix matrix = new ColorMatrix();
		float[] m = { 0, 0, 0, 0, (resId & 0xff0000) >> 16, 0, 0, 0, 0,
				(resId & 0xff00) >> 8, 0, 0, 0, 0, (resId & 0xff), 0, 0, 0, 1, 0 };
		matrix.set(m);
		return matrix;
	}
	
	/**
	 * Assumes initColor has already filled mKeytopColorButtons; before that the array is null.
	 */
	final void resetKeytopColorButtons() {
		for (ImageButton ib : mKeytopColorButtons) {
			ib.setSelected(false);
		}
	}
}
