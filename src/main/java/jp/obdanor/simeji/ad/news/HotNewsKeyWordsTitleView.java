/*
 * Builds and themes the news title bar in the candidate area, and routes taps on it. The root is
 * inflated once and cached; later getView calls only refresh the font size and background from the
 * current theme. Tapping the icon or title opens the detail screen directly when the current
 * item's src is 0. Otherwise the tap toggles the keyword provider, using the process icon's
 * visibility as the open or closed state and reporting open or close. setTitle and
 * setProcessVisible rely on getView having run, because they use the views it creates.
 */
package jp.obdanor.simeji.ad.news;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.obdanor.simeji.ranking.HotNewsData;
import jp.obdanor.simeji.ranking.NewsDetailContentActivity;
import jp.obdanor.simeji.theme.CandidateIconThemeImageView;
import jp.obdanor.simeji.theme.CandidateThemeBottomLineLinearLayout;
import jp.obdanor.simeji.theme.ThemeManager;

public class HotNewsKeyWordsTitleView {
    private View mView;
    private CandidateThemeBottomLineLinearLayout mBGView;
    /**
     * Its visibility doubles as state: VISIBLE means the keyword panel is open. Other code can set
     * it through setProcessVisible.
     */
    CandidateIconThemeImageView mProcess;
    private TextView mTitleTv;

    /**
     * Kept from the first getView call for use by setBgView. It is null until then, so setBgView
     * does nothing before getView has run.
     */
    private Context mContext;

    OnClickListener mListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            HotNewsData currentData = HotNewsManager.getInstance().getCurrentData();
            switch (v.getId()) {
                case R.id.icon:
                case R.id.title:
                    // An item with src 0 goes straight to the detail page. Any other src value, or
                    // no current item, toggles the panel instead.
                    if (currentData != null && currentData.src==0) {
                        UserLog.addCount(1448);
                        UserLog.addCount(1301);
                        UserLog.addCount(1303);
                        HotNewsManager.getInstance().sendReport("click", currentData.newsId, null, null, null);
                        Intent intent = new Intent(v.getContext(), NewsDetailContentActivity.class);
                        intent.putExtra("title", currentData.title);
                        intent.putExtra("url", currentData.linkURL);
                        intent.putExtra("from", 1); //from keyword view
                        intent.putExtra("newsId", currentData.newsId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        v.getContext().startActivity(intent);
                    } else {
                        // A visible marker means the panel is open. This branch closes the
                        // provider, hides the marker, reports close and clears the title-clicked
                        // flag; the else branch does the reverse.
                        if (mProcess.getVisibility() == View.VISIBLE) {
                            PlusManager.getInstance().closeCurrentProvider();
                            mProcess.setVisibility(View.GONE);
                            UserLog.addCount(1301);
                            if (currentData != null) {
                                HotNewsManager.getInstance().sendReport("close", currentData.newsId, null, null, null);
                            }
                            HotNewsManager.getInstance().setTitleClicked(false);
                        } else {
                            mProcess.setVisibility(View.VISIBLE);
                            // Opening runs the plus registered under the provider's KEY, which
                            // shows the view supplied by HotNewsKeyWordsProvider.
                            PlusManager.getInstance().getPlus(HotNewsKeyWordsProvider.KEY).run();
                            UserLog.addCount(1300);
                            if (currentData != null) {
                                HotNewsManager.getInstance().sendReport("open", currentData.newsId, null, null, null);
                            }
                            HotNewsManager.getInstance().setTitleClicked(true);
                        }
                    }
                    break;

                // The process icon only ever closes the panel, whatever the item's src. It reports
                // close only when there is a current item.
                case R.id.process:
                    mProcess.setVisibility(View.GONE);
                    UserLog.addCount(1301);
                    PlusManager.getInstance().closeCurrentProvider();
                    if (currentData != null) {
                        HotNewsManager.getInstance().sendReport("close", currentData.newsId, null, null, null);
                    }
                    HotNewsManager.getInstance().setTitleClicked(false);
                    break;

                default:
                    break;
            }
        }
    };

    public View getView(Context context) {
        // Reuse path: refreshes the font size and theme background, and calls init on the
        // background layout again. mContext keeps the first context it was given.
        if (mView != null) {
            mTitleTv.setTextSize(KbdSizeAdjustUtils.getInstance().getCandidateFontSize(context));
            mBGView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().
                    getCandidateWordBackground(context));
            mBGView.init();
            return mView;
        }

        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.layout_candidate_news_key_words, null);
        mBGView = (CandidateThemeBottomLineLinearLayout) mView.findViewById(R.id.keyWordsTitle);
        mBGView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().
                getCandidateWordBackground(context));
        ImageView icon = (ImageView)mView.findViewById(R.id.icon);
        icon.setOnClickListener(mListener);
        mTitleTv = (TextView) mView.findViewById(R.id.title);
        mTitleTv.setOnClickListener(mListener);
        mTitleTv.setTextSize(KbdSizeAdjustUtils.getInstance().getCandidateFontSize(context));
        mProcess = (CandidateIconThemeImageView) mView.findViewById(R.id.process);
        mProcess.setOnClickListener(mListener);
        // The marker starts hidden, which matches a closed panel.
        mProcess.setVisibility(View.GONE);

        return mView;
    }

    /**
     * Must be called after getView, because mTitleTv and mProcess are null before then. It also
     * asks the process icon to update its theme along with the new title colour.
     */
    public void setTitle(String title, int color) {
        mTitleTv.setText(title);
        mTitleTv.setTextColor(color);
        mProcess.updateTheme();
    }

    public void setProcessVisible(int visibility) {
        mProcess.setVisibility(visibility);
    }

    /**
     * Reapplies the current theme's background using the stored context.
     */
    public void setBgView() {
        if (mContext != null) {
            mBGView.setBackgroundDrawable(ThemeManager.getInstance().getCurTheme().getCandidateWordBackground(mContext));
            mBGView.init();
        }
    }
}
