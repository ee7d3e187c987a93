/*
 * Builds one column per entry of MusicManager's list, each holding a 50dp image button with the
 * entry's cover and a label with its name. Tapping a button stops the sound played last,
 * highlights the tapped button, plays its entry and reports it to the parent
 * NewKbdSkinPreviewFragment. The arrays mButtons, mTextView, mLayout and mButMusicID share their
 * index with mMusicList, and the click handler relies on this to find the entry behind a button.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.music.IMusic;
import jp.obdanor.simeji.music.MusicManager;
import jp.obdanor.simeji.util.DensityUtil;

public class NewKbdSkinPreviewSettingSoundFilterFragment extends Fragment {
    Context mContext;
    ImageButton mButtons[];
    private View.OnClickListener mOnClick;
    private int[] mButMusicID;
    List<IMusic> mMusicList;
    private LinearLayout.LayoutParams mButtonLayoutParams;
    /**
     * Entry played last; it is stopped before the next tap's sound starts.
     */
    public IMusic mOldmusic;
    private LinearLayout mLinearLayout;
    private TextView[] mTextView;
    private LinearLayout[] mLayout;


    private static final String SAVE_HAS_LOG = "save_has_log";
    private boolean hasLog = false;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stops the previous sound, selects the tapped button and plays its sound
        mOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOldmusic != null) {
                    mOldmusic.stop(mContext);
                }
                // Matches by view id, which is the entry's getId; if two entries share an id, both
                // buttons are selected and both play in list order, leaving the later one in
                // mOldmusic. Tapping the selected button again stops and replays it.
                for (int i = 0; i < mButtons.length; i++) {
                    if (mButtons[i] != null) {
                        if (mButtons[i].getId() == v.getId()) {
                            mButtons[i].setSelected(true);
                            mOldmusic = mMusicList.get(i);
                            mOldmusic.play(mContext);
                            getHolderFragment().onSelectedKeySound(mOldmusic);
                        } else {
                            mButtons[i].setSelected(false);
                        }
                    }
                }
            }
        };
        // The private getContext asks the parent fragment, so this needs the fragment attached as
        // its child.
        mContext = getContext();
        mView = inflater.inflate(R.layout.fragment_new_kbd_skin_preview_setting_sound_filter, container, false);
        mLinearLayout = (LinearLayout) mView.findViewById(R.id.linerlayout_imagebutton);
        mButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mMusicList = MusicManager.getInstance().getMusicList();
        // All arrays are sized to the list; an empty list builds no buttons and the loop ends at
        // once.
        mButtons = new ImageButton[mMusicList.size()];
        mTextView = new TextView[mMusicList.size()];
        mLayout = new LinearLayout[mMusicList.size()];
        mButMusicID = new int[mMusicList.size()];
        int count = 0;
        while (count != mMusicList.size()) {
            IMusic music = mMusicList.get(count);
            mButtons[count] = new ImageButton(mContext);
            mButtons[count].setLayoutParams(mButtonLayoutParams);
            // The button id is taken from the entry so the click handler can match a tapped view
            // back to it.
            mButtons[count].setId(music.getId());
            mButMusicID[count] = music.getId();
            mButtons[count].setOnClickListener(mOnClick);
            mButtons[count].setBackgroundDrawable(music.getCover(mContext));
            // Reads back the params just set so width and height become 50dp converted to pixels
            // by DensityUtil.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mButtons[count].getLayoutParams();
            layoutParams.width = DensityUtil.dp2px(mContext, 50);
            layoutParams.height = DensityUtil.dp2px(mContext, 50);
            mButtons[count].setLayoutParams(layoutParams);
            mTextView[count] = new TextView(mContext);
            mTextView[count].setTextSize(12);
            mTextView[count].setText(music.getName());
            mTextView[count].setTextColor(getResources().getColor(android.R.color.darker_gray));
            mTextView[count].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mTextView[count].setGravity(Gravity.CENTER_HORIZONTAL);

            mLayout[count] = new LinearLayout(mContext);
            mLayout[count].setGravity(Gravity.CENTER_HORIZONTAL);
            mLayout[count].setOrientation(LinearLayout.VERTICAL);
            mLayout[count].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The left padding of 10 is raw pixels, not density-scaled like the button size.
            mLayout[count].setPadding(10, 0, 0, 0);
            mLayout[count].addView(mButtons[count]);
            mLayout[count].addView(mTextView[count]);
            mLinearLayout.addView(mLayout[count]);
            count++;
        }
        return mView;
    }

    private Context getContext() {
        return getHolderFragment().getContext();
    }

    final NewKbdSkinPreviewFragment getHolderFragment() {
        return (NewKbdSkinPreviewFragment) getParentFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset first, then restored from saved state, as in the image filter fragment.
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
}
