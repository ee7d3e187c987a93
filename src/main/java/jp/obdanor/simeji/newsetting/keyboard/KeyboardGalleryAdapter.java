/*
 * Supplies the keyboard preview items for a Gallery. Each item is one layout of a single language
 * and orientation. The constructor and setLanguageAndScreen choose one row of KEYBOARD_VIEW_ID and
 * KEYBOARD_TITLEID by OR-ing the language code with the screen code. getView binds an item in
 * several steps: it applies the current theme background, sizes the preview from 60% of the parent
 * width at a fixed aspect ratio, takes the SimejiKeyboard from a soft-reference cache or builds
 * it, and highlights the item at mIndex. setLanguageAndScreen swaps the row and the highlighted
 * index, then calls notifyDataSetChanged so the Gallery rebinds its items.
 */
package jp.obdanor.simeji.newsetting.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.KeyboardRootView;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.theme.KeyboardPreviewView;
import jp.obdanor.simeji.theme.ThemeManager;

public class KeyboardGalleryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private Resources mResources;
    //布局与键盘的映射
	private int[] mKeyboardIds;
	/**
	 * Row of title string ids chosen by the same index, so entry i names layout i of mKeyboardIds.
	 */
	private int[] mKeyboardTitleIds;
	
	/**
	 * Language values fit in the low two bits and SCREEN_PORT is bit value 4, so language | screen
	 * is a row index 0–6 into both tables. For example, LANGUAGE_EN | SCREEN_PORT = 5 selects the
	 * portrait alphabet row, and LANGUAGE_NUM | SCREEN_LAND = 2 selects the landscape symbol row;
	 * row 3 is empty.
	 */
	public static final int LANGUAGE_JA = 0;  //日语
	public static final int LANGUAGE_EN = 1;  //英语
	public static final int LANGUAGE_NUM = 2; //数字
	public static final int SCREEN_LAND = 0;  //横屏
	public static final int SCREEN_PORT = 4;  //竖屏
	
	private int mLangType = LANGUAGE_JA;
	private int mScreenType = SCREEN_PORT;
	
	//keyboard视图view资源id
	private static final int[][] KEYBOARD_VIEW_ID = new int[][] {
		{
			R.xml.keyboard_land_simeji_flick_right,
			R.xml.keyboard_land_simeji_flick_complex_right,
			R.xml.keyboard_land_simeji_toggle_right,
			R.xml.keyboard_land_qwerty_simeji_ja,
			R.xml.keyboard_land_qwerty_simeji_ja_ex,
			R.xml.keyboard_land_azerty_simeji_ja
		},
		{
			R.xml.keyboard_land_simeji_alphabet_toggle_right,
			R.xml.keyboard_land_simeji_alphabet_flick_right,
			R.xml.keyboard_land_simeji_alphabet_flick_complex_right,
			R.xml.keyboard_land_qwerty_simeji_alphabet,
			R.xml.keyboard_land_qwerty_simeji_alphabet_ex,
			R.xml.keyboard_land_azerty_simeji_alphabet,
		},
		{
			R.xml.keyboard_12key_simeji_symbol_land,
			R.xml.keyboard_land_qwerty_simeji_symbols
		},
		{
			
		},
		{
			R.xml.keyboard_simeji_flick,
			R.xml.keyboard_simeji_flick_complex,
			R.xml.keyboard_simeji_toggle,	
			R.xml.keyboard_simeji_bell,		
			R.xml.keyboard_simeji_qwerty_ja,
			R.xml.keyboard_simeji_qwerty_ja_ex,
			R.xml.keyboard_simeji_azerty_ja,
		},
		{
			R.xml.keyboard_simeji_alphabet_toggle,
			R.xml.keyboard_simeji_alphabet_flick,
			R.xml.keyboard_simeji_alphabet_flick_complex,
			R.xml.keyboard_simeji_alphabet_qwerty,
			R.xml.keyboard_simeji_alphabet_qwerty_ex,
			R.xml.keyboard_simeji_alphabet_azerty,
		},
		{
			R.xml.keyboard_12key_simeji_symbol_port,
			R.xml.keyboard_qwerty_simeji_symbols
		}
	};
	//keyboard title 资源id
	public static final int[][] KEYBOARD_TITLEID = new int[][] {
		{
			R.string.preference_keyboard_simeji_ja_flick,
			R.string.preference_keyboard_simeji_ja_flickguide,
			R.string.preference_keyboard_simeji_ja_toggle,
			R.string.preference_keyboard_simeji_ja_qwerty,
			R.string.preference_keyboard_simeji_ja_qwerty_ex,
			R.string.preference_keyboard_simeji_ja_azerty
		},
		{
			R.string.preference_keyboard_simeji_en_toggle,
			R.string.preference_keyboard_simeji_en_flick,
			R.string.preference_keyboard_simeji_en_flickguide,
			R.string.preference_keyboard_simeji_en_qwerty,
			R.string.preference_keyboard_simeji_en_qwerty_ex,
			R.string.preference_keyboard_simeji_en_azerty
		},
		{
			R.string.preference_keyboard_simeji_num_tenkey,
			R.string.preference_keyboard_simeji_num_qwerty
		},
		{
		},
		{
			R.string.preference_keyboard_simeji_ja_flick,
			R.string.preference_keyboard_simeji_ja_flickguide,
			R.string.preference_keyboard_simeji_ja_toggle,	
			R.string.preference_keyboard_simeji_ja_bell,
			R.string.preference_keyboard_simeji_ja_qwerty,
			R.string.preference_keyboard_simeji_ja_qwerty_ex,
			R.string.preference_keyboard_simeji_ja_azerty
		},
		{
			R.string.preference_keyboard_simeji_en_toggle,
			R.string.preference_keyboard_simeji_en_flick,
			R.string.preference_keyboard_simeji_en_flickguide,
			R.string.preference_keyboard_simeji_en_qwerty,
			R.string.preference_keyboard_simeji_en_qwerty_ex,
			R.string.preference_keyboard_simeji_en_azerty
		},
		{
			R.string.preference_keyboard_simeji_num_tenkey,
			R.string.preference_keyboard_simeji_num_qwerty
		}
	};
	
	/**
	 * 键盘资源数组
	 */
	private SimejiKeyboard[] mKeyboards;
	/**
	 * Scratch holder for the layout params built in getView; it is overwritten twice on every
	 * bind.
	 */
	private ViewGroup.LayoutParams mParams;
	
	/**
	 * Key is row * 7 + position; 7 is the longest row, so rows never share a key (landscape
	 * English position 2 gives 1*7+2 = 9). Soft references let the garbage collector drop
	 * keyboards, and getView rebuilds one whenever get() returns null.
	 */
	private HashMap<Integer, SoftReference<SimejiKeyboard>> keyboardCache;
	
	/**
	 * Position drawn with the selection colour; it stays 0 until setLanguageAndScreen sets it.
	 */
	private int mIndex;
	/**
	 * Computed on the first getView and then kept; mHeight is derived from it again on every bind.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	
	public KeyboardGalleryAdapter(Context context) {
		this(context, LANGUAGE_JA, SCREEN_PORT);
	}

	public KeyboardGalleryAdapter(Context context, int language, int screen) {
		// With a null context nothing is set, including mKeyboardIds, which getCount reads.
		if (context != null) {
			// The application context is what gets passed to SimejiKeyboard and the theme calls;
			// the inflater and resources come from the given context.
			mContext = context.getApplicationContext();
			mInflater = LayoutInflater.from(context);
			mResources = context.getResources();
			mLangType = language;
			mScreenType = screen;
			keyboardCache = new HashMap<Integer, SoftReference<SimejiKeyboard>>();
			// A language or screen value outside the constants gives the empty row 3 or an index
			// past 6, which throws ArrayIndexOutOfBoundsException.
			mKeyboardIds = KEYBOARD_VIEW_ID[mLangType | mScreenType];
			mKeyboardTitleIds = KEYBOARD_TITLEID[mLangType | mScreenType];
			refreshKeyboards();
		}
	}
	
	/**
	 * 更新 键盘资源
	 */
	private void refreshKeyboards() {
		// Re-derives the row from the current type fields; the callers have already assigned the
		// same row.
		int id = mLangType | mScreenType;
		mKeyboardIds = KEYBOARD_VIEW_ID[id];
	}
	
	@Override
	public int getCount() {
		return mKeyboardIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the layout resource id, not a built keyboard.
		return mKeyboardIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The first bind inflates the item and stores its child views in a Holder tag; recycled
		// views reuse that Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.keyboard_gallery_item, null);
			holder.layout = (KeyboardRootView)convertView.findViewById(R.id.gallery_item_framelayout);
			holder.preview = (KeyboardPreviewView)holder.layout.findViewById(R.id.gallery_item_preview);
			// Same view as holder.layout: layout receives the background and size, and this
			// reference receives the live scene at the end.
			holder.keyboardRootView = (KeyboardRootView)convertView.findViewById(R.id.gallery_item_framelayout);
			holder.selected = convertView.findViewById(R.id.gallery_item_selected);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		//设置键盘的背景
		if (mScreenType == SCREEN_PORT) {
			holder.layout.setBackgroundDrawable(
					ThemeManager.getInstance().getCurTheme().getKeyboardBackground(mContext));
		}else {
			holder.layout.setBackgroundDrawable(
					ThemeManager.getInstance().getCurTheme().getKeyboardBackground(mContext, false));
		}
		//键盘的宽度设为gallery宽度的60%
		if (mWidth == 0) {
			if (parent.getWidth() > 0) {
				mWidth = (int)(parent.getWidth() * 0.6);
			}else {
				DisplayMetrics dm = parent.getContext().getResources().getDisplayMetrics();
				mWidth = (int)(dm.widthPixels * 0.6);
			}
		}
		//竖屏 16:11
		if (mScreenType == SCREEN_PORT) {
			// Dividing first truncates: width 648 gives 648/16 = 40, times 11 = 440 in portrait,
			// and 648/15 = 43, times 6 = 258 in landscape.
			mHeight = (mWidth / 16) * 11;
		}else { //横屏 15:6
			mHeight = (mWidth / 15) * 6;
		}
		holder.preview.updateTheme(mContext);
		//键盘
		SoftReference<SimejiKeyboard> reference = keyboardCache.get((mLangType | mScreenType) * 7 + position);
		// A live cached keyboard is reused with the language passed along; otherwise a new one is
		// built and cached under the same key.
		if (reference != null && reference.get() != null) {
			holder.preview.setKeyboard(reference.get(), mLangType);
		} else {
			// A position past the row end builds nothing, and the preview keeps whatever keyboard
			// it last showed.
			if (position < mKeyboardIds.length) {
					SimejiKeyboard keyboard = new SimejiKeyboard(mContext, mKeyboardIds[position], R.id.keyboard_preview);
					
					holder.preview.setKeyboard(keyboard);
					keyboardCache.put((mLangType | mScreenType) * 7 + position, new SoftReference<SimejiKeyboard>(keyboard));
			}
		}
		//设置键盘preview的宽高
		holder.preview.setAbsoluteWidthAndHeight(mWidth, mHeight);
		//设置键盘背景的宽高
		mParams = new LinearLayout.LayoutParams(mWidth, mHeight);
		holder.layout.setLayoutParams(mParams);
		
		mParams = new Gallery.LayoutParams(mWidth, Gallery.LayoutParams.WRAP_CONTENT);
		convertView.setLayoutParams(mParams);
		//标记选中项
		if (position == mIndex) {
			holder.selected.setBackgroundResource(R.color.gallery_item_select_on);
		} else {
			holder.selected.setBackgroundResource(0);
		}
		convertView.setSelected(true);
		//设置背景
		holder.keyboardRootView.setupLiveScenePath(
				ThemeManager.getInstance().getCurTheme().getLiveScene(), true);
		return convertView;
	}
	
	/**
	 * 设置竖屏还是横屏, 日语或英语
	 * @param language 语言 日语 英语
	 * @param screen 横屏还是竖屏
	 * @param index 布局的顺序号
	 */
	public void setLanguageAndScreen(int language, int screen, int index) {
		// Index and types change together, so the highlight refers to a position in the new row.
		mIndex = index;
		mLangType = language;
		mScreenType = screen;
		int id = mLangType | mScreenType;
		mKeyboardIds = KEYBOARD_VIEW_ID[id];
		mKeyboardTitleIds = KEYBOARD_TITLEID[mLangType | mScreenType];
		
		refreshKeyboards();
		// The theme is re-initialised before notifyDataSetChanged, so rebound items read the
		// current theme. Cache entries of other rows stay valid because their keys include the
		// row.
		ThemeManager.getInstance().init(mContext);
		notifyDataSetChanged();
	}

	/**
	 * View references cached in each item's tag by getView.
	 */
	public class Holder {
		public KeyboardRootView layout;
		public KeyboardPreviewView preview;
		public KeyboardRootView keyboardRootView;
		public View selected;
	}
	
}
