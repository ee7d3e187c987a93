/*
 * Shows a quick-settings panel as a launchable keyboard provider, with a paged grid of toggle and
 * action items. getInputView rebuilds the item list, hands it to SettingMenuAdapter, and then
 * applies any pending page or task set by callers through setPenddingPage or openSetting. Most
 * actions close the panel with finish() and then send an event to the input engine, write a
 * preference, or start an activity. A red-point badge stored under SERVER_PUSH_BADGE_KEY feeds the
 * launcher badge count and is cleared on click. trimMemory drops the views and items; the next
 * getInputView builds them again.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.OpenWnnSimejiEvent;
import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.framework.AbstractLaunchableProvider;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.IProviderDisplayer;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.framework.imp.plus.provider.IStatistic;
import com.talrabex.android.input.simeji.framework.memory.IMemoryManager;
import com.talrabex.android.input.simeji.kbd.correct.KbdCorrectManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.ime.engine.BaiduImeEngine;
import jp.obdanor.simeji.cloudinput.translation.CloudTranslationManager;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.home.HomeActivity;
import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.newsetting.DialogConfirm;
import jp.obdanor.simeji.newsetting.dictionary.SettingDictionaryActivity;
import jp.obdanor.simeji.redmark.IRedPointsObserver;
import jp.obdanor.simeji.redmark.MainProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.util.ThreadManager;
import jp.obdanor.simeji.util.ToastShowHandler;
import jp.obdanor.simeji.widget.CirclePageIndicator;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;
import jp.co.cymera.openwnn.TextCandidatesViewManager;

public class SettingProvider extends AbstractLaunchableProvider implements SharedPreferences.OnSharedPreferenceChangeListener, IStatistic, IMemoryManager, IRedPointsObserver {
    public static final String KEY = "com.talrabex.android.input.simeji.plus.provider.setting";
    private static final int COUNT_ROW_ITEM = 4;
    View rootView;
    /**
     * The adapter passes both settingMain and quickContent to every item's getView, so they are
     * assigned in getInputView before the adapter is constructed.
     */
    ViewPager settingMain;
    ViewGroup quickContent;
    private CirclePageIndicator mIndicator;
    /**
     * List order is grid order: item n lands on page n / 8, row (n % 8) / 4. The list is recreated
     * on each getInputView call and set to null by trimMemory.
     */
    List<SettingItem> items;

    PagerAdapter adapter;

    private Handler mHandler = new Handler();

    public static final String SERVER_PUSH_BADGE_KEY = "compane_setting";

    // 是否点击了宽度调整
    private boolean bItemWidthClick = false;
    // 是否显示小红点
    private boolean bReallyShow = false;

    /**
     * When set, the flick-only toggle logs one extra count in either direction.
     */
    protected boolean fromFlickToggleGuide = false;

    public SettingProvider(IPlusManager manager) {
        super(manager, KEY);
        setWindownSizeFlag(2);
    }

    @Override
    public Drawable getLauncherIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.compane_setting);
    }

    @Override
    public CharSequence getLauncherLabel(Context context) {
        return null;
    }

    @Override
    public void onClicked() {
        // A click that follows openSetting only clears isMusicOpen and leaves the badge alone.
        // Otherwise a badge that can show or is really shown is saved as cleared, and a
        // really-shown badge is remembered in bReallyShow.
        if (isMusicOpen) {
            isMusicOpen = false;
        } else {
            RedPointData data = MainProcessRedPointManager.getInstance().getRedPointData(SERVER_PUSH_BADGE_KEY);
            if (data != null && (data.canShow || data.reallyShow)) {
                if (data.reallyShow) {
                    bReallyShow = true;
                }
                MainProcessRedPointManager.getInstance().saveRedPointsChange(getPlusManager().getContext(), SERVER_PUSH_BADGE_KEY, false);
            }
        }
    }

    /**
     * A value of -1 means no page is pending. getInputView consumes a pending page only when it is
     * within the built page count.
     */
    public int penddingPage = -1;
    private String penddingTask = null;
    public static final String PENDDING_TASK_OPEN_SETTING_MUSIC = "pendding_task_open_setting_music";

    public void setPenddingPage(int pageIndex) {
        penddingPage = pageIndex;
    }

    public void openSetting(String pendding) {
        // Setting isMusicOpen makes the next onClicked skip the badge handling. The stored task is
        // carried out by processPenddingTask once the view is built.
        penddingTask = pendding;
        isMusicOpen = true;
        run();
    }

    public void openWidthAdjust() {
        bItemWidthClick = true;
        run();
    }

    @Override
    public View getInputView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.provider_setting, null);
        settingMain = (ViewPager) rootView.findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        mIndicator.setPageColor(ThemeManager.getInstance().getCurTheme().getQuickSettingIndicatorColor(context));
        mIndicator.setFillColor(ThemeManager.getInstance().getCurTheme().getQuickSettingIndicatorSelectedColor(context));

        quickContent = (ViewGroup) rootView.findViewById(R.id.quick_content);
        rootView.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getQuickSettingBackgroundColor(getPlusManager().getContext()));
        loadSettingItems(getPlusManager());
        // A fresh adapter is needed because loadSettingItems has just replaced the item list that
        // the old adapter's pages were built from.
        adapter = null;
        adapter = new SettingMenuAdapter(this, context);
        loadData(settingMain, adapter);
        // The dot indicator is bound only when there is more than one page. With a single page it
        // is left unbound.
        if (adapter.getCount() > 1) {
            mIndicator.setViewPager(settingMain);
        }

        // Resetting to -1 makes the page apply only once. An out-of-range value is not reset, so
        // it is tried again on the next build.
        if (penddingPage > -1 && penddingPage < settingMain.getAdapter().getCount()) {
            settingMain.setCurrentItem(penddingPage);
            penddingPage = -1;
        }
        // This must run after loadSettingItems, because the music task depends on
        // keySoundSettingItem, which is assigned there.
        processPenddingTask();

        return rootView;
    }

    private void processPenddingTask() {
        if (penddingTask != null) {
            // The open-music task is the only one acted on. Any other task string is simply
            // cleared.
            if (PENDDING_TASK_OPEN_SETTING_MUSIC.equals(penddingTask)) {
                if (keySoundSettingItem != null) {
                    // The music task is carried out by firing the key-sound item's icon click, as
                    // if the user had tapped it.
                    keySoundSettingItem.icon.performClick();
                }
            }
            penddingTask = null;
        }
    }

    @Override
    public void onLaunch() {
        //check if current provider is this one
        IProviderDisplayer displayer = PlusManager.getInstance().getProviderDisplayer();
        // Launching while this panel is already the displayed provider closes it, so the launcher
        // icon acts as a toggle.
        if (displayer != null && displayer.getCurrentProvider() == this) {
            PlusManager.getInstance().closeCurrentProvider();
        } else {
            super.onLaunch();
        }
    }

    private void loadData(ViewPager viewPager, PagerAdapter adapter) {
        if (viewPager == null || adapter == null) {
            return;
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public void run() {
        super.run();
    }

    /**
     * This registers this provider as the badge observer on each call, and also sets bReallyShow
     * as a side effect. It returns 1 only when the stored badge is marked really shown.
     */
    @Override
    protected int getBadgeCount() {
        MainProcessRedPointManager.getInstance().registerRedPointObserver(SERVER_PUSH_BADGE_KEY, this);
        RedPointData attachedPoint = MainProcessRedPointManager.getInstance().getRedPointData(SERVER_PUSH_BADGE_KEY);
        if (attachedPoint != null && attachedPoint.reallyShow) {
            bReallyShow = true;
            return 1;
        }
        return 0;
    }

    /**
     * Holds the keyboard-height item created in loadSettingItems.
     */
    private SettingItem widthJustSettingItem;
    private KeySoundSettingItem keySoundSettingItem;

    /**
     * Items are added in a fixed order that sets their grid positions. The total varies because
     * the translation item is either the real or the placeholder one, and the contact-picker item
     * is added only when its preference is on.
     */
    private void loadSettingItems(final IPlusManager manager) {
        final Context context = manager.getContext();
        items = new ArrayList<>();
        // Cloud input is shown as on whenever secret mode is off.
        boolean isCloudInput = !SimejiPreference.getBooleanPreference(context, "opt_secret_mode", false);
        items.add(new DisableTipStatusSettingItem(R.drawable.con_setting_cloud, R.string.provider_setting_item_title_cloud_input, isCloudInput, "opt_cloud_engine", false, R.string.safe_toast_disable_text).setOnStatusChangedListener(new StatusSettingItem.IOnStatusChangedListener() {
            @Override
            public void onStatusChanged(StatusSettingItem item, boolean status) {
                // Both branches set the static cloud-engine flag on the candidates manager. When
                // an editor is active they also update the engine environment with the editor's
                // package, the new state and the word-log state, then show a toast.
                if (status) {
                    UserLog.addCount(380);
                    UserLog.addCount(882);
                    TextCandidatesViewManager.mCloudEngine = true;
                    OpenWnn engine = manager.getPlusConnector().getOpenWnn();
                    if (engine != null && engine.getCurrentInputEditorInfo() != null) {
                        BaiduImeEngine.setEnvironment(engine.getCurrentInputEditorInfo().packageName, true, engine.mWordLog.isLogOn());
                    }
                    ToastShowHandler.getInstance().showToast(R.string.provider_setting_toast_cloud_input_on);
                } else {
                    UserLog.addCount(422);
                    UserLog.addCount(883);
                    TextCandidatesViewManager.mCloudEngine = false;
                    OpenWnn engine = manager.getPlusConnector().getOpenWnn();
                    if (engine != null && engine.getCurrentInputEditorInfo() != null) {
                        BaiduImeEngine.setEnvironment(engine.getCurrentInputEditorInfo().packageName, false, engine.mWordLog.isLogOn());
                    }

                    ToastShowHandler.getInstance().showToast(R.string.provider_setting_toast_cloud_input_off);
                }
            }
        }).setBadgeName("key_quick_setting_simeji_cloud"));
        items.add(new KeyboardSettingItem().setBadgeName("key_quick_setting_keyboard_layout"));

        items.add(new SettingItem(R.drawable.keyboard_panel_ranking, R.string.behind_menu_ranking, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(462);
                // The first-in flag is cleared before the panel closes and the ranking event is
                // sent.
                SimejiPreference.save(context, "key_ranking_first_in_flag", false);
                // The panel is closed before the engine event, so the requested screen replaces it
                // rather than opening underneath it.
                finish();
                manager.getPlusConnector().getOpenWnn().onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.OPEN_RANKING_ACTIVITY));
            }
        }).setBadgeName("key_quick_setting_simeji_ranking"));

        items.add(new SettingItem(R.drawable.keyboard_panel_copy, R.string.behind_menu_copy_keyboard, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(251);
                finish();
                manager.getPlusConnector().getOpenWnn().onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.SHOW_COPY_KEYBOARD));
            }
        }).setBadgeName("key_quick_setting_copy"));

        items.add(new SettingItem(R.drawable.con_setting_userdictionary, R.string.provider_setting_item_title_dictionary, true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserLog.addCount(889);
                OpenWnn engine = manager.getPlusConnector().getOpenWnn();
                if (engine != null) {
                    finish();
                    Intent intent = new Intent(engine.getApplicationContext(), SettingDictionaryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    engine.startActivity(intent);
                }

            }
        }).setBadgeName("key_quick_setting_dictionary"));
        StatusSettingItem singlecandidateItem =
                new StatusSettingItem(R.drawable.quick_setting_icon_single_line, R.string.preference_single_candidats_line_title, true,
                        "single_candidates_line", true);
        singlecandidateItem.setOnStatusChangedListener(new StatusSettingItem.IOnStatusChangedListener() {
            @Override
            public void onStatusChanged(StatusSettingItem item, boolean status) {
                if (status) {
                    ToastShowHandler.getInstance().showToast(R.string.setting_oneline_toast_on);
                    UserLog.addCount(2244);
                } else {
                    ToastShowHandler.getInstance().showToast(R.string.setting_oneline_toast_off);
                    UserLog.addCount(2245);
                }
                UserLog.addCount(2186);
                // The candidate category preference is refreshed only when an engine is attached.
                // The toast and counts happen either way.
                if (manager.getPlusConnector().getOpenWnn() != null) {
                    manager.getPlusConnector().getCandidatesManager().updateCandCategoryPreference();
                }
            }
        });
        items.add(singlecandidateItem.setBadgeName("key_quick_setting_single_line_candidate_switch"));

        keySoundSettingItem = new KeySoundSettingItem();
        items.add(keySoundSettingItem.setBadgeName("key_sound_hot"));
        // Adds either the real translation item or its placeholder, right after key sound in the
        // grid order.
        loadTranslatctionSettingItem();
        items.add(new OcrSettingItem(context, UserInfoHelper.isPayed(context)));
        items.add(new SettingItem(R.drawable.con_setting_width, R.string.provider_setting_item_title_left_right, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(888);
                OpenWnn engine = manager.getPlusConnector().getOpenWnn();
                // Width adjustment works only in portrait. In landscape or without an engine the
                // click does nothing, not even closing the panel.
                if (engine != null && engine.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    finish();
                    UserLog.addCount(318);
                    // This acts as a toggle: align mode 0 enters right-aligned mode and stores
                    // true, while any other mode returns to full width and stores false.
                    if (KbdSizeAdjustUtils.getInstance().getKbdAlignMode() == 0) {

                        KbdCorrectManager.getInstance().saveBoolPref(App.instance, "key_kbd_size_ajust", true);
                        enterKbdAlignMode(engine);

                    } else {
                        KbdCorrectManager.getInstance().saveBoolPref(App.instance, "key_kbd_size_ajust", false);
                        leaveKbdAlignMode(engine);
                    }

                }
            }
        }).setBadgeName("key_quick_setting_width_adjustment"));

        items.add(widthJustSettingItem = new SettingItem(R.drawable.con_setting_height, R.string.provider_setting_item_title_height, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenWnn engine = manager.getPlusConnector().getOpenWnn();
                if (engine != null) {
                    finish();
                    UserLog.addCount(317);
                    UserLog.addCount(890);
                    // If the keyboard is in an align mode, the height is reset to default and full
                    // width is restored before the size-adjust screen opens.
                    if (KbdSizeAdjustUtils.getInstance().getKbdAlignMode() != 0) {
                        KbdSizeAdjustUtils.setDefaultHeight(engine.getApplicationContext());
                        leaveKbdAlignMode(engine);
                    }
                    engine.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.OPEN_ADJSUT_KBD_SIZE));
                }
            }
        }).setBadgeName("key_quick_setting_keyboard_height"));

        // flick-only is the inverse of the flick toggle preference
        boolean flickFlag = SimejiPreference.getBooleanPreference(context, "flick_toggle", true) == false;
        // The derived value is saved so that the flick-only status item reads it. For example, the
        // default flick_toggle of true stores flick_only as false.
        SimejiPreference.save(context, "flick_only", flickFlag);

        items.add(new StatusSettingItem(R.drawable.con_setting_flick, R.string.provider_setting_item_title_flick_only, true, "flick_only", false)
                .setOnStatusChangedListener(new StatusSettingItem.IOnStatusChangedListener() {
                    @Override
                    public void onStatusChanged(StatusSettingItem item, boolean status) {
                        // Both branches store flick_toggle as the inverse of the new status, then
                        // send CHANGE_KEYBOARD so the keyboard is rebuilt with the new mode.
                        if (status) {
                            if (fromFlickToggleGuide) {
                                UserLog.addCount(658);
                            }
                            UserLog.addCount(657);
                            OpenWnn engine = manager.getPlusConnector().getOpenWnn();
                            if (engine != null) {
                                SimejiPreference.save(engine, "flick_toggle", false);
                                engine.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.CHANGE_KEYBOARD));
                            }
                            ToastShowHandler.getInstance().showToast(R.string.provider_setting_toast_flick_only_on);
                            UserLog.addCount(886);
                        } else {
                            if (fromFlickToggleGuide) {
                                UserLog.addCount(658);
                            }
                            UserLog.addCount(657);
                            OpenWnn engine = manager.getPlusConnector().getOpenWnn();
                            if (engine != null) {
                                SimejiPreference.save(engine, "flick_toggle", true);
                                engine.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.CHANGE_KEYBOARD));
                            }
                            ToastShowHandler.getInstance().showToast(R.string.provider_setting_toast_flick_only_off);
                            UserLog.addCount(887);
                        }
                    }
                }).setBadgeName("key_quick_setting_flick_only"));

        items.add(new SettingItem(R.drawable.keyboard_panel_voice_input, R.string.behind_menu_voice_input, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(116);
                finish();
                manager.getPlusConnector().getOpenWnn().onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.VOICE_INPUT));
            }
        }).setBadgeName("key_quick_setting_voice_input"));

        items.add(
                new StatusSettingItem(R.drawable.setting_kao_switch_icon, R.string.setting_kaomoji_switch, true, "opt_input_kaomoji", true)
                        .setOnStatusChangedListener(new StatusSettingItem.IOnStatusChangedListener() {
                            @Override
                            public void onStatusChanged(StatusSettingItem item, boolean status) {
                                UserLog.addCount(1043);

                                OpenWnn engine = manager.getPlusConnector().getOpenWnn();
                                if (engine != null) {
                                    if (status) {
                                        ToastShowHandler.getInstance().showToast(R.string.setting_kaomoji_toast_on);
                                    } else {
                                        // The confirmation dialog appears only on the first
                                        // disable, because its flag is cleared before showing.
                                        // Later disables only toast.
                                        if (SimejiPreference.getBooleanPreference(context, "key_show_kaomoji_confirm_dialog", true)) {
                                            SimejiPreference.save(context, "key_show_kaomoji_confirm_dialog", false);
                                            DialogConfirm dialog = DialogConfirm.buildKaomojiDialog(context);
                                            Window window = dialog.getWindow();
                                            WindowManager.LayoutParams lp = window.getAttributes();
                                            // The dialog is attached to the keyboard view's window
                                            // token as an attached-dialog type with
                                            // alt-focusable-IM. This lets it show above the
                                            // keyboard, which has no activity window of its own.
                                            lp.token = engine.getInputViewManager().getKeyboardView().getWindowToken();
                                            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                                            window.setAttributes(lp);
                                            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                            dialog.show();

                                            // The panel is closed after the dialog is shown, so
                                            // the dialog stays on screen over the keyboard.
                                            finish();
                                        } else {
                                            ToastShowHandler.getInstance().showToast(R.string.setting_kaomoji_toast_off);
                                        }

                                    }
                                }
                            }
                        }).setBadgeName("key_quick_setting_kaomoji_and_emoji"));

        items.add(
                new StatusSettingItem(R.drawable.setting_funny_convert_switch_icon, R.string.setting_funny_convert_switch, true, "opt_input_funny_convert", true)
                        .setOnStatusChangedListener(new StatusSettingItem.IOnStatusChangedListener() {
                            @Override
                            public void onStatusChanged(StatusSettingItem item, boolean status) {
                                UserLog.addCount(1044);

                                OpenWnn engine = manager.getPlusConnector().getOpenWnn();
                                if (engine != null) {
                                    if (status) {
                                        ToastShowHandler.getInstance().showToast(R.string.setting_funny_convert_toast_on);
                                    } else {
                                        // This follows the same first-disable-only dialog rule as
                                        // the kaomoji toggle, with its own preference flag.
                                        if (SimejiPreference.getBooleanPreference(context, "key_show_funny_convert_confirm_dialog", true)) {
                                            SimejiPreference.save(context, "key_show_funny_convert_confirm_dialog", false);
                                            DialogConfirm dialog = DialogConfirm.buildFunnyConvertDialog(context);
                                            Window window = dialog.getWindow();
                                            WindowManager.LayoutParams lp = window.getAttributes();
                                            lp.token = engine.getInputViewManager().getKeyboardView().getWindowToken();
                                            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                                            window.setAttributes(lp);
                                            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                            dialog.show();

                                            finish();
                                        } else {
                                            ToastShowHandler.getInstance().showToast(R.string.setting_funny_convert_toast_off);
                                        }
                                    }
                                }
                            }
                        }).setBadgeName("key_quick_setting_funny_joke_prediction"));

        // The preference is keyed by the picker activity's class name and defaults to true, so the
        // item shows unless that preference is turned off.
        boolean isUseMushRoom = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("jp.simeji.mushroom.contactpicker.ContactsMushroomActivity", true);
        if (isUseMushRoom) {
            items.add(new ContactPickerSettingItem(context, (OpenWnnSimeji) manager.getPlusConnector().getOpenWnn(), R.drawable.keyboard_panel_contact, R.string.mushroom_select_contact,
                    true).setBadgeName("key_quick_setting_contact_picker"));
        }

        items.add(new SettingItem(R.drawable.keyboard_panel_record_input, R.string.behind_menu_rec_input, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLog.addCount(118);
                String packageName = "jp.simeji.mushroom.recordinput";
                // If the record-input package is not installed, its market details page opens in a
                // new task and the method returns without closing the panel.
                try {
                    context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
                // The panel is closed only when the package exists, and the record activity is
                // then invoked directly through the engine.
                finish();
                ((OpenWnnSimeji) manager.getPlusConnector().getOpenWnn()).invokeMushroomDirect("jp.simeji.mushroom.recordinput.RecordInputActivity", packageName);
            }
        }).setBadgeName("key_quick_setting_rec_input"));

        items.add(new SettingItem(R.drawable.con_setting_detail, R.string.provider_setting_item_title_setting_detail, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenWnn engine = manager.getPlusConnector().getOpenWnn();

                finish();
                UserLog.addCount(895);
                // Without an engine, the home activity is started directly in a new task with the
                // arg_tab extra set to 4.
                if (engine != null) {
                    engine.onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.LAUNCH_SETTINGS));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(manager.getContext(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("arg_tab", 4);
                    manager.getContext().startActivity(intent);
                }
            }
        }).setBadgeName("key_quick_setting_detail_setting"));

    }

    private void loadTranslatctionSettingItem() {
        // Paid users get the real translation item. Others get a placeholder under a separate
        // badge name, whose preference key onSharedPreferenceChanged watches.
        if (CloudTranslationManager.getInstance().isPayed()) {
            items.add(new TranslationSettingItem().setBadgeName("key_quick_setting_translation"));
        } else {
            items.add(new FakeTranslationSettingItem().setBadgeName("key_is_fake_translaction"));
        }
    }

    /**
     * The alignment is saved first, then the keyboard is refreshed to apply it, and then the
     * layout event is sent. leaveKbdAlignMode follows the same order in reverse.
     */
    final void enterKbdAlignMode(OpenWnn ime) {
        KbdSizeAdjustUtils.alignRight(ime.getApplicationContext(), true);
        KbdSizeAdjustUtils.refreshKbd(ime);
        ime.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.OPEN_ALIGN_KBD_LAYOUT));
    }

    final void leaveKbdAlignMode(OpenWnn ime) {
        KbdSizeAdjustUtils.alignFull(ime.getApplicationContext());
        KbdSizeAdjustUtils.refreshKbd(ime);
        ime.onEvent(new OpenWnnEvent(OpenWnnSimejiEvent.CLOSE_ALIGN_KBD_LAYOUT));
    }

    @Override
    public void onUpdateTheme() {
        super.onUpdateTheme();
        // The repaint runs on the UI thread and is skipped when the view was never built or has
        // been trimmed. The background, the adapter and every item then pick up the current theme.
        ThreadManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                if (rootView != null) {
                    rootView.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getQuickSettingBackgroundColor(getPlusManager().getContext()));
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (items != null) {
                        Context context = getPlusManager().getContext();
                        for (SettingItem item : items) {
                            item.updateTheme(context);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void trimMemory(int level) {
        // This drops the views and items so they can be collected. The next getInputView rebuilds
        // all of them.
        items = null;
        rootView = null;
        settingMain = null;
        quickContent = null;
        adapter = null;
    }

    @Override
    public void statistic() {
        UserLog.addCount(378);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // A change to the placeholder translation key is routed into the same badge handling as a
        // launcher click.
        if ("key_is_fake_translaction".equals(s)) {
            onClicked();
        }
    }

    boolean isMusicOpen = false;

    /**
     * The width-adjustment hint is shown at most once, only after a really-shown badge and not
     * during an openSetting launch. The shown-flag is saved before the screen check, so an
     * out-of-range device never checks again. For example, 1080x1920 at 440 dpi gives sqrt(2.45^2
     * + 4.36^2) ≈ 5.0 inches, which passes every bound.
     */
    private void isShowWidthJust(Context context) {
        if (!isMusicOpen) {
            if (bReallyShow) {
                bReallyShow = false;
                if (!SimejiPreference.getBoolean(App.instance, "key_first_adjustment_show", false)) {
                    SimejiPreference.save(App.instance, "key_first_adjustment_show", true);
                    DisplayMetrics d = context.getResources().getDisplayMetrics();
                    double screenInches = Math.sqrt(Math.pow(d.widthPixels / d.xdpi, 2) + Math.pow(d.heightPixels / d.ydpi, 2));
                    if (screenInches < 4.8 || screenInches > 6.0 || d.heightPixels < 1280 || d.widthPixels < 720) {
                        return;
                    }
                    // The provider is closed first, and the hint is then posted to the UI thread,
                    // so it shows on the bare keyboard.
                    PlusManager.getInstance().closeCurrentProvider();
                    PlusManager.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OpenWnnSimeji instance = OpenWnnSimeji.getInstance();
                            if (instance != null) {
                                ((SimejiSoftKeyboard) instance.getInputViewManager()).showWidthAdjustmentHint();
                            }
                        }
                    });
                }
            }
        }
    }
}
