/*
 * Offers one online stamp pack for download on a keyboard page. It fills an icon, a title, a
 * subtitle and a download button from the pack's JSON record, tints them with the current theme,
 * and asks the shared data manager to download the pack when the button is tapped. The page then
 * listens for download callbacks and acts only on those whose id equals its own record's "id".
 * Each matching callback moves the button controller through start, progress, success or failure
 * and keeps mDownloadStarted in step. obtainView must run before updateView, because only
 * obtainView creates the controller, and release stops the callbacks.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.symbol.AbstractCachePage;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.stamp.data.StampDataManager.StampDownloadListener;
import jp.obdanor.simeji.stamp.data.StampImageHelper;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;
import jp.obdanor.simeji.widget.DownloadButtonController;

import org.json.JSONObject;

public class StampRecommendPage extends AbstractCachePage implements OnClickListener, StampDownloadListener {

    /**
     * Used for every theme color lookup, while obtainView inflates with the context passed to it.
     */
    private Context mContext;
    private JSONObject mData;
    private StampDataManager mManager;
    private DownloadButtonController mController;
    /**
     * Set by a matching start or success callback and cleared by a matching failure; updateView
     * reads it to decide whether to reset the button.
     */
    private boolean mDownloadStarted;

    public StampRecommendPage(Context context, StampDataManager manager, JSONObject data) {
        mContext = context;
        mData = data;
        mManager = manager;
    }

    @Override
    public View obtainView(Context context, OnClickListener l) {
        View view = null;
        if (context != null) {
            view = View.inflate(context, R.layout.stamp_page_download, null);

            ImageView img = (ImageView) view.findViewById(R.id.stamp_page_icon);
            StampImageHelper.loadStampIcon(context, mManager, mData, img);

            TextView title = (TextView) view.findViewById(R.id.stamp_page_title);
            title.setText(mData.optString("title"));

            TextView subTitle = (TextView) view.findViewById(R.id.stamp_page_subtitle);
            subTitle.setText(mData.optString("subtitle"));

            Button downloadBtn = (Button) view.findViewById(R.id.stamp_page_download);
            mController = new DownloadButtonController(downloadBtn);
            downloadBtn.setOnClickListener(this);
            // The JSON record is stored as the button's tag, but onClick works from mData.
            downloadBtn.setTag(mData);

            ITheme theme = ThemeManager.getInstance().getCurTheme();
            // Colors are looked up with the constructor's context; onThemeUpdate repeats these
            // three calls against the cached view.
            view.setBackgroundColor(theme.getEmojiBackgroundColor(mContext));
            title.setTextColor(theme.getStampRecommendTitleColor(mContext));
            subTitle.setTextColor(theme.getStampRecommendSubtitleColor(mContext));
        }
        return view;
    }

    @Override
    protected void updateView(View view) {
        super.updateView(view);
        // When the cached view is refreshed and no download has started or succeeded, the
        // controller is sent back to its failed state.
        if (!mDownloadStarted) {
            // mController is set only in obtainView, so this line needs that call to have happened
            // first.
            mController.onDownloadFailed();
        }
    }

    @Override
    public void onThemeUpdate(ITheme theme) {
        // With no cached view, nothing is retinted and the new colors are applied next time
        // obtainView builds the page.
        View view = getRefView();
        if (view != null) {
            view.setBackgroundColor(theme.getEmojiBackgroundColor(mContext));
            ((TextView) view.findViewById(R.id.stamp_page_title)).setTextColor(theme.getStampRecommendTitleColor(mContext));
            ((TextView) view.findViewById(R.id.stamp_page_subtitle)).setTextColor(theme.getStampRecommendSubtitleColor(mContext));
        }
    }

    @Override
    public boolean isEmpty() {
        // Always reports content, even though getContentLength gives 0.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
    }

    @Override
    public int getContentLength() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        UserLog.addCount(1092);
        // The listener is registered on every tap, before the download is requested, so this page
        // hears the callbacks for its pack.
        mManager.registerStampDownloadListener(StampRecommendPage.this);
        mManager.downloadOnlineStamp(mData);
    }

    @Override
    public void onDownloadUpdate(int id, int percent) {
        // optInt returns 0 when the record has no "id", so such a page would react to callbacks
        // for id 0.
        if (mData != null && mData.optInt("id") == id) {
            if (mController != null) {
                mController.setDownloadPercent(percent);
            }
        }
    }

    @Override
    public void onDownloadFailed(int id) {
        if (mData != null && mData.optInt("id") == id) {
            // Clearing the flag makes a later updateView put the button back in its failed state.
            mDownloadStarted = false;
            if (mController != null) {
                mController.onDownloadFailed();
            }
        }
    }

    @Override
    public void onDownloadSuccess(int id) {
        if (mData != null && mData.optInt("id") == id) {
            // Keeping the flag set stops updateView from turning a finished button back to failed.
            mDownloadStarted = true;
            if (mController != null) {
                mController.onDownloadSuccess();
            }
        }
    }

    @Override
    public void onDownloadStart(int id) {
        if (mData != null && mData.optInt("id") == id) {
            mDownloadStarted = true;
            if (mController != null) {
                mController.onStartDownload();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Without this, the manager would keep calling back into a page whose view is gone.
        mManager.unregisterStampDownloadListener(this);
    }
}
