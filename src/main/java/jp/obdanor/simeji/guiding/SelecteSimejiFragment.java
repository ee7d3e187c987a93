/*
 * Guide page that leads the user to enable this input method in system settings and then select
 * it, and optionally offers an extra dictionary. onContentView wires all three clickable views to
 * one shared listener. onResume then sets the enable and select buttons according to whether the
 * IME is already enabled, showing the dictionary checkbox only in that case and only when the
 * device fits. Confirming the enable notice opens the IME settings and starts polling on the
 * static handler, so init must have set that handler first. showAnimation fades the enable layout
 * in, after which GuidingAnimationListener fades the select button in.
 */
package jp.obdanor.simeji.guiding;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.extdic.ExtendDictUtils;
import jp.obdanor.simeji.extdic.ExtendDictionary;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;

public class SelecteSimejiFragment extends GuidingBaseFragment {
    /**
     * Whether the dictionary checkbox is ticked. It starts true, is flipped on each tap of the
     * checkbox, and is forced back to true when the user confirms the dialog in processCheckbox.
     */
    public boolean mIsCheckable = true;
    /**
     * This class only ever sets it to true, in load3dWordDic.
     */
    public boolean mIsLoading = false;
    private Button mEnableBtn;
    Button mSelectedBtn;
    private RelativeLayout mEnableLayout;
    private TextView mEnableTx;
    private ImageView mEnableIv;
    ImageView mCheckIv;
    TextView mTipsTv;
    /**
     * Shared by every instance and set only through init. showAnimationDelay and the enable
     * dialog's confirm use it without a null check, so init must run before either of them.
     */
    static SettingPoolingHandler mHandler;

    public static void init(SettingPoolingHandler handler) {
        mHandler = handler;
    }

    public static final Fragment newInstance() {
        return new SelecteSimejiFragment();
    }

    @Override
    protected View onContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout attributes are not turned
        // into layout parameters here.
        View view = inflater.inflate(R.layout.fragment_selecting_simeji, null);
        mEnableLayout = (RelativeLayout) view.findViewById(R.id.btnLayout);
        mEnableTx = (TextView) view.findViewById(R.id.txenable);
        mEnableIv = (ImageView) view.findViewById(R.id.ivenable);

        mEnableBtn = (Button) view.findViewById(R.id.btnenable);
        mSelectedBtn = (Button) view.findViewById(R.id.btnselect);
        // One listener serves the enable button, the select button and the checkbox, telling them
        // apart by view id.
        mEnableBtn.setOnClickListener(listener);
        mSelectedBtn.setOnClickListener(listener);

        mTipsTv = (TextView) view.findViewById(R.id.tipsTx);
        mCheckIv = (ImageView) view.findViewById(R.id.usedic);
        mCheckIv.setOnClickListener(listener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early when detached, since the IME check below needs the activity.
        if (getActivity() == null) {
            return;
        }
        // The checkbox and tip start hidden on every resume and reappear only through
        // processVisible in the enabled branch.
        mCheckIv.setVisibility(View.GONE);
        mTipsTv.setVisibility(View.GONE);
        // When the IME is already enabled, the enable step is done: its button and text are
        // disabled with its image shown, and the select button becomes active. Otherwise the
        // reverse applies.
        if (BaiduSimeji.isIMEEnable(getActivity())) {
            mEnableTx.setEnabled(false);
            mEnableIv.setVisibility(View.VISIBLE);
            mEnableBtn.setClickable(false);
            mSelectedBtn.setClickable(true);
            mEnableBtn.setEnabled(false);
            mSelectedBtn.setEnabled(true);
            processVisible();
        } else {
            mEnableTx.setEnabled(true);
            mEnableIv.setVisibility(View.GONE);
            mEnableBtn.setClickable(true);
            mSelectedBtn.setClickable(false);
            mEnableBtn.setEnabled(true);
            mSelectedBtn.setEnabled(false);
        }
    }

    public void showAnimationDelay() {
        // Runs after 30 ms on the shared handler. The null checks cover views not yet created,
        // since these fields are set only in onContentView.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCheckIv != null && mTipsTv != null) {
                    // Hiding the checkbox and tip before animating means they can come back only
                    // after the second animation stage ends.
                    mCheckIv.setVisibility(View.GONE);
                    mTipsTv.setVisibility(View.GONE);
                }
                showAnimation();
            }
        }, 30);
    }

    public void showAnimation() {
        if (mSelectedBtn != null && mEnableLayout != null && getActivity() != null) {
            // The select button is hidden first, so it stays invisible until the enable layout's
            // animation ends and the listener fades it in.
            mSelectedBtn.setVisibility(View.INVISIBLE);
            Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_bottom_to_top);
            // Passing true marks this as the first stage of the two-step chain in
            // GuidingAnimationListener.
            mAnimation.setAnimationListener(new GuidingAnimationListener(true));
            mEnableLayout.setAnimation(mAnimation);
            mAnimation.start();
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnenable:
                    UserLog.addCount(1152);
                    MaterialDialog dialog = new MaterialDialog.Builder(getActivity(), R.string.instruction_private_prompt_title, R.string.instruction_private_prompt_button_ok)
                            .content(getActivity().getString(R.string.instruction_private_prompt_content))
                            .titleTextSize(17)
                            .buttonTextSize(16)
                            .build();
                    // The notice cannot be cancelled with back, so leaving it means pressing its
                    // button.
                    dialog.setCancelable(false);
                    dialog.setClickListener(new MaterialDialog.ClickListener() {
                        @Override
                        public void onConfirmClick() {
                            startEnableIntent();
                            // Polling is started on the static handler right after the settings
                            // screen is launched.
                            mHandler.startPollingImeSettings();
                            Toast.makeText(App.instance, R.string.user_guide_select_simeji_default, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    dialog.show();
                    break;
                case R.id.btnselect:
                    UserLog.addCount(1153);
                    // The service is fetched through the clicked view's Context, so this branch
                    // does not depend on getActivity.
                    InputMethodManager imeManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imeManager.showInputMethodPicker();
                    Toast.makeText(App.instance, R.string.user_guide_select_simeji_default, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.usedic:
                    // The box is toggled visually first, then processCheckbox acts on the new
                    // value.
                    mIsCheckable = !mIsCheckable;
                    mCheckIv.setSelected(mIsCheckable);
                    processCheckbox();
                    break;
            }
        }
    };


    // Unchecking the dictionary asks for confirmation once; later changes apply directly
    final void processCheckbox() {
        // The dictionary is fetched before branching so the dialog callback can capture it. It may
        // be null, and every branch checks for that before use.
        final ExtendDictionary dictionary = ExtendDictUtils.get3WordDicStructInstance();
        // An uncheck made while detached does nothing beyond the toggle already done in the click
        // listener.
        if (!mIsCheckable) {
            if (getActivity() != null) {
                // The preference defaults to true, so the first uncheck shows the dialog. It is
                // saved as false before show, so the dialog never appears again, even if it is
                // dismissed. For example, a ticked box tapped once turns mIsCheckable false and
                // shows the dialog; if OK is pressed, the box returns to true; any later uncheck
                // goes straight to processExtDic with false.
                if (SimejiPreference.load(getActivity(), "key_need_show_dic_dialog", true)) {
                    UserLog.addCount(1165);
                    MaterialDialog dialog = new MaterialDialog.Builder(getActivity(), "", getString(R.string.dimen_dic_dialog_ok))
                            .negativeText(R.string.dimen_dic_dialog_cancle)
                            .content(getActivity().getString(R.string.dimen_dic_dialog_content))
                            .contentTextSize(20)
                            .build();
                    dialog.setClickListener(new MaterialDialog.ClickListener() {
                        @Override
                        public void onConfirmClick() {
                            UserLog.addCount(1171);
                            UserLog.addCount(1164);
                            // Confirm restores the tick, reselects the dictionary and loads it,
                            // instead of applying the uncheck.
                            mIsCheckable = true;
                            mCheckIv.setSelected(mIsCheckable);
                            if (dictionary != null) {
                                dictionary.setSelected(true);
                                load3dWordDic();
                            }
                        }

                        @Override
                        public void onCancelClick() {
                            UserLog.addCount(1172);
                        }
                    });
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                            if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_UP) {
                                UserLog.addCount(1172);
                            }
                            // Returning false lets the dialog still handle the key itself; this
                            // only logs the back release.
                            return false;
                        }
                    });
                    SimejiPreference.save(getActivity(), "key_need_show_dic_dialog", false);
                    UserLog.addCount(1173);
                    dialog.show();
                } else {
                    processExtDic(dictionary, false);
                }
            }
        } else {
            // Ticking the box never asks for confirmation; it saves the dictionary as selected and
            // either loads it or marks it for download.
            processExtDic(dictionary, true);
        }

    }

    final void startEnableIntent() {
        if (getActivity() == null) {
            return;
        }
        Intent i = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        PackageManager pm = getActivity().getPackageManager();
        // resolveActivity with MATCH_DEFAULT_ONLY returns null when no activity handles the
        // standard input method settings action, which triggers the fallback below.
        ResolveInfo ri = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
        if (ri == null) {
            // Fall back to the legacy language settings screen
            i = new Intent(Intent.ACTION_MAIN);
            i.setComponent(new ComponentName("com.android.settings", "com.android.settings.LanguageSettings"));

        }
        startActivity(i);
    }


    /**
     * A null dictionary is a no-op. Otherwise the choice is recorded and saved, then a downloaded
     * dictionary is reloaded into the running keyboard instance if one exists, while one not yet
     * downloaded is only flagged as needing download, with nothing started here.
     */
    private void processExtDic(ExtendDictionary dictionary, boolean isSelected) {
        if (dictionary != null) {
            dictionary.setSelected(isSelected);
            ExtendDictUtils.saveExtDict(SelecteSimejiFragment.this.getActivity(), dictionary);
            if (ExtendDictUtils.isDownload(dictionary)) {
                if (OpenWnnSimeji.getInstance() != null) {
                    OpenWnnSimeji.getInstance().loadExtDic();
                }
            } else {
                dictionary.setNeedDown(true);
            }
        }
    }

    /**
     * Shows the checkbox and tip only when the static device-fit flag is set, ticking the box to
     * match mIsCheckable. Otherwise they stay hidden, as onResume left them.
     */
    final void processVisible() {
        if (ExtendDictUtils.mDeivceFit) {
            UserLog.addCount(1166);
            UserLog.addCount(1164);
            mCheckIv.setVisibility(View.VISIBLE);
            mCheckIv.setSelected(mIsCheckable);
            mTipsTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks loading and selects the dictionary before asking ExtendDictUtils to load it. The
     * activity check only gates the call; the Context passed is App.instance. Unlike
     * processExtDic, nothing is saved here.
     */
    public void load3dWordDic() {
        mIsLoading = true;
        ExtendDictionary dictionary = ExtendDictUtils.get3WordDicStructInstance();
        if (dictionary != null && getActivity() != null) {
            dictionary.setSelected(true);
            ExtendDictUtils.load3dWordDic(App.instance);

        }

    }

    // Fades in the enable layout first, then the select button
    class GuidingAnimationListener implements Animation.AnimationListener {
        /**
         * True for the first stage on the enable layout. Its end starts the second stage with
         * false, and the end of that stage shows the checkbox through processVisible if the IME is
         * enabled by then.
         */
        boolean isEnable;

        public GuidingAnimationListener(boolean isEnable) {
            this.isEnable = isEnable;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (isEnable) {
                Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_bottom_to_top);
                mAnimation.setAnimationListener(new GuidingAnimationListener(!isEnable));
                mSelectedBtn.setAnimation(mAnimation);
                // Made visible just before starting, undoing the INVISIBLE set in showAnimation.
                mSelectedBtn.setVisibility(View.VISIBLE);
                mAnimation.start();
            } else if (BaiduSimeji.isIMEEnable(getActivity())) {
                processVisible();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
