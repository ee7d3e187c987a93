/*
 * Candidate-bar strip for cloud translation that shows the translated text and the current
 * language pair and responds to taps and vertical drags. Tapping the translation commits it in
 * place of the typed query through the OpenWnn set by update, and tapping the language label opens
 * or closes the setting provider. Drag events from the SlideLayout base go to the popup
 * translation window plus, which is run once the drag passes half a candidate-row height and is
 * told the position on every move. update must be called before taps on the translation do
 * anything, because it supplies the OpenWnn.
 */
package jp.obdanor.simeji.cloudinput.translation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.theme.CandidateThemeBottomLineLinearLayout;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.co.cymera.openwnn.OpenWnn;

public class CloudTranslationView extends SlideLayout {

    private View mCloudTranslationView;

    private TextView mTranslateTextView;

    private TextView mTransateLanguageTextView;

    private CandidateThemeBottomLineLinearLayout mCloudTranlateBGView;

    private View mCloudLine;

    private Context mContext;

    int minHeight;

    /**
     * Shared by both text views; it dispatches on the view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.cloud_translated_text: {
                // Follows the same rule as CloudTranslationText.requestReplace: nothing happens
                // while a search runs, after a network error, or before update has supplied an
                // OpenWnn. This path also empties the shown text.
                if (mWnn != null && !CloudTranslationText.getInstance().isSerching()
                        && !CloudTranslationText.getInstance().isNetError()) {
                    UserLog.addCount(762);
                    mWnn.replaceCommitText(CloudTranslationText.getInstance().getQueryString(),
                            CloudTranslationText.getInstance().getTranslatedString());
                    CloudTranslationText.getInstance().clearQueryString();
                    CloudTranslationText.getInstance().setTranslatedString("");
                    updateTranslationText("");
                }
            }
                break;
            case R.id.cloud_language: {
                // Acts as a toggle: a second tap closes the setting provider opened by the first.
                if (PlusManager.getInstance().getProviderDisplayer().getCurrentProvider() instanceof CloudTranslationSettingProvider) {
                    PlusManager.getInstance().closeCurrentProvider();
                } else {
                    // The key is the same string as CloudTranslationSettingProvider.KEY.
                    PlusManager
                    .getInstance()
                    .getPlus(
                            "com.talrabex.android.input.simeji.plus.provider.cloud.translation.setting.keywords")
                            .run();
                }

            }
                break;
            }
        }
    };

    private SlideLayout.MoveListener moveListener = new MoveListener() {

        @Override
        public void onMoving(int x, int y) {

            showTranslationWnd(y);
        }

        @Override
        public void onStopMove(int x, int y) {
            cancelTranslationWnd(y);
        }

    };

    public void showTranslationWnd(int y) {
        CloudTranslationWndPlus wndPlus = (CloudTranslationWndPlus) PlusManager.getInstance().getPlus(
                "com.talrabex.android.input.simeji.plus.provider.cloud.translation.popwnd");
        if (wndPlus != null) {
            // The threshold is half of minHeight, e.g. 48 px for a 96 px row; run is invoked on
            // every move event at or beyond it, while update gets every position, including
            // smaller ones.
            if (y >= minHeight / 2) {
                wndPlus.run();
            }
            wndPlus.update(y);
        }
    }

    public void cancelTranslationWnd(int y) {
        CloudTranslationWndPlus wndPlus = (CloudTranslationWndPlus) PlusManager.getInstance().getPlus(
                "com.talrabex.android.input.simeji.plus.provider.cloud.translation.popwnd");
        if (wndPlus != null) {
            // On release, the final y is passed to the popup's cancel.
            wndPlus.cancel(y);
        }
    }

    public CloudTranslationView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CloudTranslationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CloudTranslationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * Views are looked up, wired and themed before addView; minHeight comes from the same
     * dimension the tip window uses for its row height.
     */
    private void initView() {
        mCloudTranslationView = LayoutInflater.from(mContext).inflate(R.layout.cloud_translation_input, null);
        mCloudLine = mCloudTranslationView.findViewById(R.id.cloud_line);
        mTransateLanguageTextView = (TextView) mCloudTranslationView.findViewById(R.id.cloud_language);
        mTransateLanguageTextView.setOnClickListener(mOnClickListener);
        mTranslateTextView = (TextView) mCloudTranslationView.findViewById(R.id.cloud_translated_text);
        mTranslateTextView.setOnClickListener(mOnClickListener);
        updateTheme();
        addView(mCloudTranslationView);
        minHeight = mContext.getResources().getDimensionPixelSize(R.dimen.conpane_land_height);
        setMoveListener(moveListener);
        setInterceptVerticalMove(true);
    }

    /**
     * Unlike update, this uses the view's own context and leaves the background unchanged.
     */
    public void updateTheme() {
        int fontSize = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(mContext);
        mTranslateTextView.setTextSize(fontSize);
        mTransateLanguageTextView.setTextSize(fontSize);
        mCloudLine.setBackgroundColor(ThemeManager.getInstance().getCurTheme()
                .getCandidateLineDivideLineColor(mContext));
        mTransateLanguageTextView.setTextColor(ThemeManager.getInstance().getCurTheme()
                .getCandidateTextColor(mContext));
        mTranslateTextView.setTextColor(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(mContext));
    }

    public void updateTranslationText(String text) {
        if (mTranslateTextView != null) {
            mTranslateTextView.setText(text);
        }
    }

    /**
     * Values 0, 1 and 2 pick the cloud_jp_en, cloud_jp_ch and cloud_jp_kr strings; any other value
     * leaves the previous label text.
     */
    public void updateSelectLanguage() {
        if (mTransateLanguageTextView != null) {
            int language = CloudTranslationManager.getInstance().getCurLanguage();
            switch (language) {
            case 0:
                mTransateLanguageTextView.setText(R.string.cloud_jp_en);
                break;
            case 1:
                mTransateLanguageTextView.setText(R.string.cloud_jp_ch);
                break;
            case 2:
                mTransateLanguageTextView.setText(R.string.cloud_jp_kr);
                break;
            }
        }
    }

    /**
     * Null until update runs; the click handler needs it to commit text.
     */
    OpenWnn mWnn;

    /**
     * Refreshes the language label, font size and theme colours using wnn as the context, and also
     * sets the strip background, which updateTheme does not.
     */
    public void update(OpenWnn wnn) {
        mWnn = wnn;
        updateSelectLanguage();
        int fontSize = KbdSizeAdjustUtils.getInstance().getCandidateFontSize(wnn);
        mTranslateTextView.setTextSize(fontSize);
        mTransateLanguageTextView.setTextSize(fontSize);
        mCloudLine.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getCandidateLineDivideLineColor(wnn));
        mTransateLanguageTextView.setTextColor(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(wnn));
        mTranslateTextView.setTextColor(ThemeManager.getInstance().getCurTheme().getCandidateTextColor(wnn));
        mCloudTranslationView
        .setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(wnn));
    }

}
