/*
 * Lets the user pick an image filter and a mask opacity for a keyboard skin preview, and passes
 * each choice to the parent NewKbdSkinPreviewFragment. It also shows an optional promotional entry
 * read from a stored JSON preference. onCreateView wires every filter view and the ad container to
 * onClick, loads the ad entry, sets the seek bar and highlights the current filter. onClick maps
 * each filter view to a numeric filter code for the parent and then moves the highlight; a tap on
 * the ad container opens AdDialog, which reads the same preference for its banner, text and store
 * link.
 */
package jp.obdanor.simeji.skin;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.util.Util;

import org.json.JSONObject;

public class NewKbdSkinPreviewSettingImageFilterFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Context mContext;

    private SeekBar maskAlphaSeekbar;

    private static final String SAVE_HAS_LOG = "save_has_log";
    private boolean hasLog = false;

    private View rootView;

    private RelativeLayout mAdLayout;

    private ImageView mAdIv;

    private TextView mAdTv;

    private static final String KEY_CUSTOM_AD_POSITION = "key_custom_ad_position";

    /**
     * One day in milliseconds (86,400,000), used to turn the ad's "outtime" day count into a
     * duration.
     */
    public static final long TIME = 1000 * 60 * 60 * 24;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getContext here is the private method below that asks the parent fragment, so the
        // fragment must be attached as a child of NewKbdSkinPreviewFragment.
        mContext = getContext();
        rootView = inflater.inflate(R.layout.fragment_new_kbd_skin_preview_setting_image_filter, container, false);

        // The filter views and the ad container all share this fragment as click listener; onClick
        // tells them apart by view id.
        rootView.findViewById(R.id.filter_none).setOnClickListener(this);
        rootView.findViewById(R.id.filter_block).setOnClickListener(this);
        rootView.findViewById(R.id.filter_gaussian_blur).setOnClickListener(this);
        rootView.findViewById(R.id.filter_lomo).setOnClickListener(this);
        rootView.findViewById(R.id.filter_old_photo).setOnClickListener(this);
        rootView.findViewById(R.id.filter_pixelate).setOnClickListener(this);

        rootView.findViewById(R.id.filter_average_blur).setOnClickListener(this);
        rootView.findViewById(R.id.filter_gotham).setOnClickListener(this);
        rootView.findViewById(R.id.filter_gray).setOnClickListener(this);
        rootView.findViewById(R.id.filter_hdr).setOnClickListener(this);
        rootView.findViewById(R.id.filter_invert).setOnClickListener(this);
        rootView.findViewById(R.id.filter_light).setOnClickListener(this);

        rootView.findViewById(R.id.filter_motion_blur).setOnClickListener(this);
        rootView.findViewById(R.id.filter_neon).setOnClickListener(this);
        rootView.findViewById(R.id.filter_oil).setOnClickListener(this);
        rootView.findViewById(R.id.filter_relief).setOnClickListener(this);
        rootView.findViewById(R.id.filter_sharpen).setOnClickListener(this);
        rootView.findViewById(R.id.filter_sketch).setOnClickListener(this);
        rootView.findViewById(R.id.filter_soft_glow).setOnClickListener(this);
        rootView.findViewById(R.id.filter_tv).setOnClickListener(this);

        mAdLayout = (RelativeLayout) rootView.findViewById(R.id.ad_container);
        mAdLayout.setOnClickListener(this);
        mAdIv = (ImageView) rootView.findViewById(R.id.ad_icon);
        mAdTv = (TextView) rootView.findViewById(R.id.ad_title);
        // initAd needs mAdLayout, mAdIv and mAdTv assigned first, because it sets their
        // visibility, image and text.
        initAd();

        maskAlphaSeekbar = (SeekBar) rootView.findViewById(R.id.mask_alpha_seekbar);
        // This value is set before the listener is attached, so it does not reach
        // onProgressChanged; with the division by 1000 there, 600 stands for an alpha of 0.6.
        maskAlphaSeekbar.setProgress(600);
        maskAlphaSeekbar.setOnSeekBarChangeListener(this);

        // Passing the stored id deselects and then reselects the same view, so a first creation
        // highlights filter_none and a recreated view keeps the field's last choice.
        refreshSelectedStatus(seletedId);
        return rootView;
    }

    // Shows the stored ad entry, or hides it and clears it once its "outtime" (in days) has passed
    private void initAd() {
        String adJson = SimejiMutiPreference.getString(getContext(), KEY_CUSTOM_AD_POSITION, null);
        if (!TextUtils.isEmpty(adJson)) {
            try {
                JSONObject json = new JSONObject(adJson);
                if (json != null) {
                    // The int from optInt is multiplied by the long TIME, so the result is a long;
                    // with the default of 30 days this is 2,592,000,000 ms.
                    long outTime = json.optInt("outtime", 30) * TIME;
                    // Compares the lifetime with the time since saveTime; if saveTime is missing
                    // optLong gives 0, so elapsed is the whole clock value and the entry counts as
                    // expired. Example: outtime 2, saved 3 days ago, gives 259,200,000 ms elapsed
                    // against 172,800,000, so the entry is hidden.
                    if (outTime < System.currentTimeMillis() - json.optLong("saveTime")) {
                        mAdLayout.setVisibility(View.GONE);
                        // Emptying the preference makes later calls take the empty-string branch
                        // and hide the container at once.
                        SimejiMutiPreference.saveString(getContext(), KEY_CUSTOM_AD_POSITION, "");
                    } else {
                        UserLog.addCount(getContext(), 2302);
                        mAdLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(json.optString("iconUrl"))) {
                            Picasso.with(getContext()).load(json.optString("iconUrl")).into(mAdIv);
                        }
                        mAdTv.setText(json.optString("iconTitle"));
                    }
                } else {
                    mAdLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Id of the highlighted filter view; refreshSelectedStatus reads the old value before
     * replacing it, so it must always name a view inside rootView.
     */
    private int seletedId = R.id.filter_none;

    /**
     * Moves the selected state from the stored view to selectId; it needs rootView inflated and
     * both ids present in it, or findViewById returns null.
     */
    private void refreshSelectedStatus(int selectId) {
        rootView.findViewById(seletedId).setSelected(false);
        seletedId = selectId;
        rootView.findViewById(seletedId).setSelected(true);
    }

    /**
     * Shadows Fragment's own getContext for calls in this class and returns the parent fragment's
     * context; it fails if there is no parent or the parent is not a NewKbdSkinPreviewFragment.
     */
    private Context getContext() {
        return getHolderFragment().getContext();
    }

    private NewKbdSkinPreviewFragment getHolderFragment() {
        return (NewKbdSkinPreviewFragment) getParentFragment();
    }

    @Override
    public void onClick(View view) {
        // Each filter id maps to a fixed code for onSelectedFilter, with filter_none sending -1;
        // some branches also log a count, and the ad container matches no case here.
        switch (view.getId()) {
            case R.id.filter_none:
                getHolderFragment().onSelectedFilter(-1);
                UserLog.addCount(getActivity(), 1056);
                break;
            case R.id.filter_old_photo:
                getHolderFragment().onSelectedFilter(10);
                UserLog.addCount(getActivity(), 1057);
                break;
            case R.id.filter_lomo:
                UserLog.addCount(getActivity(), 1058);
                getHolderFragment().onSelectedFilter(13);
                break;
            case R.id.filter_pixelate:
                getHolderFragment().onSelectedFilter(6);
                break;
            case R.id.filter_block:
                getHolderFragment().onSelectedFilter(9);
                break;
            case R.id.filter_gaussian_blur:
                getHolderFragment().onSelectedFilter(15);
                UserLog.addCount(getActivity(), 1059);
                break;
            case R.id.filter_average_blur:
                getHolderFragment().onSelectedFilter(3);
                break;
            case R.id.filter_gotham:
                getHolderFragment().onSelectedFilter(19);
                break;
            case R.id.filter_gray:
                getHolderFragment().onSelectedFilter(1);
                UserLog.addCount(getActivity(), 1060);
                break;
            case R.id.filter_hdr:
                getHolderFragment().onSelectedFilter(14);
                break;
            case R.id.filter_invert:
                getHolderFragment().onSelectedFilter(8);
                break;
            case R.id.filter_motion_blur:
                getHolderFragment().onSelectedFilter(18);
                break;
            case R.id.filter_neon:
                getHolderFragment().onSelectedFilter(5);
                break;
            case R.id.filter_oil:
                getHolderFragment().onSelectedFilter(4);
                break;
            case R.id.filter_relief:
                getHolderFragment().onSelectedFilter(2);
                break;
            case R.id.filter_sharpen:
                getHolderFragment().onSelectedFilter(11);
                break;
            case R.id.filter_sketch:
                getHolderFragment().onSelectedFilter(17);
                break;
            case R.id.filter_soft_glow:
                UserLog.addCount(getActivity(), 1061);
                getHolderFragment().onSelectedFilter(16);
                break;
            case R.id.filter_tv:
                getHolderFragment().onSelectedFilter(7);
                break;
            case R.id.filter_light:
                UserLog.addCount(getActivity(), 1062);
                getHolderFragment().onSelectedFilter(12);
                break;
        }
        // Any view other than the ad container is treated as a filter and becomes the highlighted
        // one, after the parent has already been told of the filter.
        if (view.getId() == R.id.ad_container) {
            UserLog.addCount(getContext(), 2303);
            if (getActivity() != null) {
                UserLog.addCount(getContext(), 2304);
                new AdDialog(getActivity()).show();
            }
        } else {
            refreshSelectedStatus(view.getId());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset first so a fresh start logs again; restore from saved state so a recreated
        // fragment does not log the first seek bar change a second time.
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

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Logs only the first progress change per saved fragment state, whether or not the user
        // made it.
        if (!hasLog) {
            UserLog.addCount(getActivity(), 1063);
            hasLog = true;
        }
        // Progress is scaled down by 1000 to form the mask alpha, so a progress of 250 becomes
        // 0.25.
        float alpha = ((float) progress) / 1000F;
        getHolderFragment().onMaskAlphaSelected(alpha);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Inner class, so it reads the outer preference key and the fragment's getActivity; inside it,
     * getContext resolves to the Dialog's own context.
     */
    class AdDialog extends Dialog implements View.OnClickListener {

        public AdDialog(Context context) {
            super(context, R.style.material_dialog);
            init();
        }

        private void init() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_skin_custom_ad,null);
            setContentView(view);

            // Re-reads the preference that initAd used; an empty or malformed value leaves the
            // banner and text as inflated and json null.
            String adJson = SimejiMutiPreference.getString(getContext(), KEY_CUSTOM_AD_POSITION, null);
            JSONObject json = null;
            ImageView mAdBanner = (ImageView) view.findViewById(R.id.ad_banner);
            TextView mContent = (TextView)view.findViewById(R.id.content);
            if (!TextUtils.isEmpty(adJson)) {
                try {
                    json = new JSONObject(adJson);
                    if (json != null) {
                        if (!TextUtils.isEmpty(json.optString("bannerUrl"))) {
                            Picasso.with(getContext()).load(json.optString("bannerUrl")).into(mAdBanner);
                        }
                        mContent.setText(json.optString("content"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Button btn = (Button) view.findViewById(R.id.click);
            // Without parsed JSON the button gets no listener, so tapping it does nothing; the tag
            // carries the link to onClick, and optString gives an empty string when "gpUrl" is
            // absent.
            if (json != null) {
                btn.setTag(json.optString("gpUrl"));
                btn.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            String gpUrl = (String) view.getTag();
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(gpUrl));
            // When Util reports the store app present, the intent is pinned to that app's
            // component; resolveActivity then checks for a handler, and if none exists nothing
            // starts and the dialog stays open.
            if (Util.isGooglePlayExist(getContext())) {
                intent.setComponent(new ComponentName("com.android.vending",
                        "com.android.vending.AssetBrowserActivity"));
            }
            if (intent.resolveActivity(getContext().getPackageManager())!= null) {
                // getActivity is the outer fragment's; when the fragment is detached the flag is
                // added so the start from the dialog's context can open a new task.
                if ((getActivity() == null)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                UserLog.addCount(getContext(), 2305);
                getContext().startActivity(intent);
                dismiss();
            }
        }
    }
}
