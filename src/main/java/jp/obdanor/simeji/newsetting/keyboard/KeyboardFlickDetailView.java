/*
 * Shows the flick-input settings panel and keeps it in sync with stored settings. It reads each
 * value from ConfigChangeListener, falling back to defaults or preferences, and writes every
 * change back through the listener together with key_iskeyboard_refresh. A grid of color and
 * picture buttons, indexed by BUTTONS_ID, chooses the flick style. The chosen index is saved to
 * theme preferences and to the current local skin record. Picture buttons show a lock mask for
 * unpaid users unless the invite manager has unlocked them. While the view is attached it listens
 * for session changes and rebuilds every button image when one arrives.
 */
package jp.obdanor.simeji.newsetting.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.ISessionListener;
import com.baidu.passport.SessionManager;
import com.baidu.passport.entity.User;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.cloudservices.CloudServiceLoginActivity;
import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.cloudservices.guide.CloudServiceGuideDialog;
import jp.obdanor.simeji.cloudservices.guide.CloudServiceGuideDialog.CloudDialogListener;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.inviteuser.InviteFlickLockDialog;
import jp.obdanor.simeji.inviteuser.InviteUserDataManager;

public class KeyboardFlickDetailView extends LinearLayout implements ISessionListener {
    public static final int LANGUAGE_EN = 1;
    private Animation mShow;
    private LinearLayout mDetail;
    /**
     * Filled by init in BUTTONS_ID order, so mButtons[i] and BUTTONS_ID[i] always describe the
     * same button. The index i is also the value saved as the flick color index.
     */
    ImageButton[] mButtons;
    /**
     * Kept as a field because the toggle row's click handler enables or disables it to follow the
     * toggle checkbox.
     */
    SeekBar durationBar;
    /**
     * Any value other than LANGUAGE_JA selects the preference keys ending in _en. Only LANGUAGE_EN
     * hides the toggle and duration rows.
     */
    int mLanguage;
    public static final int LANGUAGE_JA = 0;
    /**
     * May be null. Reads then fall back to defaults or preferences, and setting changes are not
     * written back, except the one preference write in the popup-all branch.
     */
    ConfigChangeListener listener;
    /**
     * Used to start the login activity from the guide dialog. The dialog itself is built from this
     * context's application context.
     */
    Context mContext;

    /**
     * Defaults the panel to the Japanese keyboard's preference keys.
     */
    public KeyboardFlickDetailView(Context context, ConfigChangeListener listener) {
        this(context, LANGUAGE_JA, listener);
    }

    /**
     * listener and mLanguage are set before init because init reads both. The session listener is
     * registered while the view is attached to a window, after mButtons exists.
     */
    public KeyboardFlickDetailView(Context context, int language, ConfigChangeListener listener) {
        super(context);
        this.listener = listener;
        mContext = context;
        LayoutInflater _inflater = LayoutInflater.from(context);
        // Inflated without a parent; the layout params are supplied when it is added to this view
        // below.
        View _view = _inflater.inflate(R.layout.setting_keyboard_flick_detail, null);
        mLanguage = language;
        mShow = AnimationUtils.loadAnimation(context, R.anim.detail_show);
        mShow.setFillAfter(true);
        init(_view);
        LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(_view, _params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so session callbacks arrive only
        // while this view is attached. By then init has already filled mButtons.
        SessionManager.getSession(App.instance).registerSessionListener(this);
        // Catches up on any login or logout while the view was detached.
        onSessionChanged(0, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before calling super so that no session callback reaches a view that is
        // being torn down.
        SessionManager.getSession(App.instance).unregisterSessionListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Fills every row from stored values, then binds each row to the shared click handler. It
     * stores each row's CheckBox in that row's tag, so onClick can flip the box directly. Whenever
     * listener is present, its value overrides the preference or the hard default.
     */
    private void init(View _view) {
        LinearLayout durationContainer = (LinearLayout) _view.findViewById(R.id.flicktoggle_duration_container);
        LinearLayout toggle = (LinearLayout) _view.findViewById(R.id.setting_keyboard_flick_toggle);
        // The hidden rows' values are still loaded below, so for English durationBar's enabled
        // state still follows flick_toggle.
        if (mLanguage == LANGUAGE_EN) {
            toggle.setVisibility(View.GONE);
            durationContainer.setVisibility(View.GONE);
        }
        Resources _resource = getResources();
        String key = _resource.getString(R.string.preference_keyboard_simeji_ja_flick);
        String title = _resource.getString(R.string.keyboard_setting_detail);
        mDetail = (LinearLayout) _view.findViewById(R.id.setting_keybaord_flick_detail_container);
        LinearLayout flickToggle = (LinearLayout) _view.findViewById(R.id.setting_keyboard_flick_toggle);
        flickToggle.setOnClickListener(mClick);
        // Takes the second child of the row as its checkbox. The layout must keep the checkbox in
        // that position, or the cast fails.
        CheckBox _check = (CheckBox) flickToggle.getChildAt(1);
        // checked is reused later to set whether durationBar starts enabled.
        boolean checked = SimejiPreference.getBooleanPreference(getContext(), "flick_toggle", true);
        if (listener != null) {
            checked = listener.getBoolean("flick_toggle", true);
        }
        _check.setChecked(checked);
        flickToggle.setTag(_check);
        LinearLayout flickShow = (LinearLayout) _view.findViewById(R.id.setting_keyboard_flick_show);
        flickShow.setOnClickListener(mClick);
        _check = (CheckBox) flickShow.getChildAt(1);
        String prefKey = "show_flick";
        // A separate key per language lets the Japanese and English keyboards keep their own show
        // setting.
        if (mLanguage != LANGUAGE_JA) {
            prefKey = "show_flick_en";
        }
        boolean check = SimejiPreference.getBooleanPreference(getContext(), prefKey, true);
        if (listener != null) {
            check = listener.getBoolean(prefKey, true);
        }
        _check.setChecked(check);
        flickShow.setTag(_check);
        LinearLayout flickPoup = (LinearLayout) _view.findViewById(R.id.setting_keyboard_flick_popup);
        flickPoup.setOnClickListener(mClick);
        _check = (CheckBox) flickPoup.getChildAt(1);
        prefKey = "popup_flicks";
        if (mLanguage != LANGUAGE_JA) {
            prefKey = "popup_flicks_en";
        }
        // Both popup options default to false, and nothing is read from preferences for them when
        // listener is null.
        check = false;
        if (listener != null) {
            check = listener.getBoolean(prefKey, false);
        }
        _check.setChecked(check);
        flickPoup.setTag(_check);
        LinearLayout flickPoupAll = (LinearLayout) _view.findViewById(R.id.setting_keyboard_flick_popup_all);
        flickPoupAll.setOnClickListener(mClick);
        _check = (CheckBox) flickPoupAll.getChildAt(1);
        prefKey = "popup_all_flicks";
        if (mLanguage != LANGUAGE_JA) {
            prefKey = "popup_all_flicks_en";
        }
        check = false;
        if (listener != null) {
            check = listener.getBoolean(prefKey, false);
        }
        _check.setChecked(check);
        flickPoupAll.setTag(_check);

        final TextView _value1 = (TextView) _view.findViewById(R.id.setting_keyboard_jflick_sensitivity_size);
        SeekBar _bar1 = (SeekBar) _view.findViewById(R.id.setting_keyboard_jflick_sensitivity_bar);
        _bar1.setMax(100);
        // The default is the flick_range dimension converted to pixels. For non-Japanese languages
        // the stored preference is read first, and the listener value, when present, wins over
        // both.
        int value = _resource.getDimensionPixelSize(R.dimen.flick_range);
        prefKey = "flick_range";
        if (mLanguage != LANGUAGE_JA) {
            prefKey = "flick_range_en";
            value = SimejiPreference.getIntPreference(getContext(), prefKey, value);
        }
        if (listener != null) {
            value = listener.getInt(prefKey, value);
        }
        // setProgress runs before the change listener is attached, so loading the initial value
        // does not write it back.
        _bar1.setProgress(value);
        _value1.setText(String.valueOf(value));

        _bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress of 10 or less is shown and saved as 10. For example, dragging to 4
                // writes 10 under the key, although the bar thumb stays at 4.
                if (progress <= 10) {
                    progress = 10;
                }
                String prefKey = "flick_range";
                _value1.setText(String.valueOf(progress));
                if (mLanguage != LANGUAGE_JA) {
                    prefKey = "flick_range_en";
                }
                // Writes on every progress step while dragging, not only when the drag ends.
                if (listener != null) {
                    listener.updateInt(prefKey, progress);
                }
            }
        });

        final TextView _valueDuration = (TextView) _view.findViewById(R.id.setting_keyboard_jflicktoggle_duration);
        durationBar = (SeekBar) _view.findViewById(R.id.setting_keyboard_jflicktoggle_duration_bar);
        // The range is 0 to 2000 with a default of 480. There is no lower clamp, so 0 is shown and
        // saved as 0.
        durationBar.setMax(2000);
        int duration = 480;
        if (listener != null) {
            duration = listener.getInt("key_flicktoggleduration", 480);
        }
        durationBar.setProgress(duration);
        _valueDuration.setText(String.valueOf(duration));
        // Starts enabled only when the flick toggle value loaded above is on.
        durationBar.setEnabled(checked);
        durationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                _valueDuration.setText(String.valueOf(progress));
                if (listener != null) {
                    listener.updateInt("key_flicktoggleduration", progress);
                }
            }
        });

        // The saved index into BUTTONS_ID, default 5. An index outside 0 to BUTTONS_ID.length - 1
        // leaves no button selected.
        int selectedColor = SimejiPreference.getIntAboutThemePreference(getContext(), "flick_pref_color_index", 5);

        Logging.D("keyboardFlickDetailView", "selectedColor " + selectedColor);

        mButtons = new ImageButton[BUTTONS_ID.length];
        for (int i = 0; i < BUTTONS_ID.length; i++) {
            mButtons[i] = (ImageButton) _view.findViewById(BUTTONS_ID[i]);
            mButtons[i].setOnClickListener(mClick);
            // Replaces picture buttons' images according to their lock state. Color buttons keep
            // the image from the layout.
            initCloudFlickButton(mButtons[i], BUTTONS_ID[i]);
            if (i == selectedColor) {
                mButtons[i].setSelected(true);
            } else {
                mButtons[i].setSelected(false);
            }
        }
    }

    /**
     * Sets a picture button's image to the lock mask when the user has not paid and the invite
     * manager has not unlocked this button's index; otherwise it sets the normal selector. The
     * index comes from scanning BUTTONS_ID for the id, and an id not in the array gives -1. Called
     * from init, from the invite dialog's refresh callback and from both session callbacks.
     */
    final void initCloudFlickButton(ImageButton button, int buttonResId) {
        int index = -1;
        for (int i = 0; i < BUTTONS_ID.length; i++) {
            if (buttonResId == BUTTONS_ID[i]) {
                index = i;
            }
        }
        if (!UserInfoHelper.isPayed(getContext())) {
            if (!InviteUserDataManager.getInstance().containFlick(getContext(), index)) {
                //未付费且未通过邀请解锁
                int backId = 0;
                switch (buttonResId) {
                    case R.id.setting_jflick_pic_neko:
                    case R.id.setting_jflick_pic_candy:
                    case R.id.setting_jflick_pic_heart:
                    case R.id.setting_jflick_pic_watermelon:
                    case R.id.setting_jflick_pic_buli:
                    case R.id.setting_jflick_pic_yiqi:
                    case R.id.setting_jflick_pic_jojo:
                    case R.id.setting_jflick_pic_nekosi:
                        backId = R.drawable.setting_flick_bk_mask_lock;
                        break;
                    default:
                        backId = 0;
                        break;
                }
                // backId stays 0 for color buttons, so their image is never replaced in either
                // branch.
                if (backId != 0) {
                    button.setImageResource(backId);
                }
                return;
            }
        }

        //已付费或已通过邀请解锁
        int backId = 0;
        switch (buttonResId) {
            case R.id.setting_jflick_pic_neko:
            case R.id.setting_jflick_pic_candy:
            case R.id.setting_jflick_pic_heart:
            case R.id.setting_jflick_pic_watermelon:
            case R.id.setting_jflick_pic_buli:
            case R.id.setting_jflick_pic_yiqi:
            case R.id.setting_jflick_pic_jojo:
            case R.id.setting_jflick_pic_nekosi:
                backId = R.drawable.setting_keyboard_detail_color_selector;
                break;
            default:
                backId = 0;
                break;
        }
        if (backId != 0) {
            button.setImageResource(backId);
        }
        return;
    }

    /**
     * A single handler for color buttons, picture buttons and setting rows, dispatched on the
     * clicked view's id. Each setting row flips the CheckBox held in its tag, because the click
     * lands on the row and not on the box. It then writes the new state and a refresh request
     * through the listener.
     */
    private OnClickListener mClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_jflick_color_warm:
                case R.id.setting_jflick_color_girl:
                case R.id.setting_jflick_color_pink:
                case R.id.setting_jflick_color_luxury:
                case R.id.setting_jflick_color_boy:
                case R.id.setting_jflick_color_blue:
                case R.id.setting_jflick_color_trad:
                case R.id.setting_jflick_color_sexy:
                case R.id.setting_jflick_color_gray:
                case R.id.setting_jflick_color_black:
                case R.id.setting_jflick_color_royalblue:
                    selectFlick(v.getId());
                    break;
                case R.id.setting_jflick_pic_neko:
                case R.id.setting_jflick_pic_candy:
                case R.id.setting_jflick_pic_heart:
                case R.id.setting_jflick_pic_watermelon:
                case R.id.setting_jflick_pic_buli:
                case R.id.setting_jflick_pic_yiqi:
                case R.id.setting_jflick_pic_jojo:
                case R.id.setting_jflick_pic_nekosi:
                    // Paid users can select any picture directly. Otherwise the clicked id is
                    // located in BUTTONS_ID and its index is checked against the invite unlock
                    // list. An unlocked index selects the picture. A locked one opens the
                    // invitation dialog when canShowFlick is true, and the login guide dialog when
                    // it is false.
                    if (!UserInfoHelper.isPayed(getContext())) {
                        boolean isLocked = true;
                        for (int i = 0; i < BUTTONS_ID.length; i++) {
                            if (v.getId() == BUTTONS_ID[i]) {
                                if (InviteUserDataManager.getInstance().canShowFlick(getContext())) {
                                    List<Integer> mList = InviteUserDataManager.getInstance().getFlickList(getContext());
                                    // A null unlock list counts as locked, so the matching dialog
                                    // opens instead of a selection.
                                    isLocked = !(mList != null && mList.contains(i));
                                    if (isLocked) {
                                        showInvitationFlickDialog(i);
                                    } else {
                                        selectFlick(v.getId());
                                    }
                                } else {
                                    List<Integer> mList = InviteUserDataManager.getInstance().getFlickList(getContext());
                                    isLocked = !(mList != null && mList.contains(i));
                                    if (isLocked) {
                                        showFlickDialog();
                                    } else {
                                        selectFlick(v.getId());
                                    }
                                }

                                // Leaves the search loop once the matching id has been handled.
                                break;
                            }
                        }
                    } else {
                        selectFlick(v.getId());
                    }
                    break;
                case R.id.setting_keyboard_flick_toggle:
                    CheckBox _toggle = (CheckBox) v.getTag();
                    _toggle.setChecked(!_toggle.isChecked());
                    // Keeps the duration bar usable only while toggle mode is on, matching the
                    // state set in init.
                    durationBar.setEnabled(_toggle.isChecked());
                    if (listener != null) {
                        listener.updateBoolean("flick_toggle", _toggle.isChecked());
                        listener.updateBoolean("key_iskeyboard_refresh", true);
                    }
                    break;
                case R.id.setting_keyboard_flick_popup:
                    CheckBox _popup = (CheckBox) v.getTag();
                    _popup.setChecked(!_popup.isChecked());
                    String prefKey = "popup_flicks";
                    if (mLanguage != LANGUAGE_JA) {
                        prefKey = "popup_flicks_en";
                    }
                    if (listener != null) {
                        listener.updateBoolean(prefKey, _popup.isChecked());
                        listener.updateBoolean("key_iskeyboard_refresh", true);
                    }
                    break;
                case R.id.setting_keyboard_flick_popup_all:
                    CheckBox _popupAll = (CheckBox) v.getTag();
                    _popupAll.setChecked(!_popupAll.isChecked());
                    prefKey = "popup_all_flicks";
                    if (mLanguage != LANGUAGE_JA) {
                        prefKey = "popup_all_flicks_en";
                    }
                    // Sets the refresh flag through preferences as well as through the listener,
                    // so the flag is written even when listener is null.
                    SimejiPreference.setIsKeyboardRefresh(getContext(), true);
                    if (listener != null) {
                        listener.updateBoolean(prefKey, _popupAll.isChecked());
                        listener.updateBoolean("key_iskeyboard_refresh", true);
                    }
                    break;

                case R.id.setting_keyboard_flick_show:
                    CheckBox show = (CheckBox) v.getTag();
                    show.setChecked(!show.isChecked());
                    prefKey = "show_flick";
                    if (mLanguage != LANGUAGE_JA) {
                        prefKey = "show_flick_en";
                    }
                    if (listener != null) {
                        listener.updateBoolean(prefKey, show.isChecked());
                        listener.updateBoolean("key_iskeyboard_refresh", true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each id's position is the saved flick index. For example, index 5 is the blue color, which
     * is init's default. Color and picture ids are interleaved, and the invite unlock list uses
     * the same positions, so reordering this array changes what every saved index means.
     */
    final static int[] BUTTONS_ID = {
            R.id.setting_jflick_color_warm,
            R.id.setting_jflick_color_girl,
            R.id.setting_jflick_color_pink,
            R.id.setting_jflick_color_luxury,

            R.id.setting_jflick_color_boy,
            R.id.setting_jflick_color_blue,
            R.id.setting_jflick_color_trad,
            R.id.setting_jflick_color_sexy,

            R.id.setting_jflick_color_gray,
            R.id.setting_jflick_color_black,
            R.id.setting_jflick_pic_neko,
            R.id.setting_jflick_pic_candy,

            R.id.setting_jflick_pic_heart,
            R.id.setting_jflick_pic_watermelon,
            R.id.setting_jflick_color_royalblue,
            R.id.setting_jflick_pic_buli,

            R.id.setting_jflick_pic_yiqi,
            R.id.setting_jflick_pic_jojo,
            R.id.setting_jflick_pic_nekosi
    };

    /**
     * Marks the button with this id as selected and clears all the others. It saves the button's
     * index as both the current and the previous color index, records the index on the current
     * local skin, and requests a keyboard refresh. An id not in BUTTONS_ID clears every button and
     * saves nothing. The usage counter is incremented on every call.
     */
    final void selectFlick(int id) {
        for (int i = 0; i < BUTTONS_ID.length; i++) {
            if (id == BUTTONS_ID[i]) {
                mButtons[i].setSelected(true);
                int selectedColor = SimejiPreference.getIntAboutThemePreference(getContext(), "flick_pref_color_index", 5);
                SimejiPreference.saveIntAboutThemePreference(getContext(), "flick_prev_pref_color_index", i);
                SimejiPreference.saveIntAboutThemePreference(getContext(), "flick_pref_color_index", i);
                String id1 = SimejiMutiPreference.getString(getContext(), "key_local_skinid", null);
                // Stores the index on the skin record whose id is held under key_local_skinid, so
                // the choice stays with that skin.
                new LocalSkinOperator(getContext()).updateSkinFlick(id1, i);
                if (listener != null) {
                    listener.updateBoolean("key_iskeyboard_refresh", true);
                }
            } else {
                mButtons[i].setSelected(false);
            }
        }
        UserLog.addCount(getContext(), 2285);
    }

    /**
     * Shown to an unpaid user who taps a locked picture while the invite flow is unavailable. OK
     * dismisses the dialog and starts the login activity; Cancel only dismisses. Each button
     * records its own usage count.
     */
    final void showFlickDialog() {
        final CloudServiceGuideDialog flickDialog = CloudServiceGuideDialog.getFlickDialog(mContext.getApplicationContext());
        flickDialog.setListener(new CloudDialogListener() {
            @Override
            public void onOk() {
                flickDialog.dismiss();
                Intent intent = CloudServiceLoginActivity.newIntent(mContext);
                // FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity, and
                // starting an activity from another kind of context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                UserLog.addCount(1198);
            }

            @Override
            public void onCancel() {
                flickDialog.dismiss();
                UserLog.addCount(1197);
            }
        });

        Window window = flickDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is built from the application context, so it borrows this view's window token
        // and is typed as an attached dialog to appear over it. getWindowToken returns null while
        // the view is detached.
        params.token = getWindowToken();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(params);
        // Keeps the dialog window from taking over the input method's focus behaviour.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        flickDialog.show();
    }

    /**
     * Shows the invite unlock dialog for the button at index flickId. When the dialog reports a
     * refresh, only that button's image is rebuilt, which switches it from the lock mask to the
     * selector once it is unlocked. The window setup below matches showFlickDialog.
     */
    public void showInvitationFlickDialog(final int flickId) {
        final InviteFlickLockDialog dialog = new InviteFlickLockDialog(getContext(), null, 2);
        dialog.showDialog(flickId, new InviteFlickLockDialog.Listener() {
            @Override
            public void doRefresh() {
                initCloudFlickButton(mButtons[flickId], BUTTONS_ID[flickId]);
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.token = getWindowToken();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }

    @Override
    public void onSessionChanged(int state, Exception e) {
        for (int x = 0; x < BUTTONS_ID.length; x++) {
            if (mButtons[x] != null) {
                initCloudFlickButton(mButtons[x], BUTTONS_ID[x]);
            }
        }
    }

    @Override
    public void onUserInfoChanged(User user) {
        for (int x = 0; x < BUTTONS_ID.length; x++) {
            if (mButtons[x] != null) {
                initCloudFlickButton(mButtons[x], BUTTONS_ID[x]);
            }
        }
    }
}
