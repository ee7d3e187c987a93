/*
 * Drives a keyboard-skin customization screen. It loads a portrait and a landscape background
 * image into a KeyboardPreviewView, and public callbacks such as onTextColorSelected,
 * onFlickColorSelected, onSelectedFilter and onMaskAlphaSelected update that preview. On finish it
 * writes the final images and colors into a Skin and applies it. mStep tracks progress through
 * picking, cropping and color selection, and onActivityResult advances it as picker and cropper
 * results come back. The background drawables, the filter index and the mask alpha are shared
 * state read by both the preview refresh and apply. The temporary images cache_pic_p.png and
 * cache_pic_l.png in the skin directory are deleted on apply, cancel and view destruction.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.Ragnarok.BitmapFilter;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.kbd.KeyTopColorManager;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.ImageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.cloudservices.guide.CloudServiceGuideDialog;
import jp.obdanor.simeji.home.skin.SkinSharedActivity;
import jp.obdanor.simeji.image.ImageManager;
import jp.obdanor.simeji.inviteuser.InviteUserDataManager;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.music.IMusic;
import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.statistics.Statistics;
import jp.obdanor.simeji.theme.KeyboardPreviewView;
import jp.obdanor.simeji.theme.WallpaperTheme;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.util.Util;
import jp.obdanor.simeji.widget.FragmentAdapter;
import jp.obdanor.simeji.widget.ViewPagerTabs;

/**
 * Extends SkinStoreFragment, whose pickPicture, cropPicture, crop and doPickPictureProcess drive
 * image selection, and listens for clicks on the preview to restart picking.
 */
public class NewKbdSkinPreviewFragment extends SkinStoreFragment implements View.OnClickListener {

    private static final String TAG = "SettingKeyboardPreviewFragment";
    public static final int FRAGMENT_ID = R.id.setting_keyboard_preview;
    public static final String FRAGMENT_TAG = "tag_setting_keyboard_preview";
    private static final String SAVE_KEY_TEXT_COLOR = "save_key_text_color";
    private static final String SAVE_KEY_FLICK_COLOR = "save_key_flick_color";
    private static final String SAVE_KEY_FITER = "save_key_filter_color";
    private static final String SAVE_KEY_ALPHA = "save_key_alpha";
    private static final String SAVE_KEY_STEP = "save_key_step";

    private Bundle mBundle;
    private Skin mSkin;

    /**
     * Skin directory from ExternalStrageUtil, set in onCreateContentView; it holds the temporary
     * cache images and the per-apply timestamp folders.
     */
    private File mSkinPath;
    PreviewFlickPopupView mFlickView;
    KeyboardPreviewView mKeyboardPreviewView;
    private View keyboardBackground;
    private View keyboardBackgroundLand;
    private View mask;
    private View mKeyboardView;

    private LinearLayout mScrollViewPreView;
    /**
     * Set only by initSkinView when the chosen layout is one of the two flick layouts; once true
     * it stays true, and it gates showing the flick popup on the first tab.
     */
    boolean mHasFlickId = false;

    /**
     * Unfiltered, untinted backgrounds for portrait and landscape; replaced only when
     * setDefaultSkin loads both, and the source for filtering and for the images written by apply.
     */
    private Drawable mBgDrawable;
    private Drawable mLandBgDrawable;

    /**
     * Paths of the images currently shown, set by setDefaultSkin and moved to the timestamp folder
     * by apply; distinct from mPortPath and mLandPath, which come from the launching intent.
     */
    private String mPathPort;
    private String mPathLand;

    public static final String KEYBOARD_PREVIEW_SHARE_NAME = "keyboard_preview_share_name";
    public static final String KEYBOARD_PREVIEW_SHARE_SHARETEXT = "keyboard_preview_share_shareText";
    public static final String KEYBOARD_PREVIEW_TEMP_IMAGE_PORT_SELECTED = "temp_image_port_selected";
    public static final String ESCAPE_MODE = "keyboard_preview_escape_mode";

    /**
     * Progress values for mStep, compared in loadData, previewLogicalProcess, onActivityResult and
     * apply.
     */
    public static final int STEP_CANCEL = -1;
    public static final int STEP_PICK_PIC = 0;
    public static final int STEP_CROP_PIC = 1;
    public static final int STEP_SELECT_COLOR = 2;
    public static final int STEP_SELECT_FLICK = 3;
    public static final int STEP_USE_FILTER = 4;
    /**
     * Starts at STEP_CANCEL or the saved value; previewLogicalProcess replaces STEP_CANCEL with
     * STEP_PICK_PIC or STEP_SELECT_COLOR, request code 6 moves PICK to CROP and request code 4
     * moves CROP to SELECT_COLOR.
     */
    private int mStep = -1;
    /**
     * Re-entry guard for apply, cleared on its early returns and in onDestroyView.
     */
    private boolean mIsApplaying = false;

    private EDIT_MODE mEditMode;

    /**
     * Portrait image path from EXTRA_PORT_PATH; when this or mLandPath is set, picking is skipped
     * and the screen opens at color selection.
     */
    private String mPortPath;

    private String mLandPath;

    //if change the skin
    private boolean mChangeEnable;

    /**
     * Intent extra keys read in onCreate; EXTRA_SELECTED_FLICKID carries a flick index, not a
     * color.
     */
    static public final String EXTRA_PORT_PATH = "extra_port_path";
    static public final String EXTRA_LAND_PATH = "extra_land_path";
    static public final String EXTRA_ENBALE_CHANGE = "extra_enable_change";
    static public final String EXTRA_SELECTED_FLICKID = "extra_selected_flickid";

    /**
     * Tab titles, in the same order as the three child fragments added in initView.
     */
    public static final int[] TITLES = {
            R.string.new_skin_custom_font_title,
            R.string.new_skin_custom_background,
            R.string.new_skin_custom_sound,};

    private ViewPager mSettingPager;
    private FragmentAdapter mFragmentAdapter;
    private ViewPagerTabs mTabs;

    Context mContext;

    /**
     * ARGB color for the key text, defaulting to Color.WHITE from shared preferences; apply writes
     * it to mSkin.textColor.
     */
    private int mSelectedColor;
    /**
     * An index into the flick color set rather than an ARGB value; the default is 14, an intent
     * value is accepted from 0 to 18, and apply writes it to mSkin.flickId.
     */
    int mFlickSelectedColor;
    private int groupCategory;
    private int groupType;
    private String groupId;
    private String groupName;
    /**
     * -1 means the intent gave no flick index.
     */
    private int mFlickIdFromOut = -1;
    boolean isApply = false;

    IMusic mUserMusic;

    /**
     * Selects extra cleanup in cancel; only ONLINE_CACHE_FROM_ONLINE_GALLERY changes what cancel
     * deletes.
     */
    enum EDIT_MODE {
        LOCAL_IMAGE_EDIT,
        LOCAL_ADD,
        ONLINE_CACHE_FROM_LOCAL,
        ONLINE_CACHE_FROM_ONLINE_GALLERY
    }

    /**
     * Reads the intent extras once. EXTRA_ENBALE_CHANGE defaults to true, so the preview stays
     * clickable unless the caller turns it off. Drawables are cleared only on a fresh start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtil.initDensityConstants(getActivity());
        if (savedInstanceState == null) {
            mBgDrawable = null;
            mLandBgDrawable = null;
        }
        Intent intent = getActivity().getIntent();
        mPortPath = intent.getStringExtra(EXTRA_PORT_PATH);
        mLandPath = intent.getStringExtra(EXTRA_LAND_PATH);
        mChangeEnable = intent.getBooleanExtra(EXTRA_ENBALE_CHANGE, true);
        mFlickIdFromOut = intent.getIntExtra(EXTRA_SELECTED_FLICKID, -1);
        Logging.D("skin_preview", "id:" + mFlickIdFromOut);
    }


    /**
     * Restores or initializes colors, filter, mask alpha and step, then pushes both colors into
     * the views. initView must already have run, since onMaskAlphaSelected and the two color
     * setters touch mask, mKeyboardPreviewView and mFlickView. On a fresh start the text color is
     * read with MODE_MULTI_PROCESS, which reloads values other processes wrote.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mSelectedColor = savedInstanceState.getInt(SAVE_KEY_TEXT_COLOR);
            mFlickSelectedColor = savedInstanceState.getInt(SAVE_KEY_FLICK_COLOR);
            mStep = savedInstanceState.getInt(SAVE_KEY_STEP, STEP_CANCEL);
            filter = savedInstanceState.getInt(SAVE_KEY_FITER, -1);
            onMaskAlphaSelected(savedInstanceState.getFloat(SAVE_KEY_ALPHA, 0.6f));
        } else {
            mFlickSelectedColor = 14;
            SharedPreferences share = getContext().getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS);
            mSelectedColor = share.getInt("keyboard_preview_keytop_color", Color.WHITE);
        }

        // A valid intent index wins over both restored and default values: 3 replaces the default
        // 14, while 19 or -1 leaves it as is.
        if (mFlickIdFromOut != -1 && mFlickIdFromOut >= 0 && mFlickIdFromOut < 19){
            mFlickSelectedColor = mFlickIdFromOut;
        }

        onTextColorSelected(mSelectedColor);
        onFlickColorSelected(mFlickSelectedColor);
    }


    public int getFlickSelectedColor(){
        return mFlickSelectedColor;
    }

    public int getTextSelectedColor(){
        return mSelectedColor;
    }

    /**
     * Inflates the layout and builds views and tabs through initView. The top bar's right text
     * runs OnNextClickListener, which leads to apply, and its left icon runs
     * OnPreviousClickListener. mBundle keeps the fragment arguments that loadData hands to
     * previewLogicalProcess.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    final Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.new_skin_kbd_preview,
                container, false);
        mContext = getContext();
        initView(parent);
        mBundle = getArguments();
        mSkinPath = ExternalStrageUtil.createSkinDir();

        setTopbar(0, getResources().getString(
                R.string.skin_preview_topbar_title));

        getTopbar().setTitle(getResources().getString(R.string.new_skin_custom_title));
        getTopbar().setRightTextClickListener(new OnNextClickListener());
        getTopbar().setLeftIconClickListener(new OnPreviousClickListener());
        getTopbar().setRightText(getResources().getString(
                R.string.new_skin_custom_finish));
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_PREVIEW_IN);
        return parent;
    }

    /**
     * Re-posts the flick popup after returning to the screen, but only while the first tab shows
     * and the layout is a flick layout, matching onPageSelected.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mSettingPager.getCurrentItem() == 0) {
            if (mHasFlickId) {
                initFlickPreview();
            }
        }
    }

    /**
     * Takes the Skin from the "skin" argument and decides the starting step. With no image paths
     * from the intent, picking comes first (STEP_PICK_PIC); otherwise images already exist and
     * color selection starts. A missing skin finishes the screen before the group fields are read
     * and init runs.
     */
    private void previewLogicalProcess(Bundle bundle) {
        mSkin = (Skin) bundle.getParcelable("skin");
        if (mStep == STEP_CANCEL) {
            if (mPortPath == null && mLandPath == null) {
                mStep = STEP_PICK_PIC;
            } else {
                mStep = STEP_SELECT_COLOR;
            }
        }

        if (mStep == STEP_SELECT_COLOR) {
            UserLog.addCount(getContext(), 2279);
            if (mSettingPager != null && mSettingPager.getCurrentItem() == 0)
                UserLog.addCount(getContext(), 2281);
        }
        if (mSkin == null) {
            finish();
            return;
        }
        groupId = bundle.getString("group_id");
        groupName = bundle.getString("group_name");
        groupType = bundle.getInt("group_type");
        groupCategory = bundle.getInt("group_category_type", -1);

        init();
    }

    /**
     * Loads the skin into the preview, then reports the view with the group's category when one
     * was given (not -1), else the skin's own category.
     */
    private void init(){
        initSkinForCustom();
        Statistics.reportSkin(mSkin.id, groupId, mSkin.name, groupName,
                groupCategory == -1 ? mSkin.categoryType : groupCategory, mSkin.category_second, mSkin.isNew,
                groupType, 3, 1);
    }

    /**
     * Gives the skin fallback image paths before loading: intent paths first, otherwise the cache
     * files in the skin directory. If that directory does not exist, returns without loading the
     * preview or attaching the click listener.
     */
    private void initSkinForCustom() {
        SkinManager.addPath(mSkin);
        if (mSkin.port == null || mSkin.land == null) {
            File path = ExternalStrageUtil.createSkinDir();
            if (!path.exists()) {
                return;
            }
            String prefix = path.getAbsolutePath() + File.separator;
            if (mSkin.port == null) {
                mSkin.port = mPortPath != null ? mPortPath : prefix + "cache_pic_p.png";
            }
            if (mSkin.land == null) {
                mSkin.land = mLandPath != null ? mLandPath : prefix + "cache_pic_l.png";
            }
        }
        setDefaultSkin(mSkin, false);

        // option, if not change skin, only run preview
        if (mChangeEnable) {
            mKeyboardPreviewView.setOnClickListener(this);
        }
    }

    /**
     * Hides the preview until setDefaultSkin shows it and sets up skin and step. On STEP_PICK_PIC
     * it starts picking with request code 6, whose result onActivityResult forwards to cropping.
     */
    @Override
    protected void loadData() {
        super.loadData();

        mScrollViewPreView.setVisibility(View.GONE);
        previewLogicalProcess(mBundle);
        switch (mStep) {

            case STEP_PICK_PIC:
                this.pickPicture(mSkin, 6);
                break;
            case STEP_CANCEL:
                finish();
            default:
                break;
        }
    }


    /**
     * Chooses which keyboard XML the preview draws. The saved "keyboard_ja_style" value is
     * resolved as an xml resource name in the listed package. getIdentifier returns 0 when no such
     * resource exists, and the flick layout is then used. The isAdded check keeps getResources
     * from running while detached.
     */
    private void initSkinView() {
        Context context = mContext;
        String defaultJp = context.getString(R.string.keyboard_simeji_ja_default_id);
        String skinId = SimejiPreference.load(context, "keyboard_ja_style", defaultJp);
        if (isAdded()) {
            int keyboard = getResources().getIdentifier(skinId, "xml", "com.talrabex.android.input.simeji");
            if (0 == keyboard) {
                keyboard = R.xml.keyboard_simeji_flick;
            }

            // Use the complex keytop layout when simple keytops are turned off
            if (keyboard == R.xml.keyboard_simeji_flick && !SimejiPreference.load(context, "flick_simple_keytop", true)) {
                keyboard = R.xml.keyboard_simeji_flick_complex;
            }

            mKeyboardPreviewView.setKeyboard(new SimejiKeyboard(context, keyboard, R.id.keyboard_preview));

            if (keyboard == R.xml.keyboard_simeji_flick || keyboard == R.xml.keyboard_simeji_flick_complex) {
                mHasFlickId = true;
            }
        }
    }

    /**
     * Loads both backgrounds for skin and stores them with their paths and refreshes the preview
     * only when both succeed. For ptType 0 the skin's tempProperties decide whether the background
     * is scaled; scaled ones load unchanged, others are resized to the portrait and landscape
     * keyboard ratios. On OutOfMemoryError it shows a toast and keeps the previous drawables; a
     * null drawable also leaves everything unchanged.
     */
    private void setDefaultSkin(Skin skin, boolean oom) {
        if (skin != null) {
            Statistics.reportSkin(skin.id, null, skin.name, skin.categoryType, 1);

            boolean scale = false;
            Drawable bgDrawable = null;
            Drawable landBgDrawable = null;
            try {
                if (skin.ptType == 0) {
                    WallpaperTheme theme = new WallpaperTheme();
                    theme.initFileInfos(skin.tempProperties);
                    scale = theme.isKeyboardBackgroundScaled();
                }
                if (scale) {
                    bgDrawable = ImageManager.getDrawableOld(skin.port, oom);
                    landBgDrawable = ImageManager.getDrawableOld(skin.land, oom);
                } else {
                    bgDrawable = ImageManager.getResizeBitmapDrawable(skin.port, DensityUtil.keyboardPortRatio);
                    landBgDrawable = ImageManager.getResizeBitmapDrawable(skin.land, DensityUtil.keyboardLandRatio);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                Toast.makeText(getContext(), R.string.skin_oom_notify, Toast.LENGTH_LONG).show();
                return;
            }

            if (bgDrawable == null || landBgDrawable == null) {
                return;
            }
            mBgDrawable = bgDrawable;
            mLandBgDrawable = landBgDrawable;

            mPathPort = skin.port;
            mPathLand = skin.land;
            updateUnButtonSkinPreview();
        }
    }

    /**
     * Rebuilds the preview at a width of the screen minus 60dp, with each height being that width
     * divided by the keyboard ratio. With 1080 px and density 3 the width is 1080 - 180 = 900, and
     * a ratio of 1.5 would give 600. The filter runs before sizing so the filtered drawables are
     * current when chosen below.
     */
    private void updateUnButtonSkinPreview() {
        KeyboardPreviewView preview = mKeyboardPreviewView;
        preview.setTheme(new WallpaperTheme());

        Resources res = getContext().getResources();
        int width = (int) DensityUtil.widthPixels - DensityUtil.dp2px(getContext(), 60);
        int portHeight = (int) (width / DensityUtil.keyboardPortRatio);
        int landHeight = (int) (width / DensityUtil.keyboardLandRatio);

        preview.setAbsoluteWidthAndHeight(width, portHeight);

        this.setVisibleOrNot();
        this.initSkinView();

        this.processImageFilter();
        if (filter != -1) {
            this.modifyPreviewHegight(mFilterBgDrawable, true, width, portHeight);
            this.modifyPreviewHegight(mFilterLandBgDrawable, false, width, landHeight);
        } else {
            UserLog.addCount(this.getActivity(), 1413);
            this.modifyPreviewHegight(mBgDrawable, true, width, portHeight);
            this.modifyPreviewHegight(mLandBgDrawable, false, width, landHeight);
        }
    }

    /**
     * Gives the drawable the preview's bounds. Only the portrait call changes views: it resizes
     * the preview and puts the drawable on keyboardBackground behind it. The landscape drawable
     * only gets its bounds.
     */
    private void modifyPreviewHegight(Drawable drawable, boolean isPort, int width, int height) {
        drawable.setBounds(0, 0, width, height);
        if (isPort) {
            ViewGroup.LayoutParams lp = mKeyboardPreviewView.getLayoutParams();
            lp.height = height;
            lp.width = width;
            mKeyboardPreviewView.setLayoutParams(lp);
            keyboardBackground.setBackgroundDrawable(drawable);
            mKeyboardPreviewView.requestLayout();
        }
    }

    private void setVisibleOrNot() {
        mScrollViewPreView.setVisibility(View.VISIBLE);
        setProgressViewVisibility(View.GONE);
    }


    /**
     * Finds the views, sets the mask to the neutral 0.6 alpha and builds the three-page tab pager.
     * The page listener shows the flick popup on page 0 and hides it on the others.
     */
    private void initView(View parentView) {
        mKeyboardView = parentView.findViewById(R.id.keyboard_view);
        mScrollViewPreView = (LinearLayout) parentView.findViewById(R.id.scrollView_preview);

        mKeyboardPreviewView = (KeyboardPreviewView) parentView.findViewById(R.id.keyboard_preview);

        keyboardBackground = parentView.findViewById(R.id.keyboard_background);
        keyboardBackgroundLand = parentView.findViewById(R.id.keyboard_background_land);
        mask = parentView.findViewById(R.id.mask);
        onMaskAlphaSelected(0.6f);
        mFlickView = (PreviewFlickPopupView) parentView.findViewById(R.id.kpv_flick);

        mSettingPager = (ViewPager) parentView.findViewById(R.id.pager);
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), getActivity());
        mTabs = (ViewPagerTabs) parentView.findViewById(R.id.viewPagerTabs);
        mSettingPager.setAdapter(mFragmentAdapter);
        mTabs.init(mSettingPager);

        List<Fragment> f = new ArrayList<Fragment>();
        f.add(new NewKbdSkinPreviewSettingTextFragment());
        f.add(new NewKbdSkinPreviewSettingImageFilterFragment());
        f.add(new NewKbdSkinPreviewSettingSoundFilterFragment());

        mFragmentAdapter.setData(f, TITLES);

        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (mHasFlickId) {
                        // Posting onto the preview's queue lets its width and height be measured
                        // before the popup is placed by them. The center is half the preview width
                        // across, and down by the landscape-height dimension plus a third of the
                        // preview height. The size is 100 by 55 dp scaled by 0.8, so 80 by 44 dp,
                        // e.g. 240 by 132 px at density 3.
                        mKeyboardPreviewView.post(new Runnable() {
                            @Override
                            public void run() {
                                mKeyboardPreviewView.setNeedDrawCenter(true);
                                mKeyboardPreviewView.invalidateKeysWithNewKeytopColor();
                                mFlickView.setCurrentColorIndex(mFlickSelectedColor);
                                mFlickView.setVisibility(View.VISIBLE);
                                int keyboardHeightLand = mContext.getResources().getDimensionPixelOffset(R.dimen.conpane_land_height);
                                mFlickView.setFlickCenter(mKeyboardPreviewView.getWidth() / 2, keyboardHeightLand + mKeyboardPreviewView.getHeight() * 1 / 3);
                                mFlickView.setFlickSize((int) (100 * DensityUtil.density * 0.8f), (int) (55 * DensityUtil.density * 0.8f));
                                mFlickView.invalidate();
                            }
                        });
                    }
                } else {
                    // Other tabs undo what page 0 turned on: the popup gets index -1 and is
                    // hidden, and the preview stops drawing its center before redrawing keys.
                    mFlickView.setCurrentColorIndex(-1);
                    mFlickView.invalidate();
                    mFlickView.setVisibility(View.GONE);
                    mKeyboardPreviewView.setNeedDrawCenter(false);
                    mKeyboardPreviewView.invalidateKeysWithNewKeytopColor();
                }
                switch (position) {
                    case 0:
                        UserLog.addCount(getContext(), 2281);
                        break;
                    case 1:
                        UserLog.addCount(getContext(), 2282);
                        break;
                    case 2:
                        UserLog.addCount(getContext(), 2283);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Saves the five values that onActivityCreated restores under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SAVE_KEY_TEXT_COLOR, mSelectedColor);
        outState.putInt(SAVE_KEY_FLICK_COLOR, mFlickSelectedColor);
        outState.putInt(SAVE_KEY_FITER, filter);
        outState.putFloat(SAVE_KEY_ALPHA, alpha);
        outState.putInt(SAVE_KEY_STEP, mStep);
        super.onSaveInstanceState(outState);
    }

    /**
     * Frees the preview and deletes the two temporary cache images, so a later screen does not
     * find stale caches; it also releases the apply guard.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mKeyboardPreviewView != null) {
            mKeyboardPreviewView.destory();
        }

        if (mSkinPath != null) {
            File oldCachePortPicFile = new File(mSkinPath, "cache_pic_p.png");
            if (oldCachePortPicFile.exists()) {
                oldCachePortPicFile.delete();
            }
            File oldCacheLandPicFile = new File(mSkinPath, "cache_pic_l.png");
            if (oldCacheLandPicFile.exists()) {
                oldCacheLandPicFile.delete();
            }
        }
        mIsApplaying = false;
    }

    /**
     * Deletes the temporary cache images and, for images cached from the online gallery, also the
     * files currently shown. mSkinPath must be set, as onCreateContentView does.
     */
    public void cancel() {

        File oldCachePortPicFile = new File(mSkinPath, "cache_pic_p.png");
        if (oldCachePortPicFile.exists()) {
            oldCachePortPicFile.delete();
        }
        File oldCacheLandPicFile = new File(mSkinPath, "cache_pic_l.png");
        if (oldCacheLandPicFile.exists()) {
            oldCacheLandPicFile.delete();
        }

        if (mEditMode == EDIT_MODE.ONLINE_CACHE_FROM_ONLINE_GALLERY) {
            File tempPort = new File(mPathPort);
            if (tempPort.exists()) {
                tempPort.delete();
            }
            File tempLand = new File(mPathLand);
            if (tempLand.exists()) {
                tempLand.delete();
            }
        }

    }

    /**
     * Streams the portrait file and then the landscape file into the skin store through
     * SkinManager, then marks the skin for refresh. An IOException from either copy is rethrown to
     * the caller, and other exceptions are caught without action. The finally block closes
     * whichever stream is still referenced.
     */
    private void setSkin(File portFile, File landFile) throws IOException {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(portFile);
            SkinManager.copyPort(context, fis);
            fis.close();

            fis = new FileInputStream(landFile);
            SkinManager.copyLand(context, fis);
            fis.close();
            if (getActivity() != null && getActivity().getApplicationContext() != null) {
                SimejiPreference.setIsSkinRefresh(context, true);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the flick index and redraws the popup with it; the popup's visibility is left as is.
     */
    public void onFlickColorSelected(int color) {
        mFlickSelectedColor = color;
        mFlickView.setCurrentColorIndex(mFlickSelectedColor);
        mFlickView.invalidate();
    }

    /**
     * Stores the ARGB text color, hands it to the preview and redraws its keys.
     */
    public void onTextColorSelected(int color) {
        mSelectedColor = color;
        mKeyboardPreviewView.setTopColor(mSelectedColor);
        mKeyboardPreviewView.invalidateKeysWithNewKeytopColor();
    }

    /**
     * Same steps as page 0 in onPageSelected, posted so the preview has its measured size.
     */
    public void initFlickPreview() {
        mKeyboardPreviewView.post(new Runnable() {
            @Override
            public void run() {
                mKeyboardPreviewView.setNeedDrawCenter(true);
                mKeyboardPreviewView.invalidateKeysWithNewKeytopColor();
                mFlickView.setCurrentColorIndex(mFlickSelectedColor);
                mFlickView.setVisibility(View.VISIBLE);
                int keyboardHeightLand = mContext.getResources().getDimensionPixelOffset(R.dimen.conpane_land_height);
                mFlickView.setFlickCenter(mKeyboardPreviewView.getWidth() / 2, keyboardHeightLand + mKeyboardPreviewView.getHeight() * 1 / 3);
                mFlickView.setFlickSize((int) (100 * DensityUtil.density * 0.8f), (int) (55 * DensityUtil.density * 0.8f));
                mFlickView.invalidate();
            }
        });
    }

    /**
     * Builds the final portrait and landscape files, stores flick and text colors on mSkin,
     * applies it and opens the share screen. mIsApplaying is set before any check and is cleared
     * on the early returns below and in onDestroyView, so repeated calls during an apply return
     * at once.
     */
    final void apply() {
        if (mIsApplaying) {
            return;
        }
        mIsApplaying = true;
        UserLog.addCount(getContext(), 2280);
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_PREVIEW_APPLY_FOR_CUSTOM);
        Statistics.reportSkin(mSkin.id, groupId, mSkin.name, groupName,
                groupCategory == -1 ? mSkin.categoryType : groupCategory, mSkin.category_second, mSkin.isNew,
                groupType, 3, 2);

        Activity activity = getActivity();

        // Without an activity or with either image path empty there is nothing to build, so the
        // guard is released and nothing is written.
        if(activity == null || TextUtils.isEmpty(mSkin.port) || TextUtils.isEmpty(mSkin.land)){
            mIsApplaying = false;
            return;
        }

        File portFile = null;
        File landFile = null;

        // While still picking or cropping, the current images are used as they are, and both must
        // exist on disk.
        if (mStep == STEP_PICK_PIC || mStep == STEP_CROP_PIC) {
            if (mPathPort != null) {
                portFile = new File(mPathPort);
            }
            if (mPathLand != null) {
                landFile = new File(mPathLand);
            }
            if (portFile == null || !portFile.exists() || landFile == null || !landFile.exists()) {
                Util.showToast(activity, R.string.skin_make_filenotexist);
                mIsApplaying = false;
                return;
            }
        } else {
            // In color selection the skin is renamed to the current time t, and its images go to
            // mSkinPath/t/port.png and mSkinPath/t/land.png.
            long time = System.currentTimeMillis();
            mSkin.time = time;
            mSkin.name = String.valueOf(time); // 给一个默认皮肤名
            // With no filter and the neutral alpha the source images are copied unchanged. A
            // portrait source that differs from mPathPort is copied onto mPathPort; otherwise it
            // goes to the timestamp folder, which is created first. Landscape follows the same
            // rule.
            if (filter == -1 && alpha == 0.6f) {
                mKeyboardPreviewView.setBackgroundDrawable(mBgDrawable);
                File fileTemPort = new File(mSkin.port);
                if (fileTemPort.exists() && fileTemPort.length() > 0) {
                    String portPath = null;
                    if (this.mPathPort != null && !fileTemPort.getAbsolutePath().equals(this.mPathPort)) {
                        portPath = this.mPathPort;
                    } else {
                        portPath = mSkinPath + "/" + time + "/port.png";
                        File file = new File(mSkinPath + "/" + time);
                        if (file != null && !file.exists()) {
                            file.mkdirs();
                        }
                    }
                    SkinManager.copy(fileTemPort.getAbsolutePath(), portPath);
                    portFile = new File(portPath);
                }

                File fileTemLand = new File(mSkin.land);
                if (fileTemLand.exists() && fileTemLand.length() > 0) {
                    String landPath = null;
                    if (this.mPathLand != null && !fileTemLand.getAbsolutePath().equals(this.mPathLand)) {
                        landPath = this.mPathLand;
                    } else {
                        landPath = mSkinPath + "/" + time + "/land.png";
                        File file = new File(mSkinPath + "/" + time);
                        if (file != null && !file.exists()) {
                            file.mkdirs();
                        }
                    }
                    SkinManager.copy(fileTemLand.getAbsolutePath(), landPath);
                    landFile = new File(landPath);
                }
            } else {
                // Otherwise the shown drawables, filtered when a filter is set, are rendered with
                // the alpha tint baked in, saved as the cache images and then copied into the
                // timestamp folder. The portrait bitmap stays in use as the preview background, so
                // only the landscape bitmap is recycled.
                Bitmap bitmap = drawableToBitamp(filter != -1 ? mFilterBgDrawable : mBgDrawable, alpha);

                mKeyboardPreviewView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

                ImageUtil.savePhotoToSDCard(bitmap, mSkinPath.getAbsolutePath(), "cache_pic_p.png");

                bitmap = drawableToBitamp(filter != -1 ? mFilterLandBgDrawable : mLandBgDrawable, alpha);
                ImageUtil.savePhotoToSDCard(bitmap, mSkinPath.getAbsolutePath(), "cache_pic_l.png");

                bitmap.recycle();

                File fileTemPort = new File(mSkinPath, "cache_pic_p.png");
                if (fileTemPort.exists() && fileTemPort.length() > 0) {
                    String portPath = mSkinPath + "/" + time + "/port.png";
                    File file = new File(mSkinPath + "/" + time);
                    if (file != null && !file.exists()) {
                        file.mkdirs();
                    }
                    SkinManager.copy(fileTemPort.getAbsolutePath(), portPath);
                    portFile = new File(portPath);
                }

                File fileTemLand = new File(mSkinPath, "cache_pic_l.png");
                if (fileTemLand.exists() && fileTemLand.length() > 0) {
                    String landPath = mSkinPath + "/" + time + "/land.png";
                    File file = new File(mSkinPath + "/" + time);
                    if (file != null && !file.exists()) {
                        file.mkdirs();
                    }
                    SkinManager.copy(fileTemLand.getAbsolutePath(), landPath);
                    landFile = new File(landPath);
                }
            }
            // The cache images are removed whether or not the copies succeeded.
            File oldCachePortPicFile = new File(mSkinPath, "cache_pic_p.png");
            if (oldCachePortPicFile.exists()) {
                oldCachePortPicFile.delete();
            }
            File oldCacheLandPicFile = new File(mSkinPath, "cache_pic_l.png");
            if (oldCacheLandPicFile.exists()) {
                oldCacheLandPicFile.delete();
            }

            // Both final files must exist, or the apply stops with a failure toast.
            if (portFile == null || !portFile.exists() || landFile == null || !landFile.exists()) {
                Util.showToast(activity, R.string.skin_make_fail);
                mIsApplaying = false;
                return;
            }

            if (mSkin.note != null) {
                SkinManager.deleteSkin(mSkin.note);
                mSkin.note = null;
            }

            // The shown paths now point at the timestamp folder.
            this.mPathPort = mSkinPath + "/" + time + "/port.png";
            this.mPathLand = mSkinPath + "/" + time + "/land.png";
        }
        mSkin.flickId = mFlickSelectedColor;
        mSkin.textColor = mSelectedColor;

        SkinHelper.applySelfSkin(getContext(), mSkin);
        // The number after the "skinid_selfskin_" prefix is compared with the stored maximum,
        // which defaults to 4. For "skinid_selfskin_7" it is 7, which is saved as the new maximum.
        // The id must have that prefix followed by a decimal number, or substring or parseInt
        // throws.
        int currentMaxSkinId = Integer.parseInt(mSkin.id.substring("skinid_selfskin_".length(), mSkin.id.length()));
        if (currentMaxSkinId > SkinPreferences.getInt(getContext(), "key_self_skin_max_id", 4)) {
            SkinPreferences.saveInt(getContext(), "key_self_skin_max_id", currentMaxSkinId);
        }

        // Flags both the skin and the key-top colors for reload, then the preview saves its frame
        // before the screen is left.
        SimejiPreference.setIsSkinRefresh(getContext(), true);
        KeyTopColorManager.getInstance().setNeedRefreshInterProcess(getContext(), true);
        mKeyboardPreviewView.saveFrame();

        // The share screen receives the skin and group data under the same keys
        // previewLogicalProcess reads, and this activity finishes right after starting it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("skin", mSkin);
        bundle.putString("group_id", groupId);
        bundle.putString("group_name", groupName);
        bundle.putInt("group_category_type", groupCategory);
        Intent intent = new Intent(activity, SkinSharedActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        getActivity().finish();
        SimejiPreference.saveBooleanInMulti(getContext(), "key_applied_skin", true);
    }

    @Override
    protected boolean useProgressView() {
        return true;
    }

    @Override
    protected boolean useNetErrorView() {
        return true;
    }

    /**
     * A cancelled picker or cropper closes the screen only when no background has been loaded yet.
     * Codes 6 and 7 come from pickPicture in loadData and onClick and are passed to cropPicture as
     * 4 and 5. Codes 4 and 5 go to doPickPictureProcess, with 4 marked as custom. Code 6 moves the
     * step from picking to cropping, and code 4 moves it from cropping to color selection, showing
     * the flick popup when the layout has one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (mBgDrawable == null) {
                getActivity().finish();
            }
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 1:
                    crop(requestCode, data);
                    // A newly cropped image makes a new skin: it is renamed to the current time
                    // and its note is cleared.
                    mSkin.name = String.valueOf(System.currentTimeMillis());
                    mSkin.note = null;
                    break;
                case 2:
                    cropPicture(0, data);
                    break;
                case 3:
                    cropPicture(1, data);
                    break;
                case 4:
                    if (mStep == STEP_CROP_PIC) {
                        mStep = STEP_SELECT_COLOR;
                        UserLog.addCount(getContext(), 2279);
                        if (mSettingPager != null && mSettingPager.getCurrentItem() == 0)
                            UserLog.addCount(getContext(), 2281);
                        if (mHasFlickId) {
                            initFlickPreview();
                        }
                    }
                    doPickPictureProcess(4, true, data, mSkin);
                    break;
                case 5:
                    doPickPictureProcess(5, false, data, mSkin);
                    break;
                case 6:
                    if (mStep == STEP_PICK_PIC) {
                        mStep = STEP_CROP_PIC;
                    }
                    cropPicture(4, data);
                    break;
                case 7:
                    cropPicture(5, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clicks on the portrait preview re-pick its image with code 6, and the landscape id uses code
     * 7. initSkinForCustom attaches this listener when changes are enabled, and
     * doPickPictureProcess always does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyboard_preview:
                this.pickPicture(mSkin, 6);
                break;
            case R.id.keyboard_preview_land:
                this.pickPicture(mSkin, 7);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the superclass handling on the given skin, or on the "skin" argument when it is null.
     * It then fills missing image paths with the cache files and loads the preview. It returns
     * without loading when the skin directory is missing, and otherwise attaches the click
     * listener regardless of mChangeEnable.
     */
    @Override
    protected void doPickPictureProcess(int requestCode, boolean isCustom, Intent data, Skin skin) {
        Skin skinForPreivew = skin == null ? (Skin) getArguments().getParcelable("skin") : skin;
        super.doPickPictureProcess(requestCode, isCustom, data, skinForPreivew);
        if (skinForPreivew.port == null || skinForPreivew.land == null) {
            File path = ExternalStrageUtil.createSkinDir();
            if (!path.exists()) {
                return;
            }
            String prefix = path.getAbsolutePath() + File.separator;
            if (skinForPreivew.port == null) {
                skinForPreivew.port = prefix + "cache_pic_p.png";
            }
            if (skinForPreivew.land == null) {
                skinForPreivew.land = prefix + "cache_pic_l.png";
            }
        }
        setDefaultSkin(skinForPreivew, false);
        mKeyboardPreviewView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_PREVIEW_BACK);
        super.onBackPressed();
    }

    /**
     * Shows the guide dialog for a restricted flick style. OK opens the login screen with
     * FLAG_ACTIVITY_NEW_TASK, which a start from a non-Activity context requires. Every other
     * dismissal, by cancel or back, resets the flick index to 5. The one-element array gives the
     * anonymous listeners a shared mutable flag, since captured locals must be effectively final.
     */
    public void showFlickDialog(final Context context) {
        final CloudServiceGuideDialog dialog = CloudServiceGuideDialog.getFlickDialog(context);
        final boolean isOkClick[] = {false};
        dialog.setListener(new CloudServiceGuideDialog.CloudDialogListener() {
            @Override
            public void onOk() {
                isOkClick[0] = true;
                dialog.dismiss();
                Intent intent = CloudServiceLoginActivity.newIntent(context);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                UserLog.addCount(1198);
            }

            @Override
            public void onCancel() {
                isOkClick[0] = false;
                dialog.dismiss();
                UserLog.addCount(1197);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isOkClick[0]) {
                    NewKbdSkinPreviewFragment.this.onFlickColorSelected(5);
                }
            }
        });
        dialog.show();
    }

    /**
     * -1 means no image filter; any other value is passed to BitmapFilter.changeStyle.
     */
    private int filter = -1;
    /**
     * Mask alpha where 0.6 is neutral: higher values darken and lower ones lighten; initView
     * resets it to 0.6.
     */
    private float alpha = 1;

    /**
     * Stores the filter and rebuilds the whole preview, which refilters both backgrounds.
     */
    public void onSelectedFilter(int filter) {
        this.filter = filter;
        updateUnButtonSkinPreview();
    }

    /**
     * The music only becomes current when OnNextClickListener runs on finish.
     */
    public void onSelectedKeySound(IMusic music) {
        this.mUserMusic = music;
    }

    /**
     * Shows the tint through the mask view: 0.9 gives black at opacity 0.3, 0.2 gives white at
     * 0.4, and 0.6 gives a fully transparent white mask. Before Honeycomb View.setAlpha is not
     * available, so the background's 0-255 alpha is set instead, and 0.3 becomes 76. mask must
     * already be found by initView.
     */
    public void onMaskAlphaSelected(float alpha) {
        this.alpha = alpha;
        if (alpha > 0.6f) {
            mask.setBackgroundColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mask.setAlpha(alpha - 0.6f);
            } else {
                mask.getBackground().setAlpha((int) ((alpha - 0.6f) * 255));
            }
        } else {
            mask.setBackgroundColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mask.setAlpha(0.6f - alpha);
            } else {
                mask.getBackground().setAlpha((int) (((0.6f - alpha) * 255)));
            }
        }
        mask.invalidate();
    }

    private Drawable mFilterBgDrawable, mFilterLandBgDrawable;

    /**
     * Rebuilds both filtered drawables from the untinted originals. The one-argument
     * drawableToBitamp uses the neutral 0.6, so no tint is baked in before filtering. With filter
     * -1 the old filtered drawables are left as they are and are not read.
     */
    private void processImageFilter() {
        if (filter != -1) {
            Bitmap oldPortBitmap = drawableToBitamp(mBgDrawable);
            Bitmap newPortBitmap = BitmapFilter.changeStyle(oldPortBitmap, filter);
            mFilterBgDrawable = new BitmapDrawable(getActivity().getResources(), newPortBitmap);

            Bitmap oldLandBitmap = drawableToBitamp(mLandBgDrawable);
            Bitmap newLandBitmap = BitmapFilter.changeStyle(oldLandBitmap, filter);
            mFilterLandBgDrawable = new BitmapDrawable(getActivity().getResources(), newLandBitmap);
        }
    }

    private Bitmap drawableToBitamp(Drawable drawable) {
        return drawableToBitamp(drawable, 0.6f);
    }

    /**
     * Renders the drawable at its intrinsic size into a new bitmap, using ARGB_8888 when the
     * drawable is not opaque and RGB_565 otherwise. It then applies the same tint as
     * onMaskAlphaSelected as a full-canvas color. It also changes the drawable's bounds, which
     * modifyPreviewHegight sets again on the next preview refresh.
     */
    private Bitmap drawableToBitamp(Drawable drawable, float alpha) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        // A neutral 0.6 means no tint, and 1.0 draws black at
        // (int)(0.4*255) = 102.
        if (alpha != 0.6f) {// 不为0.6的时候
            if (alpha > 0.6f) {
                canvas.drawARGB((int) ((alpha - 0.6f) * 255), 0, 0, 0);
            } else {
                canvas.drawARGB((int) ((0.6f - alpha) * 255), 255, 255, 255);
            }
        }
        return bitmap;
    }

    public View getKeyboardView() {
        return mKeyboardView;
    }

    /**
     * Finish button handler: commits a chosen key sound, then applies. A flick index that
     * NewKbdSkinPreviewSettingTextFragment lists as special applies only for paid users or when
     * the invite data contains it; otherwise the dialog is shown and nothing is applied.
     */
    class OnNextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            isApply = true;
            if(mUserMusic != null){
                UserLog.addCount(getActivity(), 1417);
                MusicManager.getInstance().setMusicLock(false);
                MusicManager.getInstance().setCurrentMusic(mUserMusic);
            }
            UserLog.addCount(getActivity(), 1064);
            if (NewKbdSkinPreviewSettingTextFragment.isInSpecialFlick(mFlickSelectedColor)) {

                if (UserInfoHelper.isPayed(getContext())) {
                    apply();
                    return;
                }

                if (InviteUserDataManager.getInstance().containFlick(getContext(), mFlickSelectedColor)) {
                    apply();
                    return;
                }

                showFlickDialog(getActivity());

            } else {
                apply();
            }

        }
    }

    /**
     * Back icon handler; the qualified super call runs the superclass's onTopbarClick on the
     * enclosing fragment.
     */
    class OnPreviousClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NewKbdSkinPreviewFragment.super.onTopbarClick();
        }
    }

}
