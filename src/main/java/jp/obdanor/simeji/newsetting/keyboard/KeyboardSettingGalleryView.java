/*
 * Shows a gallery of keyboard layouts for one language and screen pair and keeps the chosen layout
 * in settings reached through a ConfigChangeListener. The pair is combined as mLanguage | mScreen
 * into a type code, which picks the key that getIndex reads and changeDetail writes. getIndex
 * turns a stored layout string into a gallery position through the enum ordinals, and the
 * get...String methods turn a position back into a string. Selecting an item stores the new
 * layout, rebuilds the optional detail view and refreshes the index dots, the name and the place
 * buttons. Tapping the detail title expands or collapses that view, and setLanguageAndScreen
 * switches pairs and reselects the stored position.
 */
package jp.obdanor.simeji.newsetting.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class KeyboardSettingGalleryView extends LinearLayout {
	/**
	 * Settings keys read by getIndex and written by changeDetail; Japanese and English each keep
	 * separate landscape and portrait layouts, while the numeric layout is shared by both screens
	 * under KEY_KEYBOARD_NUM.
	 */
	public static final String KEY_KEYBOARD_JA_LAND = "keyboard_ja_style_land";
	public static final String KEY_KEYBOARD_JA_PORT = "keyboard_ja_style";

	public static final String KEY_KEYBOARD_EN_LAND = "keyboard_en_style_land";
	public static final String KEY_KEYBOARD_EN_PORT = "keyboard_en_style";

	public static final String KEY_KEYBOARD_NUM = "keyboard_num_style";

	/**
	 * Flags that tell the plain flick position from the guide position when the stored string is a
	 * flick layout: true maps to FLICK and false to FLICK_GUIDE, and changeDetail writes them back
	 * the same way.
	 */
	public static final String KEY_JA_GUIDE = "flick_simple_keytop";
	public static final String KEY_EN_GUIDE = "flick_simple_keytop_en";

	/**
	 * Type codes equal mLanguage | mScreen with screen 0 or 4; for example Japanese portrait is 0
	 * | 4 = 4 and English landscape is 1 | 0 = 1, while the numeric codes 2 and 6 come from a
	 * language value of 2.
	 */
	public static final int TYPE_LAND_JA = 0;
	public static final int TYPE_LAND_EN = 1;
	public static final int TYPE_LAND_NUM = 2;
	public static final int TYPE_PORT_JA = 4;
	public static final int TYPE_PORT_EN = 5;
	public static final int TYPE_PORT_NUM = 6;

	/**
	 * Fallbacks passed to getString when a key has no stored value; both English defaults are the
	 * same string, which getEnIndex maps to QWERTY, position 3.
	 */
	private static final String KEY_JADEFAULT_PORT="keyboard_simeji_flick";
	private static final String KEY_JADEFAULT_LAND="keyboard_simeji_qwerty_ja";
	private static final String KEY_ENDEFAULT_PORT="keyboard_simeji_alphabet_qwerty";
	private static final String KEY_ENDEFAULT_LAND="keyboard_simeji_alphabet_qwerty";
	private static final String KEY_NUMDEFAULT="keyboard_simeji_num_flick";

	/**
	 * Holds the detail view at child index 0 while it is expanded; the TAG_DETAILVIEW tag is how
	 * the click handler and getDetailView detect that state.
	 */
	LinearLayout mContainer;
	public Gallery mGallery;
	public KeyboardGalleryAdapter mAdapter;

	/**
	 * Expands or collapses the detail view under the title: a tagged view already in mContainer
	 * means it is expanded, so mDetailView is removed and the title deselected; otherwise
	 * mDetailView is inserted at the top and the title selected.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.keyboard_detail_title:
				// Counted on every title tap, before checking whether the position has a detail
				// view.
				UserLog.addCount(391);
				// Builds a throwaway detail view only to learn whether the current position has
				// one; shouldRemove is false so an expanded view stays put, and the call also
				// updates the title text. Positions without a detail view stop here.
				if (getDetailView(mGallery.getSelectedItemPosition(), false) == null) {
					return;
				}

				// The view shown is the one changeDetail built and stored, not the one just
				// probed.
				View newView = mDetailView;
				View oldView = mContainer.findViewWithTag(TAG_DETAILVIEW);
				if (oldView != null && newView != null) {
					mTitle.setSelected(false);
					mContainer.removeView(newView);
					return;
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mContainer.addView(newView, 0, params);

				mTitle.setSelected(true);
				// Extra count only when the expanded detail is the flick variant.
				if(newView != null && newView instanceof KeyboardFlickDetailView){
					UserLog.addCount(getContext(), 2284);
				}
				break;

			default:
				break;
			}

		}
	};
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Read before changeDetail stores the new position, so this is the previously stored
			// position; only a different position sets the change flag.
			final int last = getIndex(mLanguage | mScreen);
			if (last != position) {
				updateUserLog(mLanguage | mScreen);
			}
			changeDetail(position);
			// getIndex now reads the value changeDetail just wrote, so the place buttons follow
			// the new layout.
			if (mPlaceView != null) {
				mPlaceView.refreshPlaceButton(getIndex(mLanguage | mScreen));
			}

            // Clears every item's selection mark first; each child must be a LinearLayout holding
            // a gallery_item_selected view.
            if ((parent != null)) {
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    LinearLayout child = (LinearLayout) parent.getChildAt(i);
                    View childSelected = child.findViewById(R.id.gallery_item_selected);
                    childSelected.setBackgroundResource(R.color.gallery_item_select_off);
                }
            }

            // With no item view, the index dots fall back to the previously stored position.
            if (view != null) {
                initIndex(position);
                ((LinearLayout) view).findViewById(R.id.gallery_item_selected).setBackgroundResource(
                        R.color.gallery_item_select_on);
            } else {
                initIndex(last);
            }
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Detail view built by the latest changeDetail for the selected position; null when that
	 * position has none.
	 */
	View mDetailView;
	KeyboardPlaceView mPlaceView;
	TextView mTitle;
	private static final String TAG_DETAILVIEW = "tag_detailview";

	// language: 0 Japanese, 1 English; screen: 0 landscape, 4 portrait
	int mScreen;
	int mLanguage;

	/**
	 * Row of index dots, one child per possible position; initIndex hides those past the current
	 * type's title count.
	 */
	private LinearLayout mIndex;
	private TextView mKeyboardName;

	private KeyboardSizeView mSizeView;
	private KeyboardColorView mColorView;

	/**
	 * Route for every settings read and write in this class; it is also handed to the color, size,
	 * place and detail views.
	 */
	private ConfigChangeListener configChagneListener;
    /**
     * The listener must be stored before initValueAndAction, which passes it to the child setting
     * views.
     */
    public KeyboardSettingGalleryView(Context context, ConfigChangeListener listener) {
		super(context);
		configChagneListener = listener;

		View view = LayoutInflater.from(context).inflate(
				R.layout.setting_keyboard_gallery, null);

		initValueAndAction(view);

		this.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

	}

	/**
	 * Creates the adapter and the three shared setting views, hooks the gallery and title
	 * listeners, and sets the starting type from the current orientation with language 0.
	 */
	private void initValueAndAction(View view) {
		LinearLayout sharedContainer= (LinearLayout)view.findViewById(R.id.keyboard_gallery_shared);
		SharedPreferences colorPreference = getContext().getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR",
			 Context.MODE_MULTI_PROCESS);
		colorPreference.getInt("keyboard_preview_keytop_color", -1);

		mAdapter = new KeyboardGalleryAdapter(getContext());
		mColorView = new KeyboardColorView(getContext(),configChagneListener);
		mGallery = (Gallery) view.findViewById(R.id.setting_keyboard_gallery);
		mGallery.setAdapter(mAdapter);
		mGallery.setUnselectedAlpha(0.4F);
		mGallery.setOnItemSelectedListener(mOnItemSelectedListener);
		mTitle = (TextView) view.findViewById(R.id.keyboard_detail_title);
		mTitle.setOnClickListener(this.mClick);
		mContainer = (LinearLayout) view
				.findViewById(R.id.keyboard_gallery_container);
		// Screen is 0 or 4 so that OR with the language gives the type codes above.
		if (isLandscape()) {
			mScreen = 0;
		} else {
			mScreen = 4;
		}

		mLanguage = 0;

		// The place view gets the starting type here; the size view gets a type only in
		// setLanguageAndScreen.
		mPlaceView = new KeyboardPlaceView(getContext(),configChagneListener);
		mPlaceView.setType(mLanguage | mScreen);
		mSizeView = new KeyboardSizeView(getContext(),configChagneListener);
		// When the keyboard height changes, the place buttons are refreshed for the stored
		// position of the current type.
		mSizeView.setOnHeightChange(new KeyboardSizeView.OnHeightChange() {

			@Override
			public void onHeightChange() {
				if (mPlaceView != null) {
					int index = getIndex(mLanguage | mScreen);
					if (mPlaceView != null) {
						mPlaceView.refreshPlaceButton(index);
					}
				}
			}
		});
		// The shared settings appear in the order color, size, place.
		sharedContainer.addView(mColorView);
		sharedContainer.addView(mSizeView);
		sharedContainer.addView(mPlaceView);

		mIndex = (LinearLayout) view.findViewById(R.id.gallery_item_index);
		mKeyboardName = (TextView) view.findViewById(R.id.gallery_item_title);

	}

    /**
     * Shows one dot per title the adapter lists for the current type, hides the rest, highlights
     * dot index and sets the keyboard name from its title. An index past the dots leaves all of
     * them off and the name unchanged; for example, with 6 titles and 7 dots, dot 6 is hidden.
     */
    public void initIndex(int index) {
        for (int i = 0; i < mIndex.getChildCount(); i++) {
            if (i > KeyboardGalleryAdapter.KEYBOARD_TITLEID[mLanguage | mScreen].length - 1) {
                mIndex.getChildAt(i).setVisibility(View.GONE);
            } else {
                mIndex.getChildAt(i).setVisibility(View.VISIBLE);
            }
            if (i == index) {
                if (i < KeyboardGalleryAdapter.KEYBOARD_TITLEID[mLanguage | mScreen].length) {
                    mKeyboardName
                            .setText(KeyboardGalleryAdapter.KEYBOARD_TITLEID[mLanguage | mScreen][i]);
                }

                mIndex.getChildAt(i).setBackgroundResource(
                        R.color.gallery_item_select_on);
            } else {
                mIndex.getChildAt(i).setBackgroundResource(
                        R.color.gallery_item_select_off);
            }
        }
    }

	/**
	 * Sets a changed flag through the listener: Japanese types set key_setting_jpchange, English
	 * and numeric types set key_setting_numchange, and any other value sets nothing.
	 */
	final void updateUserLog(int type){
		switch(type){
		case TYPE_LAND_JA:
		case TYPE_PORT_JA:
			configChagneListener.updateBoolean("key_setting_jpchange",
					true);
			break;

		case TYPE_LAND_EN:
		case TYPE_PORT_EN:
		case TYPE_LAND_NUM:
		case TYPE_PORT_NUM:
			configChagneListener.updateBoolean("key_setting_numchange",
					true);
			break;
		}
	}


	/**
	 * Moves the gallery to the stored position and calls changeDetail directly, which writes the
	 * same layout back (storing the default when none was set) and sets key_iskeyboard_refresh,
	 * then refreshes height and place buttons.
	 */
	public void initGallerySelected() {
		int index = getIndex(mLanguage | mScreen);
		mGallery.setSelection(index);

		changeDetail(index);
		if (mSizeView != null) {
			mSizeView.refreshHeight();
		}
		if (mPlaceView != null) {
			mPlaceView.refreshPlaceButton(index);
		}
	}

	/**
	 * Picks the key and default by type and converts the stored string with the matching ...Index
	 * method; unknown types give 0. Example: type 5 with nothing stored reads
	 * keyboard_simeji_alphabet_qwerty and returns QWERTY, 3.
	 */
	final int getIndex(int type) {
		String keyStyle;
		int index = 0;
		Context context = getContext();

		switch (type) {
		case TYPE_LAND_JA:
			keyStyle = configChagneListener.getString(KEY_KEYBOARD_JA_LAND, KEY_JADEFAULT_LAND);
			index = getJaLandIndex(keyStyle);
			break;

		case TYPE_PORT_JA:
			keyStyle = configChagneListener.getString(KEY_KEYBOARD_JA_PORT, KEY_JADEFAULT_PORT);
			index = getJaIndex(keyStyle);
			break;
		case TYPE_LAND_EN:
			keyStyle = configChagneListener.getString(KEY_KEYBOARD_EN_LAND, KEY_ENDEFAULT_LAND);
			index = getEnIndex(keyStyle);
			break;
		case TYPE_PORT_EN:
			keyStyle = configChagneListener.getString(KEY_KEYBOARD_EN_PORT,KEY_ENDEFAULT_PORT);
			index = getEnIndex(keyStyle);
			break;
		case TYPE_LAND_NUM:
		case TYPE_PORT_NUM:
			keyStyle = configChagneListener.getString(KEY_KEYBOARD_NUM, KEY_NUMDEFAULT);
			index = getNumIndex(keyStyle);
			break;
		}
		return index;
	}

	/**
	 * An unrecognized string falls back to FLICK_GUIDE, position 1. For the flick string the guide
	 * flag decides: true gives FLICK 0, false gives FLICK_GUIDE 1, matching what changeDetail
	 * stores.
	 */
	private int getJaLandIndex(String keyString) {
		int returnValue = JA_LAND_KEYBOARD.FLICK_GUIDE.ordinal();
		if (keyString.equals("keyboard_simeji_flick")) {
			boolean flickTopGuide = configChagneListener.getBoolean(KEY_JA_GUIDE,true);
			if (flickTopGuide)
				returnValue = JA_LAND_KEYBOARD.FLICK.ordinal();
			else
				returnValue = JA_LAND_KEYBOARD.FLICK_GUIDE.ordinal();
		} else if (keyString.equals("keyboard_simeji_toggle")) {
			returnValue = JA_LAND_KEYBOARD.TOGGLE.ordinal();
		} else if (keyString.equals("keyboard_simeji_qwerty_ja")) {
			returnValue = JA_LAND_KEYBOARD.QWERTY.ordinal();
		} else if (keyString.equals("keyboard_simeji_qwerty_ja_ex")) {
			returnValue = JA_LAND_KEYBOARD.QWERTY_EX.ordinal();
		} else if (keyString.equals("keyboard_simeji_azerty_ja")) {
			returnValue = JA_LAND_KEYBOARD.AZERTY.ordinal();
		}
		return returnValue;
	}

	/**
	 * Same scheme over JA_PORT_KEYBOARD, which adds BELL at 3 and moves the QWERTY variants to 4
	 * through 6; an unknown string gives 1.
	 */
	private int getJaIndex(String keyString) {
		int returnValue = JA_PORT_KEYBOARD.FLICK_GUIDE.ordinal();
		if (keyString.equals("keyboard_simeji_flick")) {
			boolean flickTopGuide = configChagneListener.getBoolean(KEY_JA_GUIDE,true);
			if (flickTopGuide)
				returnValue = JA_PORT_KEYBOARD.FLICK.ordinal();
			else
				returnValue = JA_PORT_KEYBOARD.FLICK_GUIDE.ordinal();
		} else if (keyString.equals("keyboard_simeji_bell")) {
			returnValue = JA_PORT_KEYBOARD.BELL.ordinal();
		} else if (keyString.equals("keyboard_simeji_toggle")) {
			returnValue = JA_PORT_KEYBOARD.TOGGLE.ordinal();
		} else if (keyString.equals("keyboard_simeji_qwerty_ja")) {
			returnValue = JA_PORT_KEYBOARD.QWERTY.ordinal();
		} else if (keyString.equals("keyboard_simeji_qwerty_ja_ex")) {
			returnValue = JA_PORT_KEYBOARD.QWERTY_EX.ordinal();
		} else if (keyString.equals("keyboard_simeji_azerty_ja")) {
			returnValue = JA_PORT_KEYBOARD.AZERTY.ordinal();

		}
		return returnValue;
	}

	/**
	 * Inverse of getJaLandIndex: positions 0 and 1 both give the flick string because they differ
	 * only in the guide flag, which changeDetail writes separately; any index outside 0 to 5 gives
	 * null.
	 */
	private String getJaLandString(int index) {
		switch (index) {
		case 0:
		case 1:
			return "keyboard_simeji_flick";
		case 2:
			return "keyboard_simeji_toggle";
		case 3:
			return "keyboard_simeji_qwerty_ja";
		case 4:
			return "keyboard_simeji_qwerty_ja_ex";
		case 5:
			return "keyboard_simeji_azerty_ja";
		}
		return null;
	}

	/**
	 * Inverse of getJaIndex over positions 0 to 6, with bell at 3; null otherwise.
	 */
	private String getJaString(int index) {
		switch (index) {
		case 0:
		case 1:
			return "keyboard_simeji_flick";
		case 2:
			return "keyboard_simeji_toggle";
		case 3:
			return "keyboard_simeji_bell";
		case 4:
			return "keyboard_simeji_qwerty_ja";
		case 5:
			return "keyboard_simeji_qwerty_ja_ex";
		case 6:
			return "keyboard_simeji_azerty_ja";
		}
		return null;
	}

	/**
	 * English positions start with TOGGLE at 0, so flick sits at 1 or 2; an unknown string falls
	 * back to FLICK, position 1.
	 */
	private int getEnIndex(String keyString) {
		int returnValue = EN_KEYBOARD.FLICK.ordinal();
		if (keyString.equals("keyboard_simeji_alphabet_flick")) {
			boolean flickTopGuide = configChagneListener.getBoolean(KEY_EN_GUIDE,true);
			if (flickTopGuide)
				returnValue = EN_KEYBOARD.FLICK.ordinal();
			else
				returnValue = EN_KEYBOARD.FLICK_GUIDE.ordinal();
		} else if (keyString.equals("keyboard_simeji_alphabet_toggle")) {
			returnValue = EN_KEYBOARD.TOGGLE.ordinal();
		} else if (keyString.equals("keyboard_simeji_alphabet_qwerty")) {
			returnValue = EN_KEYBOARD.QWERTY.ordinal();
		} else if (keyString.equals("keyboard_simeji_alphabet_qwerty_ex")) {
			returnValue = EN_KEYBOARD.QWERTY_EX.ordinal();
		} else if (keyString.equals("keyboard_simeji_alphabet_azerty")) {
			returnValue = EN_KEYBOARD.AZERTY.ordinal();
		}
		return returnValue;
	}

	/**
	 * Inverse of getEnIndex: 1 and 2 both give the flick string; null outside 0 to 5.
	 */
	private String getEnString(int index) {
		switch (index) {
		case 0:
			return "keyboard_simeji_alphabet_toggle";
		case 1:
		case 2:
			return "keyboard_simeji_alphabet_flick";
		case 3:
			return "keyboard_simeji_alphabet_qwerty";
		case 4:
			return "keyboard_simeji_alphabet_qwerty_ex";
		case 5:
			return "keyboard_simeji_alphabet_azerty";
		}
		return null;
	}

	/**
	 * Only the qwerty string gives 1; every other string gives FLICK, 0.
	 */
	private int getNumIndex(String keyString) {
		int returnValue = SYMBOL_KEYBOARD.FLICK.ordinal();
		if (keyString.equals("keyboard_simeji_num_flick")) {
			returnValue = SYMBOL_KEYBOARD.FLICK.ordinal();
		} else if (keyString.equals("keyboard_simeji_num_qwerty")) {
			returnValue = SYMBOL_KEYBOARD.QWERTY.ordinal();
		}
		return returnValue;
	}

	/**
	 * Inverse of getNumIndex; null outside 0 and 1.
	 */
	private String getNumString(int index) {
		switch (index) {
		case 0:
			return "keyboard_simeji_num_flick";
		case 1:
			return "keyboard_simeji_num_qwerty";
		}
		return null;
	}

    /**
     * Stores the layout string for a position under the current type's key, plus the guide flag
     * when the position is one of the two flick entries, then flags the keyboard for refresh and
     * rebuilds mDetailView. Example: Japanese portrait, position 1 stores keyboard_simeji_flick
     * and sets flick_simple_keytop false.
     */
    final void changeDetail(int index) {
        String string = null;
        Context context = getContext();

        switch (mLanguage | mScreen) {
            case TYPE_LAND_JA:
                string = getJaLandString(index);
                configChagneListener.updateString(KEY_KEYBOARD_JA_LAND, string);
                if (index == JA_LAND_KEYBOARD.FLICK_GUIDE.ordinal()) {
                    configChagneListener.updateBoolean(KEY_JA_GUIDE, false);
                } else if (index == JA_LAND_KEYBOARD.FLICK.ordinal()) {
                    configChagneListener.updateBoolean(KEY_JA_GUIDE, true);
                }
                break;
            case TYPE_PORT_JA:
                string = getJaString(index);
                configChagneListener.updateString(KEY_KEYBOARD_JA_PORT, string);
                if (index == JA_PORT_KEYBOARD.FLICK_GUIDE.ordinal()) {
                    configChagneListener.updateBoolean(KEY_JA_GUIDE, false);
                } else if (index == JA_PORT_KEYBOARD.FLICK.ordinal()) {
                    configChagneListener.updateBoolean(KEY_JA_GUIDE, true);
                }
                break;
            case TYPE_LAND_EN:
                string = getEnString(index);
                configChagneListener.updateString(KEY_KEYBOARD_EN_LAND, string);
                if (index == EN_KEYBOARD.FLICK_GUIDE.ordinal()) {
                    configChagneListener.updateBoolean(KEY_EN_GUIDE, false);
                } else if (index == EN_KEYBOARD.FLICK.ordinal()) {
                    configChagneListener.updateBoolean(KEY_EN_GUIDE, true);
                }
                break;
            case TYPE_PORT_EN:
                string = getEnString(index);
                configChagneListener.updateString(KEY_KEYBOARD_EN_PORT, string);
                if (index == EN_KEYBOARD.FLICK_GUIDE.ordinal()) {
                    configChagneListener.updateBoolean(KEY_EN_GUIDE, false);
                } else if (index == EN_KEYBOARD.FLICK.ordinal()) {
                    configChagneListener.updateBoolean(KEY_EN_GUIDE, true);
                }
                break;
            case TYPE_LAND_NUM:
            case TYPE_PORT_NUM:
                string = getNumString(index);
                configChagneListener.updateString(KEY_KEYBOARD_NUM, string);
                break;
        }
        // Set for every type, even when the stored string did not change.
        configChagneListener.updateBoolean("key_iskeyboard_refresh",
					true);
		// getDetailView removes the previous mDetailView from the container before this assignment
		// replaces it, so the old view must still be in the field at that point.
		mDetailView = getDetailView(index);
	}

	private View getDetailView(int index) {
		return getDetailView(index, true);
	}

	/**
	 * Builds the detail view for a position of the current type and sets the title to the
	 * formatted layout name. Japanese portrait has views for 0 to 3, English for 0 to 2 on either
	 * screen and Japanese landscape for 0 to 2; any other case yields null, leaves the title text
	 * as it was and hides the title.
	 */
	final View getDetailView(int index, boolean shouldRemove) {
		View view = null;
		String formatStr = getContext().getString(R.string.keyboard_setting_detail);
		String detailStr = null;
		if (mLanguage == 0
				&& mScreen == 4) {
			switch (index) {
			case 0:
			case 1:
				// Positions 0 and 1 share one flick detail view since they differ only in the
				// guide flag.
				detailStr = String.format(formatStr, getContext().getString(R.string.preference_keyboard_simeji_ja_flick));
				view = new KeyboardFlickDetailView(getContext(),
						0, configChagneListener);

				mTitle.setText(detailStr);
				break;
			case 2:
				detailStr = String.format(formatStr, getContext().getString(R.string.preference_keyboard_simeji_ja_toggle));
				view = new KeyboardToggleDetailView(getContext(),
						0, configChagneListener, mScreen);
				mTitle.setText(detailStr);
				break;
			case 3:
				detailStr = String.format(formatStr, getContext().getString(R.string.preference_keyboard_simeji_ja_bell));
				view = new KeyboardBellDetailView(getContext(), configChagneListener);
				mTitle.setText(detailStr);
				break;
			}
		} else if (mLanguage == 1) {
			switch (index) {
			case 0:
				// English positions reuse the same label strings as the Japanese branches, with 1
				// passed where those pass 0.
				detailStr = String.format(formatStr, getContext().getString(R.string.preference_keyboard_simeji_ja_toggle));
				view = new KeyboardToggleDetailView(getContext(),
						1, configChagneListener, mScreen);
				mTitle.setText(detailStr);
				break;
			case 1:
			case 2:
				detailStr = String.format(formatStr, getContext().getString(R.string.preference_keyboard_simeji_ja_flick));
				view = new KeyboardFlickDetailView(getContext(),
						1, configChagneListener);
				mTitle.setText(detailStr);
				break;
			}
		} else if (mLanguage == 0
				&& mScreen == 0) {
			switch (index) {
			case 0:
			case 1:
				detailStr = String.format(formatStr, getContext().getString(R.string.preference_keyboard_simeji_ja_flick));
				view = new KeyboardFlickDetailView(getContext(),
						0, configChagneListener);
				mTitle.setText(detailStr);
				break;
			case 2:
				detailStr = String.format(formatStr, getContext().getString(R.string.preference_keyboard_simeji_ja_toggle));
				view = new KeyboardToggleDetailView(getContext(),
						0, configChagneListener, mScreen);
				mTitle.setText(detailStr);
				break;
			}
		}
		// A tagged view in the container means the detail is expanded, so the current mDetailView
		// is collapsed and the title deselected.
		if (shouldRemove) {
			View newView = mContainer.findViewWithTag(TAG_DETAILVIEW);
			if (newView != null && mDetailView != null) {
				mContainer.removeView(mDetailView);
				mTitle.setSelected(false);
			}
		}
		if (view == null) {
			mTitle.setVisibility(INVISIBLE);
		} else {
			mTitle.setVisibility(VISIBLE);
			// The tag lets later calls find this view in mContainer.
			view.setTag(TAG_DETAILVIEW);
		}

		return view;
	}

	/**
	 * The stored position is read for the new type before the fields change, then handed to the
	 * adapter, the name label and the dots, while the place and size views get the new type;
	 * initGallerySelected finally reapplies it.
	 */
	public void setLanguageAndScreen(int language, int screen) {
		int index = getIndex(language | screen);
		this.mLanguage = language;
		this.mScreen = screen;
		mAdapter.setLanguageAndScreen(language, screen, index);
		mPlaceView.setType(this.mLanguage | this.mScreen);
		mKeyboardName
				.setText(KeyboardGalleryAdapter.KEYBOARD_TITLEID[this.mLanguage
						| this.mScreen][index]);
		mSizeView.setType(this.mLanguage | this.mScreen);
		initIndex(index);
		initGallerySelected();
	}

	private boolean isLandscape() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public KeyboardColorView getColorView() {
		return mColorView;
	}

	/**
	 * Ordinals are gallery positions; their order must match the get...String switches and the
	 * per-type title arrays in KeyboardGalleryAdapter.
	 */
	public enum JA_LAND_KEYBOARD {
		FLICK, FLICK_GUIDE, TOGGLE, QWERTY, QWERTY_EX, AZERTY
	};

    public enum JA_PORT_KEYBOARD {
		FLICK, FLICK_GUIDE, TOGGLE, BELL, QWERTY, QWERTY_EX, AZERTY
	};

    /**
     * English order puts TOGGLE first, unlike the Japanese lists.
     */
    public enum EN_KEYBOARD {
		TOGGLE, FLICK, FLICK_GUIDE, QWERTY, QWERTY_EX, AZERTY
	};

	public enum SYMBOL_KEYBOARD {
		FLICK, QWERTY
	};

}
