/*
 * Builds a settings panel for keyboard sounds with two lists, one for the space key and one for
 * the enter key. Each list holds a row per custom sound file, followed by a single default row.
 * init loads both file-name lists from KeyMusicHelper and fills each container so that child index
 * i matches file-list index i, with the default row always the last child. A normal tap on a row
 * stores it as that key's chosen sound, plays it and moves the highlight. A long tap switches into
 * deleting mode, where taps toggle per-row checkboxes; delete removes the checked files and calls
 * init again, so all rows and indexes are rebuilt, and an OnDataChangeListener hears about mode,
 * check and delete changes.
 */
package jp.obdanor.simeji.music.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.music.MediaManager;
import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.music.key.KeyMusicHelper;
import jp.obdanor.simeji.theme.ITheme;

public class KeyMusicSettingView extends FrameLayout {
    private LayoutInflater inflater;
    ViewGroup keySpaceContainer;
    ViewGroup keyEnterContainer;
    private View keySpaceNewMusic;
    private View keyEnterNewMusic;
    private View keySpaceDefaultItem;
    private View keyEnterDefaultItem;
    /**
     * Kept so that init can attach it again to the new-voice buttons, which are fresh views after
     * every rebuild.
     */
    private View.OnClickListener onNewClickListener = null;
    /**
     * True while checkboxes are shown and taps toggle them instead of choosing a sound. init
     * resets it to false directly, so onDeleting is not fired then.
     */
    boolean deleting = false;
    OnDataChangeListener onDataChangeListener = null;
    /**
     * File names in the same order as the custom rows of each container, so a row's tag indexes
     * straight into its list. A null list yields only the default row.
     */
    String[] keySpaceMusicFileList;
    String[] keyEnterMusicFileList;
    /**
     * Index of the highlighted row in each list, or -1 when the default row, the last child, is
     * highlighted.
     */
    int currentEnterMusicSelectedId;
    int currentSpaceMusicSelectedId;

    /**
     * Callbacks for the host: onDeleting on mode changes, onSeletedDataChanged when checkbox
     * states change, and onDelete after files were removed and the panel rebuilt.
     */
    public interface OnDataChangeListener {
        void onDelete();

        void onDeleting(boolean deleting);

        void onSeletedDataChanged();
    }

    public KeyMusicSettingView(Context context) {
        super(context);
        init();
    }

    public KeyMusicSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyMusicSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * Rebuilds the whole panel from storage, both at construction and after delete. Every previous
     * row view, checkbox state and selection index is discarded.
     */
    public void init() {
        removeAllViews();
        deleting = false;
        inflater = LayoutInflater.from(getContext());
        addView(inflater.inflate(R.layout.view_key_music_setting, this, false));

        keySpaceContainer = (ViewGroup) findViewById(R.id.key_space_container);
        keyEnterContainer = (ViewGroup) findViewById(R.id.key_enter_container);
        keySpaceNewMusic = findViewById(R.id.new_space_voice);
        keyEnterNewMusic = findViewById(R.id.new_enter_voice);

        keySpaceMusicFileList = KeyMusicHelper.getKeyMusicFileNameList("key_space_music");
        keyEnterMusicFileList = KeyMusicHelper.getKeyMusicFileNameList("key_enter_music");

        setupSpaceData();
        setupEnterData();

        // The new-voice buttons were just inflated again, so the stored listener is reattached. On
        // the call from a constructor the field is still null, since field initializers run before
        // the constructor body.
        if (onNewClickListener != null) setOnNewClickListener(onNewClickListener);
    }

    /**
     * Adds one row per space file tagged with its index, then appends the default row tagged -1,
     * then highlights the row whose name equals the stored selection. Example: with files [a, b,
     * c] and stored name b, the children are a, b, c, default and child 1 is selected. With no
     * match, child 3, the default row, is selected.
     */
    private void setupSpaceData() {
        if (keySpaceMusicFileList != null)
            for (int i = 0; i < keySpaceMusicFileList.length; i++) {
                View item = inflater.inflate(R.layout.item_music_setting, null);
                TextView tv = (TextView) item.findViewById(R.id.name);
                tv.setText(KeyMusicHelper.getMusicName(keySpaceMusicFileList[i]));
                item.setTag(i);
                item.setOnClickListener(onKeySpaceMusicSeletedListener);
                item.setOnLongClickListener(onLongClickListener);
                keySpaceContainer.addView(item);
            }
        // The default row gets no name text and no long-click listener, so it can never start
        // deleting mode.
        keySpaceDefaultItem = inflater.inflate(R.layout.item_music_setting, null);
        keySpaceDefaultItem.setTag(-1);
        keySpaceDefaultItem.setOnClickListener(onKeySpaceMusicSeletedListener);
        keySpaceContainer.addView(keySpaceDefaultItem);
        String selectedFileName = KeyMusicHelper.getSelectedMusicFileName(getContext(), "key_space_music");
        currentSpaceMusicSelectedId = -1;
        if (keySpaceMusicFileList != null)
            for (int i = 0; i < keySpaceMusicFileList.length; i++) {
                // There is no break, so if a name appears twice the later index wins.
                if (keySpaceMusicFileList[i].equals(selectedFileName)) {
                    currentSpaceMusicSelectedId = i;
                }
            }
        if (currentSpaceMusicSelectedId != -1)
            keySpaceContainer.getChildAt(currentSpaceMusicSelectedId).setSelected(true);
        else
            keySpaceContainer.getChildAt(keySpaceContainer.getChildCount() - 1).setSelected(true);
    }

    /**
     * Same construction as setupSpaceData for the enter key, using its own file list, stored
     * selection and click listener.
     */
    private void setupEnterData() {
        if (keyEnterMusicFileList != null)
            for (int i = 0; i < keyEnterMusicFileList.length; i++) {
                View item = inflater.inflate(R.layout.item_music_setting, null);
                TextView tv = (TextView) item.findViewById(R.id.name);
                tv.setText(KeyMusicHelper.getMusicName(keyEnterMusicFileList[i]));
                item.setTag(i);
                item.setOnClickListener(onKeyEnterMusicSeletedListener);
                item.setOnLongClickListener(onLongClickListener);
                keyEnterContainer.addView(item);
            }
        keyEnterDefaultItem = inflater.inflate(R.layout.item_music_setting, null);
        keyEnterDefaultItem.setTag(-1);
        keyEnterDefaultItem.setOnClickListener(onKeyEnterMusicSeletedListener);
        keyEnterContainer.addView(keyEnterDefaultItem);
        String selectedFileName = KeyMusicHelper.getSelectedMusicFileName(getContext(), "key_enter_music");
        currentEnterMusicSelectedId = -1;
        if (keyEnterMusicFileList != null)
            for (int i = 0; i < keyEnterMusicFileList.length; i++) {
                if (keyEnterMusicFileList[i].equals(selectedFileName)) {
                    currentEnterMusicSelectedId = i;
                }
            }
        if (currentEnterMusicSelectedId != -1)
            keyEnterContainer.getChildAt(currentEnterMusicSelectedId).setSelected(true);
        else
            keyEnterContainer.getChildAt(keyEnterContainer.getChildCount() - 1).setSelected(true);
    }


    /**
     * Stores the listener for later rebuilds and sets it on both new-voice buttons.
     */
    public void setOnNewClickListener(OnClickListener listener) {
        if (this.onNewClickListener != listener) {
            this.onNewClickListener = listener;
        }
        keySpaceNewMusic.setOnClickListener(listener);
        keyEnterNewMusic.setOnClickListener(listener);
    }


    /**
     * Shows or hides the checkbox of every custom row and unchecks all of them either way, so
     * entering or leaving the mode always starts with nothing checked. The j + 1 < count bound
     * skips the last child, the default row.
     */
    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
        if (deleting) {
            int keyEnterCount = keyEnterContainer.getChildCount();
            for (int j = 0; j + 1 < keyEnterCount; j++) {
                View item = keyEnterContainer.getChildAt(j);
                CheckBox cb = (CheckBox) item.findViewById(R.id.delete_checkbox);
                cb.setChecked(false);
                cb.setVisibility(View.VISIBLE);
            }
            int keySpaceCount = keySpaceContainer.getChildCount();
            for (int j = 0; j + 1 < keySpaceCount; j++) {
                View item = keySpaceContainer.getChildAt(j);
                CheckBox cb = (CheckBox) item.findViewById(R.id.delete_checkbox);
                cb.setChecked(false);
                cb.setVisibility(View.VISIBLE);
            }
        } else {
            int keyEnterCount = keyEnterContainer.getChildCount();
            for (int j = 0; j + 1 < keyEnterCount; j++) {
                View item = keyEnterContainer.getChildAt(j);
                CheckBox cb = (CheckBox) item.findViewById(R.id.delete_checkbox);
                cb.setChecked(false);
                cb.setVisibility(View.GONE);
            }
            int keySpaceCount = keySpaceContainer.getChildCount();
            for (int j = 0; j + 1 < keySpaceCount; j++) {
                View item = keySpaceContainer.getChildAt(j);
                CheckBox cb = (CheckBox) item.findViewById(R.id.delete_checkbox);
                cb.setChecked(false);
                cb.setVisibility(View.GONE);
            }
        }
        // Fired after the checkboxes are updated, so the listener sees the new state.
        if (onDataChangeListener != null) onDataChangeListener.onDeleting(deleting);
    }

    public boolean isDeleting() {
        return deleting;
    }


    /**
     * Checkbox position i is mapped straight to file-list index i, which holds because rows were
     * built in list order with the default row appended last. All checks are read before init
     * runs, since init throws these views away.
     */
    public void delete() {
        int count = keyEnterContainer.getChildCount();
        for (int i = 0; i + 1 < count; i++) {
            View item = keyEnterContainer.getChildAt(i);
            CheckBox cb = (CheckBox) item.findViewById(R.id.delete_checkbox);
            if (cb.isChecked()) {
                KeyMusicHelper.deleteMusicFile("key_enter_music", keyEnterMusicFileList[i]);
            }
        }
        count = keySpaceContainer.getChildCount();
        for (int i = 0; i + 1 < count; i++) {
            View item = keySpaceContainer.getChildAt(i);
            CheckBox cb = (CheckBox) item.findViewById(R.id.delete_checkbox);
            if (cb.isChecked()) {
                KeyMusicHelper.deleteMusicFile("key_space_music", keySpaceMusicFileList[i]);
            }
        }
        // Reloads the lists and rebuilds the rows, which also leaves deleting mode and recomputes
        // the highlight. If the stored name is no longer in the reloaded list, the default row
        // becomes highlighted.
        init();
        if (onDataChangeListener != null) onDataChangeListener.onDelete();
    }

    /**
     * Acts as a toggle: when every custom row is already checked it unchecks them all, otherwise
     * it checks them all. With no custom rows isAllSellected returns true, so select stays false
     * and nothing changes.
     */
    public void selectAll() {
        boolean select = false;
        if (!isAllSellected()) {
            select = true;
        }

        int count = keyEnterContainer.getChildCount();
        for (int i = 0; i + 1 < count; i++) {
            View item = keyEnterContainer.getChildAt(i);
            CheckBox cb = (CheckBox) item.findViewById(R.id.delete_checkbox);
            cb.setChecked(select);
        }
        count = keySpaceContainer.getChildCount();
        for (int i = 0; i + 1 < count; i++) {
            View item = keySpaceContainer.getChildAt(i);
            CheckBox cb = (CheckBox) item.findViewById(R.id.delete_checkbox);
            cb.setChecked(select);
        }
        if (onDataChangeListener != null) onDataChangeListener.onSeletedDataChanged();
    }
    /**
     * Subtracts the two default rows. Example: 2 enter files and 3 space files give 3 + 4
     * children, and 7 - 2 = 5.
     */
    public int getCustomCount() {
        return keyEnterContainer.getChildCount() + keySpaceContainer.getChildCount() - 2;
    }

    /**
     * Counts checked custom rows across both lists, skipping each default row through the j + 1 <
     * count bound.
     */
    public int getSelectedCount() {
        int seletedCount = 0;
        int count = keyEnterContainer.getChildCount();
        for (int i = 0; i + 1 < count; i++) {
            View item = keyEnterContainer.getChildAt(i);
            CheckBox cb = (CheckBox) item.findViewById(R.id.delete_checkbox);
            if (cb.isChecked()) {
                seletedCount++;
            }
        }
        count = keySpaceContainer.getChildCount();
        for (int i = 0; i + 1 < count; i++) {
            View item = keySpaceContainer.getChildAt(i);
            CheckBox cb = (CheckBox) item.findViewById(R.id.delete_checkbox);
            if (cb.isChecked()) {
                seletedCount++;
            }
        }
        return seletedCount;
    }

    /**
     * Returns false at the first unchecked custom row. When both lists are empty it returns true.
     */
    public boolean isAllSellected() {
        int count = keyEnterContainer.getChildCount();
        for (int i = 0; i + 1 < count; i++) {
            View item = keyEnterContainer.getChildAt(i);
            CheckBox cb = (CheckBox) item.findViewById(R.id.delete_checkbox);
            if (!cb.isChecked()) {
                return false;
            }
        }
        count = keySpaceContainer.getChildCount();
        for (int i = 0; i + 1 < count; i++) {
            View item = keySpaceContainer.getChildAt(i);
            CheckBox cb = (CheckBox) item.findViewById(R.id.delete_checkbox);
            if (!cb.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Attached only to custom rows. When already deleting, or when no listener is set, it returns
     * false and leaves the press unconsumed.
     */
    private OnLongClickListener onLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean result = false;
            if (!deleting && onDataChangeListener != null) {
                // setDeleting unchecks every box, so it must run before the pressed row is
                // checked.
                setDeleting(true);
                CheckBox cb = (CheckBox) (v.findViewById(R.id.delete_checkbox));
                cb.setChecked(true);
                result = true;
                if (onDataChangeListener != null)
                    onDataChangeListener.onSeletedDataChanged();
            }
            return result;
        }
    };

    /**
     * In deleting mode a tap toggles that row's checkbox. Otherwise it chooses the row's sound for
     * the space key.
     */
    private OnClickListener onKeySpaceMusicSeletedListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleting) {
                // The tag equals the row's child index, so the looked-up child is the tapped row
                // itself. The default row, tagged -1, has no checkbox role and is ignored.
                Integer path = (Integer) v.getTag();
                if (path != -1) {
                    CheckBox cb = (CheckBox) (keySpaceContainer.getChildAt(path).findViewById(R.id.delete_checkbox));
                    cb.setChecked(!cb.isChecked());
                    if (onDataChangeListener != null)
                        onDataChangeListener.onSeletedDataChanged();
                }
            } else {
                // Choosing is ignored while key music is disabled. Tapping the row that is already
                // highlighted does nothing, so the sound is not replayed.
                if (MusicManager.getInstance().isEnable()) {
                    Integer index = (Integer) v.getTag();
                    if (index != currentSpaceMusicSelectedId) {
                        String path = null;
                        // A null name stands for the default row's sound.
                        if (index != -1) path = keySpaceMusicFileList[index];
                        KeyMusicHelper.setSelectedMusicFileName(getContext(), "key_space_music", path);
                        // Plays the newly stored sound as a preview and releases the player when
                        // playback finishes.
                        MediaManager.playSound(KeyMusicHelper.getSelectedFilePath(getContext(), "key_space_music"), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                MediaManager.release();
                            }
                        });

                        // Clears the old highlight. A stored -1 maps to the last child, the
                        // default row.
                        if (currentSpaceMusicSelectedId != -1)
                            keySpaceContainer.getChildAt(currentSpaceMusicSelectedId).setSelected(false);
                        else
                            keySpaceContainer.getChildAt(keySpaceContainer.getChildCount() - 1).setSelected(false);

                        if (index != -1)
                            keySpaceContainer.getChildAt(index).setSelected(true);
                        else
                            keySpaceContainer.getChildAt(keySpaceContainer.getChildCount() - 1).setSelected(true);
                        // Updated only after both highlight steps, because the clearing step reads
                        // the old value.
                        currentSpaceMusicSelectedId = index;
                    }
                }
            }
        }
    };


    /**
     * Mirror of the space-row listener, using the enter container, file list and selection index.
     */
    private OnClickListener onKeyEnterMusicSeletedListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleting) {
                Integer path = (Integer) v.getTag();
                if (path != -1) {
                    CheckBox cb = (CheckBox) (keyEnterContainer.getChildAt(path).findViewById(R.id.delete_checkbox));
                    cb.setChecked(!cb.isChecked());
                    if (onDataChangeListener != null)
                        onDataChangeListener.onSeletedDataChanged();
                }
            } else {
                if (MusicManager.getInstance().isEnable()) {
                    Integer index = (Integer) v.getTag();

                    if (index != currentEnterMusicSelectedId) {
                        String path = null;
                        if (index != -1) path = keyEnterMusicFileList[index];
                        KeyMusicHelper.setSelectedMusicFileName(getContext(), "key_enter_music", path);
                        MediaManager.playSound(KeyMusicHelper.getSelectedFilePath(getContext(), "key_enter_music"), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                MediaManager.release();
                            }
                        });
                        if (currentEnterMusicSelectedId != -1)
                            keyEnterContainer.getChildAt(currentEnterMusicSelectedId).setSelected(false);
                        else
                            keyEnterContainer.getChildAt(keyEnterContainer.getChildCount() - 1).setSelected(false);

                        if (index != -1)
                            keyEnterContainer.getChildAt(index).setSelected(true);
                        else
                            keyEnterContainer.getChildAt(keyEnterContainer.getChildCount() - 1).setSelected(true);
                        currentEnterMusicSelectedId = index;
                    }
                }
            }
        }
    };


    /**
     * Applies the theme's candidate text color to both headings, both new-voice buttons and every
     * row name. Unlike the checkbox loops, these run over the full child count, so the default row
     * is colored too.
     */
    public void updateTheme(ITheme theme) {
        ((TextView) findViewById(R.id.text_enter_button)).setTextColor(theme.getCandidateTextColor(getContext()));
        ((TextView) findViewById(R.id.new_enter_voice)).setTextColor(theme.getCandidateTextColor(getContext()));

        ((TextView) findViewById(R.id.text_space_button)).setTextColor(theme.getCandidateTextColor(getContext()));
        ((TextView) findViewById(R.id.new_space_voice)).setTextColor(theme.getCandidateTextColor(getContext()));

        int keySpaceCount = keySpaceContainer.getChildCount();
        for (int j = 0; j < keySpaceCount; j++) {
            View item = keySpaceContainer.getChildAt(j);
            TextView tv = (TextView) item.findViewById(R.id.name);
            tv.setTextColor(theme.getCandidateTextColor(getContext()));

        }
        int keyEnterCount = keyEnterContainer.getChildCount();
        for (int j = 0; j < keyEnterCount; j++) {
            View item = keyEnterContainer.getChildAt(j);
            TextView tv = (TextView) item.findViewById(R.id.name);
            tv.setTextColor(theme.getCandidateTextColor(getContext()));
        }
    }
}
