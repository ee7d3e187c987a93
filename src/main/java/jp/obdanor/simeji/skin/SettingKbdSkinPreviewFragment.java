package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.KeyboardRootView;
import com.talrabex.android.input.simeji.kbd.KeyTopColorManager;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.obdanor.simeji.billing.util.IabHelper;
import jp.obdanor.simeji.billing.util.IabResult;
import jp.obdanor.simeji.billing.util.Inventory;
import jp.obdanor.simeji.billing.util.Purchase;
import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.home.skin.SkinBuyer;
import jp.obdanor.simeji.image.ImageManager;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.skin.entity.SkinGroup;
import jp.obdanor.simeji.statistics.Statistics;
import jp.obdanor.simeji.theme.DefaultTheme;
import jp.obdanor.simeji.theme.IResourcesManager;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.KeyboardPreviewView;
import jp.obdanor.simeji.theme.LocalThemeUtil;
import jp.obdanor.simeji.theme.MaterialDefaultTheme;
import jp.obdanor.simeji.theme.SelectedThemeFromExtFile;
import jp.obdanor.simeji.theme.SelectedThemeFromLocal;
import jp.obdanor.simeji.theme.ThemeFromFileResManager;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.theme.WallpaperTheme;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.NetUtil;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.util.Util;

import org.json.JSONException;

/**
 * Acts as its own click listener for the apply/buy button, the delete icon and both previews, and
 * as the billing listener for purchase and inventory results, so all of those land in methods of
 * this one fragment.
 */
public class SettingKbdSkinPreviewFragment extends SkinStoreFragment implements View.OnClickListener,
        IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener {
    public static final String KEYBOARD_PREVIEW_SHARE_NAME = "keyboard_preview_share_name";
    public static final String KEYBOARD_PREVIEW_TEMP_IMAGE_PORT_SELECTED = "temp_image_port_selected";
    public static final String KEYBOARD_PREVIEW_SHARE_SHARETEXT = "keyboard_preview_share_shareText";
    public static final String ESCAPE_MODE = "keyboard_preview_escape_mode";

    public static final int FRAGMENT_ID = R.id.setting_keyboard_preview;
    public static final String FRAGMENT_TAG = "tag_setting_keyboard_preview";

    private static final String TAG = "SettingKeyboardPreviewFragment";

    /**
     * Key of the loadSkin runnable; the same key is registered in onResume, unregistered in
     * onDestroyView and matched in onPostRun to recognise the download result.
     */
    private static final String LOAD_SKIN = "preview_load_skin";

    private Button mOKOrPurchaseBtn;

    private Bundle mBundle;
    /**
     * Skin being previewed; set from the arguments or, on the home-page path, replaced by the
     * first skin of the fetched group, and later rewritten by getSkinName, loadButtonTheme and the
     * purchase callbacks.
     */
    Skin mSkin;
    Context mContext;
    /**
     * Group fields copied from the arguments or the fetched group. When groupId is non-null, the
     * button logic prices, buys and checks purchase by groupGoogleId, groupType and groupPrice
     * instead of the skin's own fields; groupCategory is -1 when absent, and reports then fall
     * back to mSkin.categoryType.
     */
    String groupId;
    String groupName;
    ArrayList<Skin> groupSkinList;
    String groupGoogleId;
    boolean groupPurchased;
    int groupType;
    int groupPrice;
    int groupCategory;

    EDIT_MODE mEditMode;

    /**
     * Key-top text color as an ARGB int, white until initSelectTextColor or a color button changes
     * it; apply and applyByThemeId copy it into mSkin.textColor.
     */
    int mSelectedColor = Color.WHITE;

    /**
     * Parallel arrays built in initColorKey: colorButtons[i] is the view id of the button whose
     * tag is the color colorTags[i], so both must keep the same order and length.
     */
    protected int[] colorButtons;
    protected int[] colorTags;
    private ImageButton[] mKeytopColorButtons;

    public KeyboardRootView mKeyboardRootView;
    public KeyboardRootView mLandKeyboardRootView;
    KeyboardPreviewView mKeyboardPreviewView;
    KeyboardPreviewView mLandKeyboardPreviewView;
    private LinearLayout mScrollViewPreView;
    private LinearLayout mProgressbarLayout;
    private ImageView mDeleteIconIv;
    private ImageView mPreviewIconIv;
    private ImageView mLandPreviewIconIv;

    private Drawable mBgDrawable;
    private Drawable mLandBgDrawable;

    private SharedPreferences mColorPreferences;


    /**
     * File paths of the wallpaper images currently shown; setDefaultSkin sets them only after both
     * drawables load, and apply, cancel and deleteSkin read them back.
     */
    private String mPathPort;
    private String mPathLand;
    /**
     * Skin directory from createSkinDir, which also holds the temporary cache_pic_p.png and
     * cache_pic_l.png images used while a custom skin is being edited.
     */
    private File mSkinPath;
    /**
     * True when a custom skin already has saved portrait and landscape images; apply then reuses
     * those files unless isCroped is set, and otherwise copies the temporary images into a new
     * folder.
     */
    private boolean mIsSelfExist;
    private boolean fromHome;

    private SharedPreferences mThemePreferences;

    /**
     * Theme id decoded from mSkin.id by getHexIntFromStringByDecode, and theme name resolved by
     * getSkinName; setKeyboardSkin builds a theme only when the name is non-null.
     */
    private int mSelectedThemeId = ThemeManager.THEME_TYPE.DEFAULT.ordinal();
    private String mSelectedThemeName = null;

    /**
     * Set by doPickPictureProcess after a new picture is processed, so that apply copies the
     * temporary images even for an existing skin; apply clears it again.
     */
    private boolean isCroped = false;
    /**
     * Read from the "is_reward" argument; it only adds one extra user log when a group skin is
     * applied from onClick.
     */
    private boolean isReward = false;

    /**
     * Downloads the skin on a background thread via ThreadManager.runBg and returns a Boolean that
     * arrives in onPostRun under LOAD_SKIN. With no resURL it first looks the skin up as a theme
     * by its note; if that fails it looks it up by id and downloads it as a single skin. Every
     * other case downloads a skin group. A JSONException yields false, which onPostRun shows as
     * the network error view.
     */
    private SimejiRunnable loadSkin = new SimejiRunnable(LOAD_SKIN) {

        @Override
        public Object onRunning() {
            try {
                String id = mSkin.note;
                // When resURL is already known, no lookup happens and the group download is keyed
                // by mSkin.note. For example, a skin with a null resURL whose note matches a theme
                // takes that theme's resURL and still reaches downloadSkinGroup with the note as
                // key.
                if (mSkin.resURL == null) {
                    Skin buySkin = SkinStoreFacade.getThemeById(mSkin.note);
                    boolean ifThemeMap = true;
                    if (buySkin == null) {
                        // The note did not match a theme, so the skin's own id becomes the
                        // download key and the single-skin download replaces the group download.
                        id = mSkin.id;
                        buySkin = SkinStoreFacade.getSkinBySid(mSkin.id);
                        ifThemeMap = false;
                    }
                    if (buySkin != null) {
                        mSkin.resURL = buySkin.resURL;
                    }
                    if (!ifThemeMap)
                        return SkinManager.downloadSkin(mSkin.resURL, id, mSkin, false);
                }
                return SkinManager.downloadSkinGroup(mSkin.resURL, id, mSkin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;

        }

    };


    /**
     * Builds the view hierarchy and reads the arguments but loads no skin; that happens later in
     * loadData. getArguments must be non-null because is_reward is read from it directly. initView
     * and initColorKey run here because init and initSelectTextColor later need the preview views,
     * the color arrays and mColorPreferences they create.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_skin_kbd_preview_f, container, false);
        mContext = getContext();
        mThemePreferences = getContext().getSharedPreferences("share_process_theme",
                Context.MODE_MULTI_PROCESS);
        initView(rootView);
        // 初始化keytop颜色
        initColorKey(rootView);
        mBundle = getArguments();
        isReward = mBundle.getBoolean("is_reward");
        mSkinPath = ExternalStrageUtil.createSkinDir();
        setTopbar(0, getResources().getString(R.string.skin_preview_topbar_title));
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_PREVIEW_IN);
        return rootView;
    }

    /**
     * Fills mSkin and the group fields and then calls init; a missing "skin" argument closes the
     * screen. Skins opened from the home page carry only a resURL, so the whole group is fetched
     * in the background and its first skin replaces mSkin; otherwise every group field comes
     * straight from the arguments, with group_category_type defaulting to -1.
     */
    private void previewLogicalProcess(Bundle args) {
        mSkin = args.getParcelable("skin");
        if (mSkin == null) {
            finish();
            return;
        }
        fromHome = args.getBoolean("from_homepage");
        if (fromHome) {
            new AsyncTask<Void, Void, SkinGroup>() {

                @Override
                protected SkinGroup doInBackground(Void... params) {
                    // Runs off the main thread; a JSONException leaves the result null, which
                    // onPostExecute treats as a network failure.
                    try {
                        return SkinStoreFacade.getSkinGroup(mSkin.resURL);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                // Runs on the main thread, so init may touch views here; the fetched group must
                // contain at least one skin because the first one is taken.
                @Override
                protected void onPostExecute(SkinGroup result) {
                    if (result != null) {
                        groupId = result.id;
                        groupName = result.name;
                        groupPurchased = result.purchased;
                        groupType = result.type;
                        groupPrice = result.price;
                        groupGoogleId = result.googleplayid;
                        groupCategory = result.category;
                        groupSkinList = result.skins;

                        mSkin = result.skins.get(0);
                        init();
                    } else {
                        setNetworkErrorViewVisibility(View.VISIBLE);
                    }
                }
            }.execute();
            return;
        }
        groupId = args.getString("group_id");
        groupName = args.getString("group_name");
        // The key spelling must match exactly what the caller put into the arguments, or the flag
        // reads as false.
        groupPurchased = args.getBoolean("group_purchesed");
        groupType = args.getInt("group_type");
        groupPrice = args.getInt("group_price");
        groupGoogleId = args.getString("group_googleId");
        groupCategory = args.getInt("group_category_type", -1);
        groupSkinList = args.getParcelableArrayList("group_skin_list");

        init();
    }

    /**
     * Chooses how to render mSkin: displayType 1 is a custom image skin, and displayType 0 is
     * either an APK skin (oldLogic) or a downloadable theme (loadTheme). Any other displayType
     * renders nothing but still sends the report. initSelectTextColor runs first so the skin's
     * key-top color reaches the previews and its button is highlighted before rendering starts.
     */
    final void init() {
        initSelectTextColor();
        if (mSkin.displayType == 1) {
            initSkinForCustom();
        } else if (mSkin.displayType == 0) {
            if (mSkin.isApk()) {
                oldLogic();
            } else {
                loadTheme();
            }
        }

        // groupCategory is -1 when no group category was given, so the skin's own category is
        // reported instead; for example, a skin of category 3 with groupCategory -1 reports 3.
        Statistics.reportSkin(mSkin.id, groupId, mSkin.name, groupName, groupCategory == -1 ? mSkin.categoryType : groupCategory, mSkin.category_second,
                mSkin.isNew, groupType, 3, 1);
    }

    /**
     * Uses the skin files already on disk when present; otherwise the download runs in the
     * background and refreshUI is reached later through onPostRun.
     */
    private void loadTheme() {
        if (!SkinManager.isSkinExist(mSkin)) {
            ThreadManager.runBg(loadSkin);
        } else {
            refreshUI();
        }
    }

    /**
     * Receives results of background runnables; only the LOAD_SKIN result is handled here. A null
     * or false result means the download failed, and the network error view is shown instead of
     * the preview.
     */
    @Override
    public void onPostRun(String key, Object result) {
        super.onPostRun(key, result);
        if (key.equals(LOAD_SKIN)) {
            if (result != null && (Boolean) result) {
                refreshUI();
            } else {
                setNetworkErrorViewVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Renders a downloaded non-APK skin. ptType 0 is a wallpaper skin drawn from its port and land
     * images by setDefaultSkin; other ptType values are themes resolved by name from the id or,
     * failing that, the note, with a fixed set of built-in ids mapped to local themes. Afterwards
     * the button label is refreshed and, for an unpurchased skin or group of type 2, replaced by
     * the price.
     */
    private void refreshUI() {
        setProgressViewVisibility(View.GONE);
        if (mSkin.ptType == 0) {
            // This id is shown only when both port_bg.png and land_bg.png already exist in its
            // folder under the skin directory; addPath is skipped for it.
            if (mSkin.id.equals("NORMAL_OR_PINK")) {
                File dir = new File(ExternalStrageUtil.createSkinDir(), "NORMAL_OR_PINK");

                File port = new File(dir, "port_bg.png");
                File land = new File(dir, "land_bg.png");

                if (port.exists() && land.exists()) {
                    setDefaultSkin(mSkin, true);
                }
            }else {
                // addPath fills in the skin's image paths before setDefaultSkin decodes them;
                // isOldTheme true is passed on to the image loader for scaled backgrounds.
                SkinManager.addPath(mSkin);
                setDefaultSkin(mSkin, true);
            }

        } else {
            String id = mSkin.id;

            mSelectedThemeName = SkinManager.getSkinName(mSkin.id);
            if (mSelectedThemeName == null) {
                id = mSkin.note;
                mSelectedThemeName = SkinManager.getSkinName(mSkin.note);
            }

            if (mSelectedThemeName != null) {
                // mIsvaluable false means the file theme could not be used, so the plain
                // DefaultTheme is shown instead.
                ITheme theme = new SelectedThemeFromExtFile(mContext, id, mSelectedThemeName, false);

                if (!((SelectedThemeFromExtFile) theme).mIsvaluable) {
                    theme = new DefaultTheme();
                }

                setPortAndLandSkinView(theme);

            } else if (mSkin.id.equals("skinid_default_toggle_white")) {
                // Each built-in id maps by fixed index to one entry of the local theme name
                // tables, and these themes need init(mContext) before they can draw. If no name
                // was found and no id matches, no theme is set and the preview stays hidden.
                ITheme theme = new DefaultTheme(
                        LocalThemeUtil.LOCAL_NEW_UI_THEME_NAME[1]);
                theme.init(mContext);
                setPortAndLandSkinView(theme);
            } else if (mSkin.id.equals("skinid_default_toggle_material_white")) {
                ITheme theme = new MaterialDefaultTheme(
                        LocalThemeUtil.LOCAL_NEW_UI_THEME_NAME[3]);
                theme.init(mContext);
                setPortAndLandSkinView(theme);
            } else if (mSkin.id.equals("skinid_default_toggle_material_black")) {
                ITheme theme = new MaterialDefaultTheme(
                        LocalThemeUtil.LOCAL_NEW_UI_THEME_NAME[2]);
                theme.init(mContext);
                setPortAndLandSkinView(theme);
            } else if (mSkin.id.equals("skinid_default_toggle_normal")) {
                ITheme theme = new DefaultTheme(
                        LocalThemeUtil.LOCAL_NEW_UI_THEME_NAME[0]);
                theme.init(mContext);
                setPortAndLandSkinView(theme);
            } else if (mSkin.id.equals("541ff05150f09f542e000007")) {
                ITheme theme = new SelectedThemeFromLocal(
                        mContext, LocalThemeUtil.LOCAL_THEME_NAME[3]);
                theme.init(mContext);
                setPortAndLandSkinView(theme);
            } else if (mSkin.id.equals("53d9a92950f09fbb4b000061")) {
                ITheme theme = new SelectedThemeFromLocal(mContext,
                        LocalThemeUtil.LOCAL_THEME_NAME[5]);
                theme.init(mContext);
                setPortAndLandSkinView(theme);
            }
        }

        // setOkBtn runs before the price check so that a purchase already known to SkinBuyer sets
        // groupPurchased or mSkin.purchased to true, and the price label below is then skipped.
        setOkBtn();

        if (groupId != null) {
            if (!groupPurchased && groupType == 2) {
                // The price is substituted into the skin_detail_btn_price format string; type 2 is
                // the type that onClick sends to buy while unpurchased.
                mOKOrPurchaseBtn.setText(String.format(mContext.getResources().getString(R.string.skin_detail_btn_price), groupPrice));
            }
        } else {
            if (!mSkin.isLocal() && !mSkin.purchased && mSkin.type == 2) {
                mOKOrPurchaseBtn.setText(String.format(mContext.getResources().getString(R.string.skin_detail_btn_price), mSkin.price));
            }
        }
    }

    /**
     * Renders an APK skin. Wallpaper skins (ptType 0) are downloaded through loadDefaultTheme when
     * missing or shown at once, with a yen price label when the skin or its group is unpurchased
     * type 2. Other skins first get a theme id decoded from mSkin.id. Paid ones (a group with a
     * billing id and type 2, or skin type 2) are shown directly when purchased and their theme
     * resolves, and downloaded with loadButtonTheme otherwise. Type 0 skins are handled by
     * category, and type 1 skins get no rendering here.
     */
    @Deprecated
    private void oldLogic() {
        if (mSkin.ptType == 0) {
            if (!SkinManager.isSkinExist(mSkin)) {
                loadDefaultTheme();
            } else {
                SkinManager.addPath(mSkin);
                setDefaultSkin(mSkin, false);
                setProgressViewVisibility(View.GONE);
            }

            if (groupId != null) {
                if (!groupPurchased && groupType == 2) {
                    // The selected state is true by default from initView; each path that shows a
                    // price turns it off.
                    mOKOrPurchaseBtn.setSelected(false);
                    mOKOrPurchaseBtn.setText("￥" + groupPrice + " " + mContext.getResources().getString(R.string.skin_purchase));
                }
            } else {
                if (!mSkin.isLocal() && !mSkin.purchased && mSkin.type == 2) {
                    mOKOrPurchaseBtn.setSelected(false);
                    mOKOrPurchaseBtn.setText("￥" + mSkin.price + " " + mContext.getResources().getString(R.string.skin_purchase));
                }
            }

        } else {
            mSelectedThemeId = SkinManager.getHexIntFromStringByDecode(mSkin.id);
            if ((groupGoogleId != null && groupType == 2) || mSkin.type == 2) {
                if (mSkin.purchased) {
                    getSkinName(mSkin.note, false);
                    // getSkinName has just set mSelectedThemeName from the note. If ThemeManager
                    // gives back a DefaultTheme for it, the theme is downloaded through
                    // loadButtonTheme; otherwise it is shown at once.
                    if (ThemeManager.getInstance().getThemeNotSearchDB(mContext, mSkin, mSelectedThemeName) instanceof DefaultTheme) {
                        loadButtonTheme();
                    } else {
                        setKeyboardSkin();
                    }
                } else {
                    // An unpurchased paid skin is still downloaded so it can be previewed. The
                    // button shows the group price when the skin belongs to a group, else the skin
                    // price.
                    loadButtonTheme();
                    mOKOrPurchaseBtn.setSelected(false);
                    if (groupId != null) {
                        mOKOrPurchaseBtn.setText("￥" + groupPrice + " " + mContext.getResources().getString(R.string.skin_purchase));
                    } else {
                        mOKOrPurchaseBtn.setText("￥" + mSkin.price + " " + mContext.getResources().getString(R.string.skin_purchase));
                    }
                }
            } else if (mSkin.type == 1) {

            } else if (mSkin.type == 0) {
                // Category 4 skins are named by their note, all others by their id. Only
                // categories 3, 4 and 5 are shown straight from local files once a non-default
                // theme resolves; other categories are downloaded through loadButtonTheme.
                if (mSkin.categoryType == 4) {
                    getSkinName(mSkin.note, false);
                } else {
                    getSkinName(mSkin.id, false);
                }
                if (ThemeManager.getInstance().getThemeNotSearchDB(mContext, mSkin, mSelectedThemeName) instanceof DefaultTheme) {
                    loadButtonTheme();
                } else {
                    if (mSkin.categoryType == 4 || mSkin.categoryType == 3 || mSkin.categoryType == 5) {
                        setKeyboardSkin();
                        setProgressViewVisibility(View.GONE);
                    } else {
                        loadButtonTheme();
                    }
                }
            }
        }
    }

    /**
     * Prepares a custom image skin. When both image paths exist, the skin is an existing one and
     * the delete icon is shown. Otherwise each missing path points at the temporary cache image in
     * the skin directory, and the skin counts as new. If the skin directory cannot be created, the
     * method returns before anything is drawn. Tapping a preview then goes through onClick to
     * pickPicture with request code 6 or 7.
     */
    private void initSkinForCustom() {
        SkinManager.addPath(mSkin);
        if (mSkin.port != null && mSkin.land != null) {
            mIsSelfExist = true;
            setIconVisible();
        } else {
            File dir = ExternalStrageUtil.createSkinDir();
            if (!dir.exists())
                return;
            String filePath = dir.getAbsolutePath() + File.separator;
            if (mSkin.port == null) {
                mSkin.port = filePath + "cache_pic_p.png";
            }
            if (mSkin.land == null) {
                mSkin.land = filePath + "cache_pic_l.png";
            }
            mIsSelfExist = false;
        }

        setDefaultSkin(mSkin, false);

        mKeyboardPreviewView.setOnClickListener(this);
        mLandKeyboardPreviewView.setOnClickListener(this);

        mPreviewIconIv.setVisibility(View.VISIBLE);
        mLandPreviewIconIv.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the color buttons and tags each with its color int, which mClickChangeKeytopColor
     * reads back with getTag. The preferences opened at the end are read by initSelectTextColor
     * when no skin is set.
     */
    private void initColorKey(View root) {

        colorButtons = new int[] { R.id.setting_keytop_color_white, R.id.setting_keytop_color_gray,
                R.id.setting_keytop_color_black,
                R.id.setting_keytop_color_brown,
                R.id.setting_keytop_color_dark_blue, R.id.setting_keytop_color_light_red,
                R.id.setting_keytop_color_red,
                R.id.setting_keytop_color_blue, R.id.setting_keytop_color_orange };

        Resources r = getResources();
        colorTags = new int[] { r.getColor(R.color.keytop_color_white), r.getColor(R.color.keytop_color_gray),
                r.getColor(R.color.keytop_color_black),
                r.getColor(R.color.keytop_color_brown), r.getColor(R.color.keytop_color_dark_blue),
                r.getColor(R.color.keytop_color_light_red),
                r.getColor(R.color.keytop_color_red), r.getColor(R.color.keytop_color_blue),
                r.getColor(R.color.keytop_color_orange)};

        // Both arrays hold nine entries, so one button is bound per color, and index i in each
        // array refers to the same color.
        mKeytopColorButtons = new ImageButton[colorButtons.length];
        final int BUTTON_NUM = mKeytopColorButtons.length;
        for (int i = 0; i < BUTTON_NUM; i++) {
            mKeytopColorButtons[i] = (ImageButton) root.findViewById(colorButtons[i]);
            mKeytopColorButtons[i].setOnClickListener(mClickChangeKeytopColor);
            mKeytopColorButtons[i].setTag(colorTags[i]);
        }
        mColorPreferences = getContext().getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR",
                Context.MODE_MULTI_PROCESS);
    }

    /**
     * Takes the color from the skin, or from the stored key-top color preference (white by
     * default) when no skin is set. It then selects each button whose tag equals that color and
     * pushes the color to both previews. A color that matches no tag selects no button and leaves
     * the previews' key colors untouched. An OutOfMemoryError while repainting the keys is
     * swallowed so the screen stays usable.
     */
    protected void initSelectTextColor() {
        if (mSkin != null) {
            mSelectedColor = mSkin.textColor;
        } else {
            mSelectedColor = mColorPreferences.getInt("keyboard_preview_keytop_color", Color.WHITE);
        }
        if (colorTags != null) {
            for (int i = 0; i < colorTags.length; i++) {
                if (mSelectedColor == colorTags[i]) {
                    mKeytopColorButtons[i].setSelected(true);
                    try {
                        mKeyboardPreviewView.setTopColor(mSelectedColor);
                        mKeyboardPreviewView.invalidateKeysWithNewKeytopColor();
                        mLandKeyboardPreviewView.setTopColor(mSelectedColor);
                        mLandKeyboardPreviewView.invalidateKeysWithNewKeytopColor();
                    } catch (OutOfMemoryError oom) {
                    }
                }
            }
        }
    }

    /**
     * Downloads an APK wallpaper skin when the network is available: as a single skin by id if
     * there is no resURL, else as a group. Without network the error view is shown at once.
     * Progress is hidden either way, a failure adds a download-failed toast, success draws the
     * wallpaper, and the button label is refreshed afterwards in both cases.
     */
    private void loadDefaultTheme() {
        if (NetUtil.isAvailable()) {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    try {

                        if (mSkin.resURL == null) {
                            Skin buySkin = SkinStoreFacade.getSkinBySid(mSkin.id);
                            if (buySkin != null) {
                                mSkin.resURL = buySkin.resURL;
                            }
                            return SkinManager.downloadSkin(mSkin.resURL, mSkin.id, mSkin, false);

                        } else {
                            return SkinManager.downloadSkinGroup(mSkin.resURL, mSkin.id, mSkin);
                        }

                    } catch (JSONException e) {
                        Logging.E(e.toString());
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // The download may finish after the fragment was detached; returning here
                    // keeps the callback from touching views and resources of a fragment that is
                    // no longer attached.
                    if (isAdded() == false) {
                        return;
                    }
                    setProgressViewVisibility(View.GONE);

                    if (result == false) {
                        setNetworkErrorViewVisibility(View.VISIBLE);
                        Toast.makeText(mContext, R.string.skin_downloadfail, Toast.LENGTH_LONG).show();

                    } else {
                        setDefaultSkin(mSkin, false);
                    }
                    setOkBtn();
                }

            }.execute();

        } else {
            setNetworkErrorViewVisibility(View.VISIBLE);
        }

    }

    /**
     * Base-class hook that starts the content load. The preview and the button stay hidden until
     * setVisibleOrNot reveals them after a skin is drawn, so a failed load never shows an empty
     * preview.
     */
    @Override
    protected void loadData() {
        super.loadData();

        mScrollViewPreView.setVisibility(View.GONE);
        mOKOrPurchaseBtn.setVisibility(View.GONE);

        previewLogicalProcess(mBundle);
    }

    /**
     * Downloads a theme skin and then shows it. With no resURL the skin is looked up by its note,
     * and on success both resURL and id are replaced by the looked-up values, so mSkin.id can
     * change here. After a successful download, note is set to the id, getSkinName resolves the
     * theme name from the downloaded files, and setKeyboardSkin draws it. A failure shows the
     * network error view.
     */
    private void loadButtonTheme() {
        if (getActivity() == null) {
            return;
        }

        if (NetUtil.isAvailable()) {

            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        if (mSkin.resURL == null) {
                            Skin buySkin = SkinStoreFacade.getSkinBySid(mSkin.note);
                            if (buySkin != null) {
                                mSkin.resURL = buySkin.resURL;
                                mSkin.id = buySkin.id;
                            }
                            return SkinManager.downloadSkin(mSkin.resURL, mSkin.id, mSkin, false);
                        } else {
                            return SkinManager.downloadSkinGroup(mSkin.resURL, mSkin.id, mSkin);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    if (isAdded() == false) {
                        return;
                    }
                    setProgressViewVisibility(View.GONE);

                    if (result == false) {

                        setNetworkErrorViewVisibility(View.VISIBLE);

                    } else {
                        mSkin.note = mSkin.id;
                        // showtoast true makes getSkinName show the error view and a toast if the
                        // downloaded files still cannot be found; mSelectedThemeName then keeps
                        // its old value.
                        getSkinName(mSkin.note, true);

                        Statistics.reportSkin(mSkin.id,
                                mSkin.note, mSkin.name, mSkin.categoryType, 1);
                        setKeyboardSkin();
                    }
                }

            }.execute();

        } else {
            setNetworkErrorViewVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads the keyboard layouts into both previews. The portrait layout follows the
     * keyboard_ja_style preference, resolved as an xml resource by name. An unknown name resolves
     * to 0 and falls back to the flick layout, and the flick layout becomes the complex variant
     * when the simple key-top preference is false. The landscape preview uses one fixed QWERTY
     * preview layout.
     */
    private void initSkinView() {
        String defaultStyle = mContext.getString(R.string.keyboard_simeji_ja_default_id);
        String styleId = SimejiPreference.load(mContext, "keyboard_ja_style", defaultStyle);
        // getResources on a fragment that is no longer added throws, so the method stops here
        // first.
        if (!isAdded()) {
            return;
        }
        int layout = getResources().getIdentifier(styleId, "xml", "com.talrabex.android.input.simeji");
        if (layout == 0) {
            layout = R.xml.keyboard_simeji_flick;
        }

        if (layout == R.xml.keyboard_simeji_flick) {
            boolean show = SimejiPreference.load(mContext, "flick_simple_keytop", true);
            if (!show) {
                layout = R.xml.keyboard_simeji_flick_complex;
            }
        }

        mKeyboardPreviewView.setKeyboard(new SimejiKeyboard(mContext, layout, R.id.keyboard_preview));
        mLandKeyboardPreviewView.setKeyboard(new SimejiKeyboard(mContext, R.xml.keyboard_land_qwerty_simeji_ja_preview,
                R.id.keyboard_preview));
    }

    /**
     * Decodes the skin's portrait and landscape wallpaper images and draws them. For ptType 0, the
     * skin's tempProperties decide whether the background is scaled: scaled images go through
     * getDrawableOld with isOldTheme, and others are resized to the keyboard port and land ratios.
     * If memory runs out, a toast is shown and nothing changes. If either drawable is null, the
     * method also returns before the paths are recorded or the preview is touched.
     */
    final void setDefaultSkin(Skin skin, boolean isOldTheme) {
        if (skin == null)
            return;

        Statistics.reportSkin(skin.id, null, skin.name,
                skin.categoryType, 1);

        boolean isBackgroundScale = false;
        try {
            if (skin.ptType == 0) {
                WallpaperTheme wt = new WallpaperTheme();
                wt.initFileInfos(skin.tempProperties);
                isBackgroundScale = wt.isKeyboardBackgroundScaled();
            }

            if (isBackgroundScale) {
                mBgDrawable = ImageManager.getDrawableOld(skin.port, isOldTheme);
                mLandBgDrawable = ImageManager.getDrawableOld(skin.land, isOldTheme);
            } else {
                mBgDrawable = ImageManager.getResizeBitmapDrawable(skin.port, DensityUtil.keyboardPortRatio);
                mLandBgDrawable = ImageManager.getResizeBitmapDrawable(skin.land, DensityUtil.keyboardLandRatio);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            Toast.makeText(getContext(), R.string.skin_oom_notify, Toast.LENGTH_LONG).show();
            return;
        }

        if (null == mBgDrawable || null == mLandBgDrawable) {
            return;
        }

        mPathPort = skin.port;
        mPathLand = skin.land;

        updateUnButtonSkinPreview();
    }

    /**
     * Sets a plain WallpaperTheme on both previews, sizes the preview and root views, reveals them
     * and loads the keyboard layouts. Only then does it set the decoded wallpaper drawables as
     * view backgrounds, with bounds matching the computed sizes.
     */
    private void updateUnButtonSkinPreview() {
        mKeyboardPreviewView.setTheme(new WallpaperTheme());
        mLandKeyboardPreviewView.setTheme(new WallpaperTheme());

        Resources resources = getContext().getResources();
        // The width is the screen width minus twice skin_preview_width in pixels, and the heights
        // divide that width by the keyboard ratios. For example, with 1080 pixels and 120 pixels
        // of margin the width is 960, and a ratio of 1.5 gives a height of 640.
        int width = (int) (DensityUtil.widthPixels - resources.getDimension(R.dimen.skin_preview_width) * 2);
        int height = (int) (width / DensityUtil.keyboardPortRatio);
        int heightLand = (int) (width / DensityUtil.keyboardLandRatio);

        mKeyboardPreviewView.setAbsoluteWidthAndHeight(width, height);
        mLandKeyboardPreviewView.setAbsoluteWidthAndHeight(width, heightLand);
        ViewGroup.LayoutParams layoutParams = mKeyboardRootView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mKeyboardRootView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParamsLand = mLandKeyboardRootView.getLayoutParams();
        layoutParamsLand.width = width;
        layoutParamsLand.height = heightLand;
        mLandKeyboardRootView.setLayoutParams(layoutParamsLand);

        setVisibleOrNot();
        initSkinView();

        modifyPreviewHegight(mBgDrawable, true, width, height);
        modifyPreviewHegight(mLandBgDrawable, false, width, heightLand);
    }

    /**
     * Draws the theme named by mSelectedThemeName, which getSkinName must have set beforehand;
     * with no name, only the button label is refreshed. A null mSkin just hides the progress bar.
     */
    final void setKeyboardSkin() {
        if (mSkin == null) {
            mProgressbarLayout.setVisibility(View.GONE);
            return;
        }

        if (mSelectedThemeName != null) {

            Statistics.reportSkin(mSkin.id, mSkin.note, mSkin.name,
                    mSkin.categoryType, 1);
            ITheme theme = ThemeManager.getInstance().getThemeNotSearchDB(mContext, mSkin, mSelectedThemeName);

            setPortAndLandSkinView(theme);
        }
        setOkBtn();
    }

    /**
     * Asks SkinBuyer whether the group's billing id, or the skin's sku when there is no group, has
     * been purchased. If so, it marks both purchase flags and relabels the button to apply. It
     * never turns the label back into a price, so callers set price labels after calling it.
     */
    final void setOkBtn() {
        if (mSkin == null) {
            return;
        }

        if (groupId != null) {
            if (SkinBuyer.getInstance().hasPurchase(groupGoogleId)) {
                mSkin.purchased = true;
                groupPurchased = true;
                mOKOrPurchaseBtn.setText(getContext().getText(R.string.skin_detail_btn_apply));
            }
        } else {
            if (SkinBuyer.getInstance().hasPurchase(mSkin.skuId)) {
                mSkin.purchased = true;
                groupPurchased = true;
                mOKOrPurchaseBtn.setText(getContext().getText(R.string.skin_detail_btn_apply));
            }
        }
    }

    /**
     * Draws a theme in both previews, using the same sizes as updateUnButtonSkinPreview. The live
     * scene path is given only to the portrait root view, and when the theme has a live scene the
     * landscape preview is hidden. A null background from the theme leaves that preview's previous
     * background in place. The live player is started only after the views are laid out and made
     * visible.
     */
    private void setPortAndLandSkinView(ITheme theme) {
        mKeyboardPreviewView.setTheme(theme);
        mLandKeyboardPreviewView.setTheme(theme);

        mKeyboardRootView.setupLiveScenePath(theme.getLiveScene(), true);
        Resources resources = getContext().getResources();
        int width = (int) (DensityUtil.widthPixels - resources.getDimension(R.dimen.skin_preview_width) * 2);
        int height = (int) (width / DensityUtil.keyboardPortRatio);
        int heightLand = (int) (width / DensityUtil.keyboardLandRatio);
        mKeyboardPreviewView.setAbsoluteWidthAndHeight(width, height);
        mLandKeyboardPreviewView.setAbsoluteWidthAndHeight(width, heightLand);
        ViewGroup.LayoutParams layoutParams = mKeyboardRootView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mKeyboardRootView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParamsLand = mLandKeyboardRootView.getLayoutParams();
        layoutParamsLand.width = width;
        layoutParamsLand.height = heightLand;
        mLandKeyboardRootView.setLayoutParams(layoutParamsLand);

        Drawable landdrawable = theme.getKeyboardBackground(getContext(), false);
        if (null != landdrawable) {
            modifyPreviewHegight(landdrawable, false, width, heightLand);
        }

        Drawable drawable = theme.getKeyboardBackground(getContext());
        if (null != drawable) {
            modifyPreviewHegight(drawable, true, width, height);
        }

        initSkinView();
        setVisibleOrNot();
        if (mKeyboardRootView.getLivePlayer() != null) {
            mKeyboardRootView.getLivePlayer().start();
        }


        if (!TextUtils.isEmpty(theme.getLiveScene())) {
            mLandKeyboardRootView.setVisibility(View.GONE);
        }


    }

    /**
     * For non-APK skins, looks up the file info of id and takes its first theme name and first
     * theme id, overwriting mSkin.id and decoding mSelectedThemeId from it. For APK skins, the
     * skin's own name becomes the theme name. When no file info is found the fields keep their
     * values, and with showtoast an error view and toast are shown.
     */
    final void getSkinName(String id, boolean showtoast) {

        if (!mSkin.isApk()) {
            IResourcesManager.FileInfos fileInfos = ThemeFromFileResManager.getInstance().getFileInfo(id);

            if (fileInfos != null) {
                mSelectedThemeName = fileInfos.getThemeNames()[0];
                mSkin.id = fileInfos.getThemeIds()[0];
                if (mSkin.id != null)
                    mSelectedThemeId = SkinManager.getHexIntFromStringByDecode(mSkin.id);
            } else {
                if (showtoast) {
                    setNetworkErrorViewVisibility(View.VISIBLE);
                    Toast.makeText(mContext, "fail to down load the skin", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            mSelectedThemeName = mSkin.name;
        }
    }

    /**
     * Read by cancel, which removes the current image files only in
     * ONLINE_CACHE_FROM_ONLINE_GALLERY, and by delete, which sends an extra log only in
     * LOCAL_IMAGE_EDIT.
     */
    enum EDIT_MODE {
        LOCAL_IMAGE_EDIT, LOCAL_ADD, ONLINE_CACHE_FROM_LOCAL, ONLINE_CACHE_FROM_ONLINE_GALLERY
    }

    /**
     * Sets the drawable bounds to the exact preview size so the background fills it, then resizes
     * the chosen preview view to match and requests a new layout.
     */
    private void modifyPreviewHegight(Drawable bgDrawable, boolean isPort, int width, int heigh) {
        bgDrawable.setBounds(0, 0, width, heigh);
        if (isPort) {
            ViewGroup.LayoutParams parm = mKeyboardPreviewView.getLayoutParams();
            parm.height = heigh;
            parm.width = width;
            mKeyboardPreviewView.setLayoutParams(parm);
            mKeyboardPreviewView.setBackgroundDrawable(bgDrawable);
            mKeyboardPreviewView.requestLayout();
        } else {
            ViewGroup.LayoutParams parmLand = mLandKeyboardPreviewView.getLayoutParams();
            parmLand.height = heigh;
            parmLand.width = width;
            mLandKeyboardPreviewView.setLayoutParams(parmLand);
            mLandKeyboardPreviewView.setBackgroundDrawable(bgDrawable);
            mLandKeyboardPreviewView.requestLayout();
        }
    }

    /**
     * Undoes the hiding done in loadData and removes the progress view.
     */
    private void setVisibleOrNot() {
        mScrollViewPreView.setVisibility(View.VISIBLE);
        mOKOrPurchaseBtn.setVisibility(View.VISIBLE);
        setProgressViewVisibility(View.GONE);
    }

    /**
     * The button starts in the selected state, and the price paths in oldLogic turn it off. The
     * portrait and landscape preview icons are made visible only for custom skins.
     */
    private void initView(View root) {
        mScrollViewPreView = (LinearLayout) root.findViewById(R.id.scrollView_preview);
        mKeyboardPreviewView = (KeyboardPreviewView) root.findViewById(R.id.keyboard_preview);
        mLandKeyboardPreviewView = (KeyboardPreviewView) root.findViewById(R.id.keyboard_preview_land);
        mKeyboardRootView = (KeyboardRootView) root.findViewById(R.id.keyboard_preview_root);
        mLandKeyboardRootView = (KeyboardRootView) root.findViewById(R.id.keyboard_preview_land_root);

        mOKOrPurchaseBtn = (Button) root.findViewById(R.id.skin_ok_or_buy_btn);
        mOKOrPurchaseBtn.setSelected(true);
        mOKOrPurchaseBtn.setOnClickListener(this);

        mDeleteIconIv = (ImageView) root.findViewById(R.id.preview_delete_icon);
        mDeleteIconIv.setOnClickListener(this);
        mPreviewIconIv = (ImageView) root.findViewById(R.id.preview_icon);
        mLandPreviewIconIv = (ImageView) root.findViewById(R.id.land_preview_icon);
    }

    /**
     * Clears every color button so that only the one selected afterwards appears selected.
     */
    final void resetKeytopColorButtons() {
        for (ImageButton imgButton : mKeytopColorButtons) {
            imgButton.setSelected(false);
        }
    }

    /**
     * Handles a color button tap: sends a user log and a broadcast with a segment key for the
     * tapped color, then, if the button's tagged color differs from the current one, selects it
     * and repaints the keys of both previews. For the brown, dark blue and light red buttons no
     * case matches, so the white log value is sent and the broadcast carries no segment key.
     */
    private View.OnClickListener mClickChangeKeytopColor = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setAction("skin_userlog_broadcast");
            int user_log = UserLog.SKIN_PREVIEW_COLOR_WHITE;
            switch (v.getId()) {
                case R.id.setting_keytop_color_white:
                    user_log = UserLog.SKIN_PREVIEW_COLOR_WHITE;
                    intent.putExtra("skin_userlog_segment_key", 263);
                    break;
                case R.id.setting_keytop_color_gray:
                    user_log = UserLog.SKIN_PREVIEW_COLOR_GRAY;
                    intent.putExtra("skin_userlog_segment_key", 264);
                    break;
                case R.id.setting_keytop_color_black:
                    user_log = UserLog.SKIN_PREVIEW_COLOR_BLACK;
                    intent.putExtra("skin_userlog_segment_key", 265);
                    break;
                case R.id.setting_keytop_color_red:
                    user_log = UserLog.SKIN_PREVIEW_COLOR_RED;
                    intent.putExtra("skin_userlog_segment_key", 322);
                    break;
                case R.id.setting_keytop_color_orange:
                    user_log = UserLog.SKIN_PREVIEW_COLOR_ORANGE;
                    intent.putExtra("skin_userlog_segment_key", 323);
                    break;
                case R.id.setting_keytop_color_blue:
                    user_log = UserLog.SKIN_PREVIEW_COLOR_BLUE;
                    intent.putExtra("skin_userlog_segment_key", 324);
                    break;
            }
            UserLogIntent.sendUserLogItentByBroadcast(App.instance, user_log);
            mContext.sendBroadcast(intent);

            // The tag is the color int set in initColorKey, so tapping the already selected color
            // changes nothing. Running out of memory while repainting keys is ignored.
            try {
                int color = (Integer) v.getTag();
                if (mSelectedColor != color) {
                    mSelectedColor = color;
                    Logging.D(TAG, "color is :" + mSelectedColor);
                    resetKeytopColorButtons();
                    v.setSelected(true);

                    mKeyboardPreviewView.setTopColor(mSelectedColor);
                    mKeyboardPreviewView.invalidateKeysWithNewKeytopColor();
                    mLandKeyboardPreviewView.setTopColor(mSelectedColor);
                    mLandKeyboardPreviewView.invalidateKeysWithNewKeytopColor();
                }
            } catch (OutOfMemoryError error) {

            }
        }
    };

    /**
     * Registers the LOAD_SKIN callback so onPostRun receives the download result while the view
     * exists. It also refreshes the button in case a purchase finished while the screen was
     * paused; before a skin is loaded, setOkBtn returns early.
     */
    @Override
    public void onResume() {
        registerCallback(LOAD_SKIN, this);
        super.onResume();
        setOkBtn();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The callback is removed first so that a download finishing later no longer reaches
     * onPostRun; then both previews are released.
     */
    @Override
    public void onDestroyView() {
        unRegisterCallback(LOAD_SKIN);
        super.onDestroyView();
        if (mKeyboardPreviewView != null) {
            mKeyboardPreviewView.destory();
        }

        if (mLandKeyboardPreviewView != null) {
            mLandKeyboardPreviewView.destory();
        }
    }

    /**
     * Adds the dialog through the child fragment manager under a fixed tag.
     */
    protected void showDialog(final SimejiDialogFragment dialog) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(dialog, "simeji_dialog_fragment");
        transaction.commit();
    }

    /**
     * Removes the temporary images. In ONLINE_CACHE_FROM_ONLINE_GALLERY mode the current image
     * files are removed too, which needs mPathPort and mPathLand to be non-null.
     */
    public void cancel() {
        File f = new File(mSkinPath, "cache_pic_p.png");
        if (f.exists()) {
            f.delete();
        }

        File f1 = new File(mSkinPath, "cache_pic_l.png");
        if (f1.exists()) {
            f1.delete();
        }

        if (mEditMode == EDIT_MODE.ONLINE_CACHE_FROM_ONLINE_GALLERY) {
            File fp = new File(mPathPort);
            if (fp.exists()) {
                fp.delete();
            }
            File fl = new File(mPathLand);
            if (fl.exists()) {
                fl.delete();
            }
        }
    }

    /**
     * Asks for confirmation first; only the yes button deletes the skin and closes the screen.
     */
    private void delete() {
        SettingMyskinPopupDialogFragment dialog = new SettingMyskinPopupDialogFragment();
        dialog.setStyle(0, R.style.dialogNoTitleDialogInstructionClose);
        Bundle args = new Bundle();

        String title = getString(R.string.preference_yesno_dialog_title_really_delete);
        args.putString("YESNO_DIALOG_FRAGMENT_TITLE", title);
        args.putBoolean("YESNO_DIALOG_SHOW_YES_BUTTON", true);
        args.putBoolean("YESNO_DIALOG_SHOW_NO_BUTTON", true);
        dialog.setArguments(args);

        dialog.setOnClickYesButtonListener(new SettingMyskinPopupDialogFragment.OnClickYesButtonListener() {
            @Override
            public void onClick() {
                deleteSkin();
                if (mEditMode == EDIT_MODE.LOCAL_IMAGE_EDIT) {
                    Intent intent = new Intent();
                    intent.setAction("skin_userlog_broadcast");
                    intent.putExtra("skin_userlog_segment_key", 130);
                    getContext().sendBroadcast(intent);
                }
                finish();
            }
        });
        showDialog(dialog);
    }

    /**
     * Removes the skin's row from the local skin database. Only when exactly one row went away
     * does it also remove the skin's files by name, the temporary images and the images at
     * mPathPort and mPathLand. The success toast depends on SkinManager.deleteSkin returning true,
     * but the image files are removed either way. When no single row is removed, a failure toast
     * is shown and no files are touched.
     */
    final void deleteSkin() {
        LocalSkinOperator ls = new LocalSkinOperator(getContext());
        if (ls.deleteSkin(mSkin.id) == 1) {
            boolean isDeleted = SkinManager.deleteSkin(mSkin.name);
            if (isDeleted) {
                ls.deleteSkin(mSkin.id);
                Toast.makeText(getContext(), R.string.skin_delete_success, Toast.LENGTH_LONG).show();
            }
            File f = new File(mSkinPath, "cache_pic_p.png");
            if (f.exists()) {
                f.delete();
            }

            File f1 = new File(mSkinPath, "cache_pic_l.png");
            if (f1.exists()) {
                f1.delete();
            }

            if (mPathPort != null) {
                File fp = new File(mPathPort);
                if (fp.exists()) {
                    fp.delete();
                }
            }

            if (mPathLand != null) {
                File fl = new File(mPathLand);
                if (fl.exists()) {
                    fl.delete();
                }
            }
        } else {
            Toast.makeText(getContext(), R.string.skin_delete_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the portrait image, then the landscape image, through SkinManager and sets the skin
     * refresh flag. An IOException is rethrown and any other exception is swallowed; both streams
     * are closed again in finally, even when an earlier close already ran.
     */
    private void setSkin(File port, File land) throws IOException {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Context context = activity.getApplicationContext();
        FileInputStream fisp = null;
        FileInputStream fisl = null;
        try {
            fisp = new FileInputStream(port);
            SkinManager.copyPort(context, fisp);
            fisp.close();
            fisl = new FileInputStream(land);
            SkinManager.copyLand(context, fisl);
            fisl.close();
            if (getActivity() != null && getActivity().getApplicationContext() != null)
                SimejiPreference.setIsSkinRefresh(context, true);
        } catch (IOException ex) {
            throw ex;

        } catch (Exception ex) {
        } finally {
            try {
                if (fisp != null) {
                    fisp.close();
                }
                if (fisl != null) {
                    fisl.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Saves and applies a custom image skin. An existing skin that was not re-cropped must still
     * have both image files. Otherwise the temporary images are copied into a new folder named
     * after the current time, which also becomes the skin's name, and then deleted. Afterwards the
     * text color is stored, the skin is applied, the highest self-skin id is updated and refresh
     * flags are set. The activity result then carries the skin and group data before the screen
     * closes.
     */
    private void apply() {
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_PREVIEW_APPLY_FOR_CUSTOM);
        Statistics.reportSkin(mSkin.id, groupId, mSkin.name, groupName, groupCategory == -1 ? mSkin.categoryType : groupCategory, mSkin.category_second,
                mSkin.isNew, groupType, 3, 2);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        long curTime = 0;
        File fPort = null;
        File fLand = null;

        if (mIsSelfExist && !isCroped) {
            fPort = new File(mPathPort);
            fLand = new File(mPathLand);
            if (fPort == null || !fPort.exists() || fLand == null || !fLand.exists()) {
                Util.showToast(activity, R.string.skin_make_filenotexist);
                return;
            }
        } else {
            isCroped = false;
            curTime = System.currentTimeMillis();
            mSkin.time = curTime;
            mSkin.name = String.valueOf(curTime);
            File f = new File(mSkinPath, "cache_pic_p.png");
            if (f.exists() && f.length() > 0) {
                String pathPort;
                if (mPathPort != null && !f.getAbsolutePath().equals(mPathPort)) {
                    pathPort = mPathPort;
                } else {
                    // For example, with curTime 12345 the portrait image goes to
                    // mSkinPath/12345/port.png and the landscape one to mSkinPath/12345/land.png;
                    // an existing mPathPort that differs from the cache image path is reused
                    // instead.
                    pathPort = mSkinPath + "/" + curTime + "/" + "port.png";
                    File fileSkinPort = new File(mSkinPath + "/" + curTime);
                    if (fileSkinPort != null && !fileSkinPort.exists()) {
                        fileSkinPort.mkdirs();
                    }
                }
                SkinManager.copy(f.getAbsolutePath(), pathPort);
                fPort = new File(pathPort);
            }

            File f1 = new File(mSkinPath, "cache_pic_l.png");
            if (f1.exists() && f1.length() > 0) {
                String pathLand;
                if (mPathLand != null && !f1.getAbsolutePath().equals(mPathLand)) {
                    pathLand = mPathLand;
                } else {
                    pathLand = mSkinPath + "/" + curTime + "/" + "land.png";
                    File fileSkinPort = new File(mSkinPath + "/" + curTime);
                    if (fileSkinPort != null && !fileSkinPort.exists()) {
                        fileSkinPort.mkdirs();
                    }
                }
                SkinManager.copy(f1.getAbsolutePath(), pathLand);
                fLand = new File(pathLand);
            }
            // The temporary images are removed before the copy result is checked, so after a
            // failed save they no longer exist.
            File fd = new File(mSkinPath, "cache_pic_p.png");
            if (fd.exists()) {
                fd.delete();
            }
            File fd1 = new File(mSkinPath, "cache_pic_l.png");
            if (fd1.exists()) {
                fd1.delete();
            }

            if (fPort == null || !fPort.exists() || fLand == null || !fLand.exists()) {

                Util.showToast(activity, R.string.skin_make_fail);
                return;
            } else {
                // Once the new files are in place, the skin stored under the old note is deleted
                // and the note is cleared.
                if (mSkin.note != null) {
                    SkinManager.deleteSkin(mSkin.note);
                    mSkin.note = null;
                }
                mIsSelfExist = true;
                mPathPort = mSkinPath + "/" + curTime + "/" + "port.png";
                mPathLand = mSkinPath + "/" + curTime + "/" + "land.png";
            }
        }
        mSkin.textColor = mSelectedColor;
        SkinHelper.applySelfSkin(getContext(), mSkin);
        // mSkin.id must be "skinid_selfskin_" followed by a decimal number. For example,
        // "skinid_selfskin_7" gives 7, which replaces the stored maximum when it exceeds it (4 if
        // none is stored). A non-numeric suffix throws NumberFormatException.
        int selfSkinId = Integer.parseInt(mSkin.id.substring("skinid_selfskin_".length(), mSkin.id.length()));
        if (selfSkinId > SkinPreferences.getInt(getContext(), "key_self_skin_max_id",
                4)) {
            SkinPreferences.saveInt(getContext(), "key_self_skin_max_id", selfSkinId);
        }
        SimejiPreference.setIsSkinRefresh(getContext(), true);
        KeyTopColorManager.getInstance().setNeedRefreshInterProcess(getContext(), true);
        setIconVisible();
        mKeyboardPreviewView.saveFrame();
        Bundle bundle = new Bundle();
        bundle.putParcelable("skin", mSkin);
        bundle.putString("group_id", groupId);
        bundle.putString("group_name", groupName);
        bundle.putInt("group_category_type", groupCategory);
        Intent intent = new Intent();
        intent.putExtras(bundle);

        // The result is set before finish so the caller receives it; the applied flag is written
        // to multi-process preferences afterwards.
        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
        SimejiPreference.saveBooleanInMulti(getContext(), "key_applied_skin", true);
    }

    /**
     * Applies a downloaded or purchased theme skin. isBuy is true only after a successful
     * purchase: the apply log is then skipped, and every skin in groupSkinList, which must be
     * non-null, is added to the local skin database with the group's type and id and this skin's
     * flick id and text color. Then the skin is applied, the key-top refresh flag is set, the
     * preview frame is saved, and the same result as in apply is returned before finishing.
     */
    private void applyByThemeId(boolean isBuy) {
        if (! isBuy) {
            UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_PREVIEW_APPLY);
        }
        Statistics.reportSkin(mSkin.id, groupId, mSkin.name, groupName, groupCategory == -1 ? mSkin.categoryType : groupCategory, mSkin.category_second,
                mSkin.isNew, groupType, 3, 2);
        mSkin.textColor = mSelectedColor;
        LocalSkinOperator ls=new LocalSkinOperator(getContext());
        if (isBuy) {
            for (Skin skin : groupSkinList) {
                ls.addSkin(new LocalSkinContent(skin.id, skin.name, skin.ptType, groupType, System.currentTimeMillis(), skin.note, groupId, skin.version, mSkin.flickId, mSkin.textColor));
            }
        }
        SkinHelper.applyByThemeId(getContext(), mSkin, isBuy);
        KeyTopColorManager.getInstance().setNeedRefreshInterProcess(getContext(), true);
        if (mKeyboardRootView != null) {
            mKeyboardRootView.saveFrame();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("skin", mSkin);
        bundle.putString("group_id", groupId);
        bundle.putString("group_name", groupName);
        bundle.putInt("group_category_type", groupCategory);
        Intent intent = new Intent();
        intent.putExtras(bundle);

        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
        SimejiPreference.saveBooleanInMulti(getContext(), "key_applied_skin", true);
    }

    private void setIconVisible() {
        mDeleteIconIv.setVisibility(View.VISIBLE);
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
     * Marks the skin purchased and relabels the button when the inventory owns the group's billing
     * id, or the skin's sku when there is no group; a failed query changes nothing.
     */
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Logging.D(TAG, "Query inventory finished.");

        if (!result.isFailure()) {
            Logging.D(TAG, "Query inventory was successful.");
            if (groupId != null) {
                if (inventory.hasPurchase(groupGoogleId)) {
                    mSkin.purchased = true;
                    mOKOrPurchaseBtn.setText(getContext().getText(R.string.skin_detail_btn_apply));
                }
            } else {
                if (mSkin != null && inventory.hasPurchase(mSkin.skuId)) {
                    mSkin.purchased = true;
                    mOKOrPurchaseBtn.setText(getContext().getText(R.string.skin_detail_btn_apply));
                }
            }
        }
    }

    /**
     * Reports the purchase outcome, with the last report argument differing between failure and
     * success. On success the skin is marked purchased, the button is relabelled and the purchased
     * id is saved: the group id for group skins, otherwise the skin id for ptType 0 and the note
     * for other skins. Category 5 skins are then applied as custom image skins, and all others
     * through applyByThemeId(true), which also stores the group's skins.
     */
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Logging.D(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
        if (mSkin == null) {
            return;
        }


        if (result.isFailure()) {
            Statistics.reportSkin(mSkin.id, groupId, mSkin.name, groupName, groupCategory == -1 ? mSkin.categoryType : groupCategory,
                    mSkin.category_second, mSkin.isNew, groupType, 3, 6);

        } else {
            Statistics.reportSkin(mSkin.id, groupId, mSkin.name, groupName, groupCategory == -1 ? mSkin.categoryType : groupCategory,
                    mSkin.category_second, mSkin.isNew, groupType, 3, 5);
            if (groupId != null) {
                mSkin.purchased = true;
                mOKOrPurchaseBtn.setText(getContext().getText(R.string.skin_detail_btn_apply));
                SimejiPreference.save(App.instance, "key_fee_skin_purchased_id", groupId);
            } else {
                mSkin.purchased = true;
                mOKOrPurchaseBtn.setText(getContext().getText(R.string.skin_detail_btn_apply));
                if (mSkin != null && mSkin.ptType == 0) {
                    SimejiPreference.save(App.instance, "key_fee_skin_purchased_id", mSkin.id);
                    Logging.D(TAG, "id is "+ mSkin.id);
                } else if (mSkin != null) {
                    SimejiPreference.save(App.instance, "key_fee_skin_purchased_id", mSkin.note);
                    Logging.D(TAG, "id is "+ mSkin.note);
                }
            }

            if (mSkin != null && mSkin.categoryType == 5) {
                apply();
            } else {
                applyByThemeId(true);
            }
            Logging.D(TAG, "Purchase successful.");
        }
    }

    /**
     * Routes picture results by request code. Codes 0 and 1 crop and give the skin a new
     * time-based name with no note; 2 and 3 crop with 0 and 1. Codes 4 and 5 process a picked
     * picture for portrait and landscape, and 6 and 7, started by taps on the previews, crop with
     * 4 and 5. Cancelled results and any other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 0:
                    case 1:
                        crop(requestCode, data);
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
                        doPickPictureProcess(4, true, data, mSkin);
                        break;
                    case 5:
                        doPickPictureProcess(5, false, data, mSkin);
                        break;
                    case 6:
                        cropPicture(4, data);
                        break;
                    case 7:
                        cropPicture(5, data);
                        break;
                }
            default:
                break;
        }
    }

    /**
     * Logs the tap and starts the purchase through SkinBuyer with this fragment as listener, so
     * the outcome arrives in onIabPurchaseFinished.
     */
    public void buy(final String sku, int requestCode, String price) {
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_PREVIEW_BUY);
        SkinBuyer.getInstance().buy(getActivity(), sku, requestCode, price, this);
    }

    /**
     * The apply/buy button buys when the group, or the skin when there is no group, is unpurchased
     * and of type 2, and applies otherwise: category 5 skins through apply, the rest through
     * applyByThemeId. The delete icon asks for confirmation, and a tap on the portrait or
     * landscape preview picks a new picture with request code 6 or 7, handled in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_ok_or_buy_btn:
                if (groupId != null) {
                    if (!groupPurchased && groupType == 2) {
                        buy(groupGoogleId, 1001, String.valueOf(groupPrice));
                    } else {
                        if (isReward) {
                            UserLogIntent.sendUserLogItentByBroadcast(App.instance, 668);
                        }
                        applyByThemeId(false);
                    }
                } else {
                    if (mSkin != null) {
                        // Local skins with ptType 1 are reported with their note as the second
                        // value, all others with null.
                        if (mSkin.isLocal() && mSkin.ptType == 1) {
                            Statistics.reportSkin(mSkin.id,
                                    mSkin.note, mSkin.name, mSkin.categoryType, 2);
                        } else {
                            Statistics.reportSkin(mSkin.id,
                                    null, mSkin.name, mSkin.categoryType, 2);
                        }
                    }

                    if (!mSkin.purchased && mSkin.type == 2) {
                        buy(mSkin.skuId, 1001, String.valueOf(mSkin.price));
                    } else {
                        if (mSkin.categoryType == 5) {
                            apply();
                        } else {
                            applyByThemeId(false);
                        }
                    }
                }
                break;
            case R.id.preview_delete_icon:
                delete();
                break;
            case R.id.keyboard_preview:
                pickPicture(mSkin, 6);
                break;
            case R.id.keyboard_preview_land:
                pickPicture(mSkin, 7);
                break;
            default:
                break;
        }
    }


    /**
     * Uses the skin from the arguments when none is passed, lets the base class process the picked
     * picture, and points any missing image path at the temporary cache images. It then marks the
     * skin as cropped so apply copies those images, redraws the skin and keeps the previews
     * tappable for further picks.
     */
    @Override
    protected void doPickPictureProcess(int requestCode, boolean isPort, Intent data, Skin skin) {
        Skin currentSkin;
        if (skin == null) {
            currentSkin = (Skin) getArguments().getParcelable("skin");
        } else
            currentSkin = skin;
        super.doPickPictureProcess(requestCode, isPort, data, currentSkin);
        if (currentSkin.port == null || currentSkin.land == null) {
            File dir = ExternalStrageUtil.createSkinDir();
            if (!dir.exists())
                return;
            String filePath = dir.getAbsolutePath() + File.separator;
            if (currentSkin.port == null) {
                currentSkin.port = filePath + "cache_pic_p.png";
            }
            if (currentSkin.land == null) {
                currentSkin.land = filePath + "cache_pic_l.png";
            }
            mIsSelfExist = false;
        }
        isCroped = true;
        setDefaultSkin(currentSkin, false);

        mKeyboardPreviewView.setOnClickListener(this);
        mLandKeyboardPreviewView.setOnClickListener(this);

        mPreviewIconIv.setVisibility(View.VISIBLE);
        mLandPreviewIconIv.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the back log before the base class handles the press.
     */
    @Override
    public void onBackPressed() {
        UserLogIntent.sendUserLogItentByBroadcast(App.instance, UserLog.SKIN_PREVIEW_BACK);
        super.onBackPressed();
    }
}
