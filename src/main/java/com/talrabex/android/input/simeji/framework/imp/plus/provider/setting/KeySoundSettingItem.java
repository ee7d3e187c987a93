/*
 * Adds the key-sound entry to the quick settings. Its row carries a badge image, and its popup
 * lets the user switch key sounds on and off, pick a sound from MusicManager's list, and open the
 * enter and space sound editors. The popup view is built once and reused. While sound is off or
 * locked, a mask covers the controls and they are disabled. Choices go straight to MusicManager;
 * when the popup leaves the window it compares the current state against a snapshot to add usage
 * counts, then takes a new snapshot.
 */
package com.talrabex.android.input.simeji.framework.imp.plus.provider.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.music.IMusic;
import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.music.ui.KeyMusicSettingView;
import jp.obdanor.simeji.music.ui.MusicSettingActivity;
import jp.obdanor.simeji.theme.ThemeManager;

public class KeySoundSettingItem extends QuickSettingItem implements View.OnClickListener {
    private static final String TAG = "KeySoundSettingItem";

    private PopupSettingColorView mKeySoundView;

    /**
     * Set each time the row view is built and cleared by the popup's OnClickHot. A non-null value
     * means the popup has not been opened since the row was last built.
     */
    public ImageView mImageViewHot;

    public KeySoundSettingItem() {
        super(R.drawable.con_setting_keysound,R.string.provider_setting_item_title_key_sound,true);
        setOnClickListener(this);
    }

    @Override
    public View getView(ViewGroup parent) {
        // The view is created only once. mOldEnable and mOldmusic, which onDetachedFromWindow
        // compares against, come from the first creation and are refreshed on each close.
        if (mKeySoundView == null) {
            mKeySoundView = new PopupSettingColorView(this, parent.getContext(), parent);
        }
        // Runs on every opening, but only adds a count while mImageViewHot is still set.
        mKeySoundView.OnClickHot();
        return mKeySoundView;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, ViewGroup mContent, ViewGroup mFootView) {
        // super builds the row; the only change here is the badge image and its scaling.
        convertView = super.getView(convertView, parent, mContent, mFootView);
        mImageViewHot = (ImageView) convertView.findViewById(R.id.badge);
        mImageViewHot.setImageResource(R.drawable.con_setting_keysound_hot);
        mImageViewHot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return convertView;
    }

    @Override
    public void updateTheme(Context context) {
        super.updateTheme(context);
        // The popup exists only after its first getView, so a theme change before then has nothing
        // to restyle.
        if (mKeySoundView != null) {
            mKeySoundView.updateTheme(context);
        }
    }

    @Override
    public void onClick(View view) {
    }

    public static class PopupSettingColorView extends FrameLayout
            implements View.OnClickListener, KeyMusicSettingView.OnDataChangeListener {
        Context mcontext;

        private IMusic mOldmusic;

        private boolean mOldEnable;

        private LayoutInflater inflater;

        /**
         * Read once in initView, and rows are built from it only there, so the popup's rows
         * reflect the list as it was when the popup was created.
         */
        private List<IMusic> musicList;

        ViewGroup musicContainer;

        private KeyMusicSettingView keyMusicSettingView;

        private View musicSwitch;

        private View deleteButton;

        View mask;

        /**
         * Holds the controls that the mask covers and that setEnableView turns on and off.
         */
        ViewGroup target;

        public PopupSettingColorView(KeySoundSettingItem settingItem, Context context,
                                     ViewGroup container) {
            super(context);
            this.settingItem = settingItem;
            initView(context, container);
        }

        final KeySoundSettingItem settingItem;

        private void initView(Context context, ViewGroup container) {
            mcontext = context;
            inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.key_sound_setting_layout, container, false);

            keyMusicSettingView = (KeyMusicSettingView) view.findViewById(R.id.key_music_setting);
            // Clicks registered here arrive at onClick, whose new_enter_voice and new_space_voice
            // cases handle them.
            keyMusicSettingView.setOnNewClickListener(this);
            keyMusicSettingView.setOnDataChangeListener(this);
            deleteButton = view.findViewById(R.id.delete_key_music);
            deleteButton.setOnClickListener(this);

            musicSwitch = view.findViewById(R.id.music_switch);
            // The switch's selected state mirrors MusicManager's enable flag; onClick flips both
            // together.
            musicSwitch.setSelected(MusicManager.getInstance().isEnable());
            musicSwitch.setOnClickListener(this);
            musicContainer = (ViewGroup) view.findViewById(R.id.music_container);

            mask = view.findViewById(R.id.mask);
            target = (ViewGroup) view.findViewById(R.id.target);

            // Size the mask to cover the target once it has been laid out
            mask.post(new Runnable() {
                @Override
                public void run() {
                    // Read inside the posted runnable because before layout both sizes are 0.
                    int height = target.getHeight();
                    int width = target.getWidth();
                    ViewGroup.LayoutParams lp = mask.getLayoutParams();
                    lp.height = height;
                    lp.width = width;
                    mask.setLayoutParams(lp);
                }
            });
            mask.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a disabled switch shows the hint; when sound is on but locked, the mask
                    // takes taps without any message.
                    if (MusicManager.getInstance().isEnable() == false) {
                        Toast.makeText(getContext(), R.string.key_music_click_mask_hint, Toast.LENGTH_LONG).show();
                    }
                }
            });
            addView(view);

            musicList = MusicManager.getInstance().getMusicList();
            mOldEnable = MusicManager.getInstance().isEnable();
            mOldmusic = MusicManager.getInstance().getCurrentMusic();
            // Rows are added before updateTheme so that it can color their names.
            setupMusicData();
            updateTheme(mcontext);
            onMusicEnabled();
        }

        public void updateTheme(Context mcontext2) {
            setBackgroundColor(ThemeManager.getInstance().getCurTheme()
                    .getQuickSettingBackgroundColor(mcontext2));

            TextView test_text = (TextView) findViewById(R.id.text_music);
            test_text.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(mcontext));

            test_text = (TextView) findViewById(R.id.text_switcher);
            test_text.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(mcontext));

            // Each child comes from item_music_setting in setupMusicData, so each one has an
            // R.id.name view.
            int count = musicContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView name = (TextView) musicContainer.getChildAt(i).findViewById(R.id.name);
                name.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(mcontext));
            }
            keyMusicSettingView.updateTheme(ThemeManager.getInstance().getCurTheme());
        }

        /**
         * Acts only while sound is on; when locked it shows a toast, and when off it does nothing.
         * Tapping the current sound is ignored. Otherwise the tapped sound plays, each row's
         * selected state is set by comparing ids, and MusicManager records the new choice.
         * Example: rows with ids 0, 1 and 2, current 0, tap 2: sound 2 plays, only row 2 becomes
         * selected, and current becomes 2.
         */
        private OnClickListener onMusicSeletedListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MusicManager.getInstance().isEnable()) {
                    if (!MusicManager.getInstance().isMusicLocked()) {
                        IMusic tag = (IMusic) v.getTag();
                        if (MusicManager.getInstance().getCurrentMusic().getId() != tag.getId()) {
                            tag.play(mcontext);
                            int childCount = musicContainer.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View childAt = musicContainer.getChildAt(i);
                                childAt.setSelected(tag.getId() == ((IMusic) (childAt.getTag())).getId());
                            }
                            MusicManager.getInstance().setCurrentMusic(tag);
                        }
                    } else {
                        Toast.makeText(mcontext, R.string.keyboard_setting_lock_keysound, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        /**
         * Builds one row per music, tagged with its IMusic for the click listener; only a row
         * whose id equals the current music's id is selected. A null list leaves the container
         * empty.
         */
        private void setupMusicData() {
            int curr_id = MusicManager.getInstance().getCurrentMusic().getId();
            if (null != musicList) {
                for (int i = 0; i < musicList.size(); i++) {
                    IMusic iMusic = musicList.get(i);

                    View musicLayout = inflater.inflate(R.layout.item_music_setting, null);
                    TextView textViewtitle = (TextView) musicLayout.findViewById(R.id.name);
                    textViewtitle.setText(iMusic.getName());
                    musicLayout.setTag(iMusic);
                    if (curr_id == iMusic.getId()) {
                        musicLayout.setSelected(true);
                    }
                    musicLayout.setOnClickListener(onMusicSeletedListener);
                    musicContainer.addView(musicLayout);

                }
            }
        }

        /**
         * Adds count 1378 once per badge. Clearing mImageViewHot keeps later openings from
         * counting until the row view is built again.
         */
        public void OnClickHot() {
            if (settingItem.mImageViewHot != null) {
                UserLog.addCount(1378);
                settingItem.mImageViewHot = null;
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Counts are added only if sound is on at close. 1379 is added when sound was switched
            // on during this showing. A changed music id adds 1380 plus the id for ids up to 15,
            // and 1380 itself otherwise. Example: switching to id 3 adds 1383; switching to id 20
            // adds 1380.
            if (MusicManager.getInstance().isEnable()) {
                if (MusicManager.getInstance().isEnable() && mOldEnable == false) {
                    UserLog.addCount(1379);
                }
                if (MusicManager.getInstance().getCurrentMusic().getId() != mOldmusic.getId()) {
                    int index = 1380;
                    if (MusicManager.getInstance().getCurrentMusic().getId() <= 15) {
                        index = MusicManager.getInstance().getCurrentMusic().getId() + 1380;
                    }
                    UserLog.addCount(index);
                    Logging.D(TAG, "Select KeySound MusicID=" + index);
                }
            }
            // The snapshot is refreshed whether or not anything was counted, so the next showing
            // compares against this close.
            mOldEnable = MusicManager.getInstance().isEnable();
            mOldmusic = MusicManager.getInstance().getCurrentMusic();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.music_switch:
                    // Toggles from the switch's own state, writes the result to MusicManager, then
                    // reapplies the mask and enabled state.
                    boolean select = !musicSwitch.isSelected();
                    musicSwitch.setSelected(select);
                    MusicManager.getInstance().setEnable(select);
                    onMusicEnabled();
                    break;
                case R.id.new_enter_voice:
                    if (MusicManager.getInstance().isEnable()) {
                        UserLog.addCount(2132);
                        Intent intent = MusicSettingActivity.newIntent(mcontext, "key_enter_music");
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not
                        // an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mcontext.startActivity(intent);
                    }
                    break;
                case R.id.new_space_voice:
                    if (MusicManager.getInstance().isEnable()) {
                        UserLog.addCount(2133);
                        Intent intent = MusicSettingActivity.newIntent(mcontext, "key_space_music");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mcontext.startActivity(intent);
                    }
                    break;
                case R.id.delete_key_music:
                    keyMusicSettingView.delete();
                    break;
            }
        }

        /** The delete button shows while the custom sounds are in delete mode. */
        @Override
        public void onDeleting(boolean deleting) {
            deleteButton.setVisibility(deleting ? View.VISIBLE : View.GONE);
        }

        /** The sound list was rebuilt without delete mode: its rows take the theme again. */
        @Override
        public void onDelete() {
            onDeleting(false);
            keyMusicSettingView.updateTheme(ThemeManager.getInstance().getCurTheme());
        }

        @Override
        public void onSeletedDataChanged() {
        }

        /**
         * The mask stays on, and target stays disabled, unless sound is both enabled and unlocked.
         * This runs at creation and after each switch toggle.
         */
        private void onMusicEnabled() {
            if (MusicManager.getInstance().isEnable() && !MusicManager.getInstance().isMusicLocked()) {
                mask.setVisibility(View.GONE);
                setEnableView(target, true);
            } else {
                mask.setVisibility(View.VISIBLE);
                setEnableView(target, false);
            }
        }

        // Recursively enables or disables the views under the group; text turns gray when disabled
        private void setEnableView(ViewGroup group, boolean e) {
            if (group == null) {
                return;
            }
            group.setEnabled(e);
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = group.getChildAt(i);
                if (v instanceof ViewGroup) {
                    // Spinner and ListView are toggled as a whole rather than walked into.
                    if (v instanceof Spinner || v instanceof ListView) {
                        v.setClickable(e);
                        v.setEnabled(e);
                    } else {
                        setEnableView((ViewGroup) v, e);
                    }
                } else if (v instanceof EditText) {
                    v.setEnabled(e);
                    v.setClickable(e);
                } else if (v instanceof TextView) {
                    v.setEnabled(e);
                    TextView textView = (TextView) v;
                    if (e) {
                        textView.setTextColor(ThemeManager.getInstance().getCurTheme().getQuickSettingItemLabelColor(getContext()));
                    } else {
                        textView.setTextColor(Color.GRAY);
                    }
                } else {
                    v.setEnabled(e);
                }
            }
        }

    }
}
