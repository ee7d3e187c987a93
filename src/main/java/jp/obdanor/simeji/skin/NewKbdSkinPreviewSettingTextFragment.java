/*
 * Shows and handles the key-top text color and flick color pickers inside a skin preview, and
 * reports each choice to the parent fragment, which is cast to NewKbdSkinPreviewFragment.
 * onCreateView builds both button sets from the parent's current selections, and hides the flick
 * section unless the stored keyboard layout is a flick layout. onResume redraws the picture flick
 * buttons as locked or unlocked. The first time it runs, it may also start a background fetch of
 * invitation data that offers an unlock dialog. Picking a locked picture flick opens an invite or
 * purchase dialog, and dismissing the invite dialog without unlocking falls back to flick index 5.
 * The has*Log flags survive recreation through the saved state, so each usage count is added at
 * most once per screen.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;
import jp.obdanor.simeji.inviteuser.InvitationData;
import jp.obdanor.simeji.inviteuser.InvitationDataParser;
import jp.obdanor.simeji.inviteuser.InviteFlickLockDialog;
import jp.obdanor.simeji.inviteuser.InviteFlickUnlockListDialog;
import jp.obdanor.simeji.inviteuser.InviteUserDataManager;
import jp.obdanor.simeji.util.UserLogIntent;

public class NewKbdSkinPreviewSettingTextFragment extends Fragment {

    Context mContext;

    private static final String SAVE_HAS_TEXT_LOG = "save_has_text_log";
    private static final String SAVE_HAS_FLICK_LOG = "save_has_flick_log";
    private static final String SAVE_HAS_SOUND_LOG = "save_has_sound_log";

    private SharedPreferences mColorPreferences;

    boolean hasTextLog = false;
    boolean hasFlickLog = false;
    private boolean hasSoundLog = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getContext() is overridden below to return the parent fragment's context, so the parent
        // must already be attached here.
        mContext = getContext();
        View layout = inflater.inflate(R.layout.fragment_new_kbd_skin_preview_setting_text, container, false);
        initColorKey(layout);
        initFlickColor(layout);
        // Runs after initFlickColor, so the flick buttons and listeners exist even when this step
        // hides their section.
        processFlickColorView(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each flag starts false and is restored only from a saved bundle, so a new screen counts
        // again while a rotated one does not.
        hasTextLog = false;
        if (savedInstanceState != null) {
            hasTextLog = savedInstanceState.getBoolean(SAVE_HAS_TEXT_LOG, false);
        }
        hasFlickLog = false;
        if (savedInstanceState != null) {
            hasFlickLog = savedInstanceState.getBoolean(SAVE_HAS_FLICK_LOG, false);
        }
        hasSoundLog = false;
        if (savedInstanceState != null) {
            hasSoundLog = savedInstanceState.getBoolean(SAVE_HAS_SOUND_LOG, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putBoolean(SAVE_HAS_TEXT_LOG, hasTextLog);
        out.putBoolean(SAVE_HAS_FLICK_LOG, hasFlickLog);
        out.putBoolean(SAVE_HAS_SOUND_LOG, hasSoundLog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that lock icons reflect any payment or invite unlock made while
        // the fragment was paused.
        for (int i = 0; i < BUTTONS_ID.length; i++) {
            initCloudFlickButton(mFlickButtons[i], BUTTONS_ID[i]);
        }
        // The field starts true and is not saved, so the unlock offer is tried once per fragment
        // instance, including once after recreation.
        if(showUnlockFlick) {
            showUnlockFlick();
            showUnlockFlick = false;
        }
    }

    private void processFlickColorView(View layout) {
        String keyboardStyle = mContext.getString(R.string.keyboard_simeji_ja_default_id);
        // The stored value is a resource name, which falls back to the default style name string
        // when nothing is saved.
        keyboardStyle = SimejiPreference.load(mContext, "keyboard_ja_style", keyboardStyle);
        if(isAdded()) {
            // An unknown name gives 0, which the next check maps to the simple flick layout, so
            // the flick section stays visible.
            int resId = getResources().getIdentifier(keyboardStyle, "xml",
                    "com.talrabex.android.input.simeji");
            if (resId == 0) {
                resId = R.xml.keyboard_simeji_flick;
            }
            // When the simple key-top preference is false, the simple flick layout is swapped for
            // the complex one. Both still count as flick layouts in the check that follows.
            if(resId == R.xml.keyboard_simeji_flick && !SimejiPreference.load(mContext, "flick_simple_keytop", true)) {
                resId = R.xml.keyboard_simeji_flick_complex;
            }
            // Every other layout hides both the divider line and the flick picker.
            if(resId != R.xml.keyboard_simeji_flick && resId != R.xml.keyboard_simeji_flick_complex) {
                layout.findViewById(R.id.setting_flick_line).setVisibility(View.GONE);
                layout.findViewById(R.id.setting_flick_layout).setVisibility(View.GONE);
            }

        }
    }

    private void initColorKey(View layout) {
        final int BUTTON_MAX = 9;
        // This order must match colorKeyId position by position, because button i is tagged with
        // color i.
        final int mColorKeyButtonsID[] = { R.id.setting_keytop_color_white,
                R.id.setting_keytop_color_gray, R.id.setting_keytop_color_black,
                R.id.setting_keytop_color_brown, R.id.setting_keytop_color_dark_blue,
                R.id.setting_keytop_color_light_red, R.id.setting_keytop_color_red,
                R.id.setting_keytop_color_blue, R.id.setting_keytop_color_orange};
        final Resources res = getResources();
        final int colorKeyId[] = { res.getColor(R.color.keytop_color_white),
                res.getColor(R.color.keytop_color_gray), res.getColor(R.color.keytop_color_black),
                res.getColor(R.color.keytop_color_brown),
                res.getColor(R.color.keytop_color_dark_blue),
                res.getColor(R.color.keytop_color_light_red),
                res.getColor(R.color.keytop_color_red),
                res.getColor(R.color.keytop_color_blue),
                res.getColor(R.color.keytop_color_orange)};

        mKeytopColorButtons = new ImageButton[BUTTON_MAX];
        for (int i = 0; i < mKeytopColorButtons.length; i++) {
            mKeytopColorButtons[i] = (ImageButton) layout.findViewById(mColorKeyButtonsID[i]);
            mKeytopColorButtons[i].setOnClickListener(mClickChangeKeytopColor);
            // The tag holds the resolved ARGB color, not a resource id. The click listener reads
            // it back as the chosen color.
            mKeytopColorButtons[i].setTag(colorKeyId[i]);
        }
        // If the parent's text color matches none of the nine colors, no button starts out
        // selected.
        mSelectedColor=getHolderFragment().getTextSelectedColor();
        for(int i=0;i<colorKeyId.length;i++){
            if(mSelectedColor==colorKeyId[i]){
                mKeytopColorButtons[i].setSelected(true);
            }
        }
    }

    private void initFlickColor(View layout) {
        // This is an index into BUTTONS_ID, not a color value. For example, 5 selects
        // setting_jflick_color_blue.
        int selectedColor = getHolderFragment().getFlickSelectedColor();
        Logging.D("keyboardFlickDetailView", "selectedColor " + selectedColor);

        mFlickButtons = new ImageButton[BUTTONS_ID.length];
        for (int i = 0; i < BUTTONS_ID.length; i++) {
            mFlickButtons[i] = (ImageButton) layout.findViewById(BUTTONS_ID[i]);
            mFlickButtons[i].setOnClickListener(mClick);
            if (i == selectedColor) {
                mFlickButtons[i].setSelected(true);
            } else {
                mFlickButtons[i].setSelected(false);
            }
        }
    }

    /**
     * Holds the last applied key-top color, so a repeated click on the current color is ignored.
     */
    int mSelectedColor = Color.WHITE;

    /**
     * Sends two broadcasts, a user-log intent and one carrying a segment code, then applies the
     * color from the view's tag.
     */
    private View.OnClickListener mClickChangeKeytopColor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setAction("skin_userlog_broadcast");
            int logColor = UserLog.SKIN_PREVIEW_COLOR_WHITE;
            // Brown, dark blue and light red have no case here. They send the default white log
            // value and an intent without the segment extra.
            switch (v.getId()) {
                case R.id.setting_keytop_color_white:
                    logColor = UserLog.SKIN_PREVIEW_COLOR_WHITE;
                    intent.putExtra("skin_userlog_segment_key", 263);
                    break;
                case R.id.setting_keytop_color_gray:
                    logColor = UserLog.SKIN_PREVIEW_COLOR_GRAY;
                    intent.putExtra("skin_userlog_segment_key", 264);
                    break;
                case R.id.setting_keytop_color_black:
                    logColor = UserLog.SKIN_PREVIEW_COLOR_BLACK;
                    intent.putExtra("skin_userlog_segment_key", 265);
                    break;
                case R.id.setting_keytop_color_red:
                    logColor = UserLog.SKIN_PREVIEW_COLOR_RED;
                    intent.putExtra("skin_userlog_segment_key", 322);
                    break;
                case R.id.setting_keytop_color_orange:
                    logColor = UserLog.SKIN_PREVIEW_COLOR_ORANGE;
                    intent.putExtra("skin_userlog_segment_key", 323);
                    break;
                case R.id.setting_keytop_color_blue:
                    logColor = UserLog.SKIN_PREVIEW_COLOR_BLUE;
                    intent.putExtra("skin_userlog_segment_key", 324);
                    break;
            }
            UserLogIntent.sendUserLogItentByBroadcast(App.instance, logColor);
            mContext.sendBroadcast(intent);

            try {
                final int color = (Integer) v.getTag();
                if (mSelectedColor != color) {
                    // Only the first real color change on this screen adds the usage count.
                    // hasTextLog is then kept in the saved state.
                    if (!hasTextLog) {
                        UserLog.addCount(getActivity(), 1052);
                        hasTextLog = true;
                    }
                    mSelectedColor = color;
                    Logging.D(TAG, "color is :" + mSelectedColor);
                    // Clears all nine buttons before selecting v, so exactly one key-top button
                    // stays highlighted.
                    resetKeytopColorButtons();
                    v.setSelected(true);
                    getHolderFragment().onTextColorSelected(mSelectedColor);
                }
            } catch (OutOfMemoryError e) {
            }
        }
    };

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Counts the first flick tap per screen, even when the tapped flick is already
            // selected.
            if (!hasFlickLog) {
                UserLog.addCount(getActivity(), 1054);
                hasFlickLog = true;
            }
            // The case list names all nineteen BUTTONS_ID entries, so every flick button reaches
            // the selection loop.
            switch (v.getId()) {
                case R.id.setting_jflick_color_warm:
                case R.id.setting_jflick_color_girl:
                case R.id.setting_jflick_pic_neko:
                case R.id.setting_jflick_pic_candy:
                case R.id.setting_jflick_pic_heart:
                case R.id.setting_jflick_pic_watermelon:
                case R.id.setting_jflick_color_pink:
                case R.id.setting_jflick_color_luxury:
                case R.id.setting_jflick_color_boy:
                case R.id.setting_jflick_color_blue:
                case R.id.setting_jflick_color_trad:
                case R.id.setting_jflick_color_sexy:
                case R.id.setting_jflick_color_gray:
                case R.id.setting_jflick_color_black:
                case R.id.setting_jflick_color_royalblue:
                case R.id.setting_jflick_pic_buli:
                case R.id.setting_jflick_pic_yiqi:
                case R.id.setting_jflick_pic_jojo:
                case R.id.setting_jflick_pic_nekosi:
                    int selectID = 0;
                    // Selects the button matching v and deselects the rest. The parent is told the
                    // new index before any lock check runs.
                    for (int i = 0; i < BUTTONS_ID.length; i++) {
                        if (v.getId() == BUTTONS_ID[i]) {
                            mFlickButtons[i].setSelected(true);
                            selectID = i;
                            getHolderFragment().onFlickColorSelected(selectID);
                            if (isInSpecialFlick(i)) {
                                // Only picture indices 10 to 13 add a count, offset from 1358. For
                                // example, index 12 (heart) adds 1360.
                                if(i >= 10 && i < 14) {
                                    UserLog.addCount(getContext(), 1358 + i - 10);
                                }
                                if(!UserInfoHelper.isPayed(getContext())) {
                                    // For an unpaid user, a flick that is not yet unlocked leads
                                    // to the invite dialog when invites can be shown, and to the
                                    // parent's flick dialog otherwise.
                                    if (InviteUserDataManager.getInstance().canShowFlick(getContext())) {
                                        if (!InviteUserDataManager.getInstance().containFlick(getContext(), i)) {
                                            inviteFlickClick(i);
                                        }
                                    } else {
                                        if (!InviteUserDataManager.getInstance().containFlick(getContext(), i)) {
                                            getHolderFragment().showFlickDialog(getActivity());
                                        }
                                    }

                                }
                            }
                        } else {
                            mFlickButtons[i].setSelected(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected static final String TAG = "CUSTOME_SKIN_TEXT_COLOR";
    private ImageButton[] mKeytopColorButtons;
    ImageButton[] mFlickButtons;
    /**
     * The array position is the flick index used everywhere here. Index 5 is the blue color used
     * as the fallback, 10 to 13 and 15 to 18 are the picture flicks, and 14 is royal blue.
     */
    final static int BUTTONS_ID[] = {
            R.id.setting_jflick_color_warm, R.id.setting_jflick_color_girl,
            R.id.setting_jflick_color_pink, R.id.setting_jflick_color_luxury,
            R.id.setting_jflick_color_boy, R.id.setting_jflick_color_blue,
            R.id.setting_jflick_color_trad, R.id.setting_jflick_color_sexy,
            R.id.setting_jflick_color_gray, R.id.setting_jflick_color_black,
            R.id.setting_jflick_pic_neko, R.id.setting_jflick_pic_candy,
            R.id.setting_jflick_pic_heart, R.id.setting_jflick_pic_watermelon,
            R.id.setting_jflick_color_royalblue, R.id.setting_jflick_pic_buli,
            R.id.setting_jflick_pic_yiqi, R.id.setting_jflick_pic_jojo,
            R.id.setting_jflick_pic_nekosi};

    /**
     * Chooses a plain or a lock drawable for one picture flick button. Color buttons match no
     * case, so image_id stays 0 and their image is left alone.
     */
    final void initCloudFlickButton(ImageButton flick_button,int id) {
        int index = -1;
        // Maps the view id back to its BUTTONS_ID index for the unlock lookup. An id that is not
        // in the array leaves the index at -1.
        for(int i = 0; i < BUTTONS_ID.length; i ++) {
            if(id == BUTTONS_ID[i]) {
                index = i;
            }
        }
        int image_id = 0;
        // Either payment or an invite unlock of this index gives the plain drawable. Otherwise the
        // lock drawable is used.
        if(UserInfoHelper.isPayed(getContext()) || InviteUserDataManager.getInstance().containFlick(getContext(), index)) {
            switch (id) {
                case R.id.setting_jflick_pic_neko:
                    image_id = R.drawable.new_setting_flick_bk_neko_stateful;
                    break;
                case R.id.setting_jflick_pic_candy:
                    image_id = R.drawable.new_setting_flick_bk_candy_stateful;
                    break;
                case R.id.setting_jflick_pic_heart:
                    image_id = R.drawable.new_setting_flick_bk_heart_stateful;
                    break;
                case R.id.setting_jflick_pic_watermelon:
                    image_id = R.drawable.new_setting_flick_bk_watermelon_stateful;
                    break;
                case R.id.setting_jflick_pic_buli:
                    image_id = R.drawable.new_setting_flick_bk_buli_stateful;
                    break;
                case R.id.setting_jflick_pic_yiqi:
                    image_id = R.drawable.new_setting_flick_bk_yiqi_stateful;
                    break;
                case R.id.setting_jflick_pic_jojo:
                    image_id = R.drawable.new_setting_flick_bk_jojo_stateful;
                    break;
                case R.id.setting_jflick_pic_nekosi:
                    image_id = R.drawable.new_setting_flick_bk_nekosi_stateful;
                    break;
            }
        } else {
            switch (id) {
                case R.id.setting_jflick_pic_neko:
                    image_id = R.drawable.new_setting_flick_bk_neko_lock_stateful;
                    break;
                case R.id.setting_jflick_pic_candy:
                    image_id = R.drawable.new_setting_flick_bk_candy_lock_stateful;
                    break;
                case R.id.setting_jflick_pic_heart:
                    image_id = R.drawable.new_setting_flick_bk_heart_lock_stateful;
                    break;
                case R.id.setting_jflick_pic_watermelon:
                    image_id = R.drawable.new_setting_flick_bk_watermelon_lock_stateful;
                    break;
                case R.id.setting_jflick_pic_buli:
                    image_id = R.drawable.new_setting_flick_bk_buli_lock_stateful;
                    break;
                case R.id.setting_jflick_pic_yiqi:
                    image_id = R.drawable.new_setting_flick_bk_yiqi_lock_stateful;
                    break;
                case R.id.setting_jflick_pic_jojo:
                    image_id = R.drawable.new_setting_flick_bk_jojo_lock_stateful;
                    break;
                case R.id.setting_jflick_pic_nekosi:
                    image_id = R.drawable.new_setting_flick_bk_nekosi_lock_stateful;
                    break;
            }
        }
        if(image_id != 0) {
            flick_button.setImageResource(image_id);
        }
    }

    /**
     * Accepts exactly the eight indices whose buttons have picture drawables in
     * initCloudFlickButton, skipping 14 (royal blue).
     */
    public static boolean isInSpecialFlick(int flickID) {
        return flickID == 10 || flickID == 11 || flickID == 12 || flickID == 13 || flickID == 15 || flickID == 16 || flickID == 17 || flickID == 18;
    }

    final void resetKeytopColorButtons() {
        // Requires initColorKey to have run first, since mKeytopColorButtons is only created
        // there.
        ImageButton[] buttons = mKeytopColorButtons;
        int length = buttons.length;
        for (int i = 0; i < length; i++) {
            ImageButton button = buttons[i];
            button.setSelected(false);
        }
    }

    final Context getContext() {
        return getHolderFragment().getContext();
    }

    /**
     * Assumes this fragment is always nested in a NewKbdSkinPreviewFragment. Any other parent
     * makes this cast throw.
     */
    final NewKbdSkinPreviewFragment getHolderFragment() {
        return (NewKbdSkinPreviewFragment) getParentFragment();
    }

    /**
     * Set by the dialog's doRefresh and read by its dismiss listener to tell an unlock apart from
     * a cancel.
     */
    boolean unlockFlickSucess = false;

    /**
     * position is the BUTTONS_ID index the user tapped. It is used both to unlock and to redraw
     * that single button.
     */
    public void inviteFlickClick(final int position) {
        InviteFlickLockDialog inviteFlickLockDialog = new InviteFlickLockDialog(getActivity(),getHolderFragment().getKeyboardView(), 1);
        inviteFlickLockDialog.showDialog(position,new InviteFlickLockDialog.Listener() {
            @Override
            public void doRefresh() {
                // Must be set before the dialog dismisses, or the dismiss listener would revert
                // the selection to the fallback.
                unlockFlickSucess = true;
                //更新button状态等
                initCloudFlickButton(mFlickButtons[position], BUTTONS_ID[position]);
            }

        });
        inviteFlickLockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Without an unlock, the highlight and the parent's flick choice both move to
                // index 5, so a locked picture does not stay selected.
                if(!unlockFlickSucess){
                    int default_index = 5;
                    for(int i = 0; i < BUTTONS_ID.length; i ++) {
                        if(i == default_index) {
                            mFlickButtons[i].setSelected(true);
                        } else {
                            mFlickButtons[i].setSelected(false);
                        }
                    }
                    getHolderFragment().onFlickColorSelected(default_index);
                }
            }
        });
        inviteFlickLockDialog.show();
        // show() does not block, so this reset runs as soon as the dialog opens, before the user
        // can trigger doRefresh.
        unlockFlickSucess = false;

    }

    private boolean showUnlockFlick = true;
    public void showUnlockFlick(){
        // Only unpaid users in the invite program are offered the unlock list.
        if(InviteUserDataManager.getInstance().canShowFlick(getContext()) && !UserInfoHelper.isPayed(getContext())){

            List<Integer> flickLockMap = InviteUserDataManager.getInstance().getFlickList(getActivity());
            // Stops when at least 8 flicks are listed, which equals the number of indices
            // isInSpecialFlick accepts.
            if(flickLockMap != null && flickLockMap.size() >= 8) {
                return;
            }
            new AsyncTask(){

                @Override
                protected Object doInBackground(Object[] params) {
                    // The invitation data is fetched on a worker thread. onPostExecute then runs
                    // on the main thread, where dialogs and views can be touched.
                    return InvitationDataParser.getInvitationData();
                }

                @Override
                protected void onPostExecute(Object o) {
                    if(o != null && o instanceof InvitationData){
                        InvitationData invitationData = (InvitationData) o;
                        try {
                            // The list dialog opens only when the user's chance count is at least
                            // the flick cost. An exception here is printed and no dialog is shown.
                            if (invitationData.chance >= InviteUserDataManager.getInstance().getFlickCost()) {
                                InviteFlickUnlockListDialog inviteFlickUnlockListDialog = new InviteFlickUnlockListDialog(getActivity(), invitationData, new InviteFlickUnlockListDialog.Listener() {
                                    @Override
                                    public void success(int[] position) {
                                        // Selects the first unlocked index the dialog reports, or
                                        // falls back to index 5 when the dialog reports none.
                                        int default_index = 5;
                                        if (position != null && position.length > 0) {
                                            default_index = position[0];
                                        }
                                        for(int i = 0; i < BUTTONS_ID.length; i ++) {
                                            if (i == default_index) {
                                                mFlickButtons[i].setSelected(true);
                                            } else {
                                                mFlickButtons[i].setSelected(false);
                                            }
                                            // Every button is redrawn, because the dialog may
                                            // unlock several flicks at once.
                                            initCloudFlickButton(mFlickButtons[i], BUTTONS_ID[i]);
                                        }
                                        getHolderFragment().onFlickColorSelected(default_index);
                                    }
                                });
                                inviteFlickUnlockListDialog.show();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();

        }
    }

}
