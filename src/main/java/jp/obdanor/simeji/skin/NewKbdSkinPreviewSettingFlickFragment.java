/*
 * Shows the flick colour and picture choices for the skin preview; it must be nested in a
 * NewKbdSkinPreviewFragment, which supplies the current choice and its context. The position of a
 * button in BUTTONS_ID is the index exchanged with the parent, both for the initial selection and
 * in onFlickColorSelected. onResume swaps the four picture buttons' images for locked or unlocked
 * ones by paid status. hasLog limits the first-click count to once and survives instance-state
 * saving.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.talrabex.android.input.simeji.util.UserLog;
import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;

public class NewKbdSkinPreviewSettingFlickFragment extends Fragment {

    private static final String SAVE_HAS_LOG = "save_has_log";
    /**
     * Order defines the index sent to the parent: 0-9 are plain colours, 10-13 the neko, candy,
     * heart and watermelon pictures, 14 royal blue.
     */
    static final int[] BUTTONS_ID = {R.id.setting_jflick_color_warm,
            R.id.setting_jflick_color_girl, R.id.setting_jflick_color_pink,
            R.id.setting_jflick_color_luxury, R.id.setting_jflick_color_boy,
            R.id.setting_jflick_color_blue, R.id.setting_jflick_color_trad,
            R.id.setting_jflick_color_sexy, R.id.setting_jflick_color_gray,
            R.id.setting_jflick_color_black, R.id.setting_jflick_pic_neko,
            R.id.setting_jflick_pic_candy, R.id.setting_jflick_pic_heart,
            R.id.setting_jflick_pic_watermelon, R.id.setting_jflick_color_royalblue};

    ImageButton[] mButtons;

    boolean hasLog = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_new_kbd_skin_preview_setting_flick, container,
                false);

        // Compared against loop indices, so any value outside 0..14 leaves every button
        // unselected.
        int selectedColor = getHolderFragment().getFlickSelectedColor();
        Logging.D("keyboardFlickDetailView",
                "selectedColor " + selectedColor);
        mButtons = new ImageButton[BUTTONS_ID.length];
        for (int i = 0; i < BUTTONS_ID.length; i++) {
            // Every id must exist as an ImageButton in the inflated layout, or the cast or
            // setOnClickListener fails.
            mButtons[i] = (ImageButton) view.findViewById(BUTTONS_ID[i]);
            mButtons[i].setOnClickListener(mClick);
            if (i == selectedColor) {
                mButtons[i].setSelected(true);
            } else {
                mButtons[i].setSelected(false);
            }
        }

        return view;
    }

    private void initCloudFlickButton(ImageButton imageButton, int resId) {

        // Only the four picture ids get a drawable; for the ten colour ids, and royal blue,
        // resourceId stays 0 and the layout's image is kept.
        boolean isPayed = UserInfoHelper.isPayed(getContext());
        int resourceId = 0;
        if (isPayed) {
            switch (resId) {
                case R.id.setting_jflick_pic_neko:
                    resourceId = R.drawable.new_setting_flick_bk_neko_stateful;
                    break;
                case R.id.setting_jflick_pic_candy:
                    resourceId = R.drawable.new_setting_flick_bk_candy_stateful;
                    break;
                case R.id.setting_jflick_pic_heart:
                    resourceId = R.drawable.new_setting_flick_bk_heart_stateful;
                    break;
                case R.id.setting_jflick_pic_watermelon:
                    resourceId = R.drawable.new_setting_flick_bk_watermelon_stateful;
                    break;
                default:
                    break;
            }
        } else {
            switch (resId) {
                case R.id.setting_jflick_pic_neko:
                    resourceId = R.drawable.new_setting_flick_bk_neko_lock_stateful;
                    break;
                case R.id.setting_jflick_pic_candy:
                    resourceId = R.drawable.new_setting_flick_bk_candy_lock_stateful;
                    break;
                case R.id.setting_jflick_pic_heart:
                    resourceId = R.drawable.new_setting_flick_bk_heart_lock_stateful;
                    break;
                case R.id.setting_jflick_pic_watermelon:
                    resourceId = R.drawable.new_setting_flick_bk_watermelon_lock_stateful;
                    break;
                default:
                    break;
            }

        }
        if (resourceId != 0) {
            imageButton.setImageResource(resourceId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView has filled mButtons, and it re-checks paid status each
        // time the fragment returns, so a purchase made meanwhile shows unlocked images.
        for (int i = 0; i < BUTTONS_ID.length; i++) {
            initCloudFlickButton(mButtons[i], BUTTONS_ID[i]);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset first so a fresh instance logs again; a restored state carries over the flag.
        hasLog = false;
        if (savedInstanceState != null) {
            hasLog = savedInstanceState.getBoolean(SAVE_HAS_LOG, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_HAS_LOG, hasLog);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Count 1054 is added once for the first click of any button, not on each click.
            if (!hasLog) {
                UserLog.addCount(getActivity(), 1054);
                hasLog = true;
            }
            // All fifteen ids share one branch; a click from any other view only triggers the 1054
            // count above.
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
                    // Walking the whole array leaves exactly one button selected and tells the
                    // parent the matching index.
                    for (int i = 0; i < BUTTONS_ID.length; i++) {
                        if (v.getId() == BUTTONS_ID[i]) {
                            mButtons[i].setSelected(true);
                            getHolderFragment().onFlickColorSelected(i);
                            // picture flicks (indices 10..13) are counted separately
                            if (i >= 10 && i < 14) {
                                // Index 10 (neko) adds count 1358, 11 adds 1359, 12 adds 1360 and
                                // 13 (watermelon) adds 1361.
                                UserLog.addCount(getContext(), 1358 + i - 10);
                            }
                        } else {
                            mButtons[i].setSelected(false);
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Takes the context from the parent fragment rather than this one.
     */
    final Context getContext() {
        return getHolderFragment().getContext();
    }

    final NewKbdSkinPreviewFragment getHolderFragment() {
        // getParentFragment is null when this fragment is not nested, which makes the callers
        // fail; a parent of another type throws ClassCastException.
        return (NewKbdSkinPreviewFragment) getParentFragment();
    }

}
