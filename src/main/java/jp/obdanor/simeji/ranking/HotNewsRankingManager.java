/*
 * Builds request URLs for the hot news list and for impression and click reports, and hands each
 * to AsyncTaskManager as a RankingAsyncTask queued under a key. Only the list request carries the
 * inherited mCallback, so only its result reaches the fragment; report tasks have no callback and
 * their outcome is dropped. The fragment calls setCallbackListener and init before the first
 * request, and getUserId reads the inherited mContext.
 */
package jp.obdanor.simeji.ranking;

import jp.obdanor.simeji.AsyncTaskManager;
import jp.obdanor.simeji.AsyncTaskManager.IAsyncTaskExecute;

public class HotNewsRankingManager extends AbstractRankingViewManager {
    
    /**
     * Report kinds passed to reportDataToServer; any other value matches no case and sends
     * nothing.
     */
    public static final int TYPE_REPORT_IMP = 0;
    public static final int TYPE_REPORT_NEWS_CLICK = 1;

    @Override
    public void requestData(int versionCode, String path) {
        final RankingAsyncTask task = new RankingAsyncTask(null, RankingConstants.TYPE_HOT_NEWS_DATA, mCallback);
        AsyncTaskManager.getInstance().push("HotNewsRequest", task, new IAsyncTaskExecute() {
            
            @Override
            public void run() {
                // Built inside run, so the user id is read when the queued job executes, giving
                // URL_HOT_NEWS followed by "uid=<id>&os=android".
                StringBuffer urlBuffer = new StringBuffer()
                .append(RankingConstants.URL_HOT_NEWS)
                .append("uid=")
                .append(com.talrabex.android.input.simeji.util.SimejiMutiPreference.getUserId(mContext))
                .append("&os=android");
                // doInBackground reads only path[0].
                task.execute(new String[]{urlBuffer.toString()});
            }
        });
    }

    @Override
    public void reportDataToServer(int reportType, final Object data) {
        StringBuffer urlBuffer = new StringBuffer();
        // onPostExecute gets a null result for report tasks, and with a null callback there is no
        // listener for it to notify.
        final RankingAsyncTask task = new RankingAsyncTask(null, RankingConstants.TYPE_REPORT_DATA, null);
        switch (reportType) {
            case TYPE_REPORT_IMP:
                // URL （展示）
                final StringBuffer urlBuffer01 = urlBuffer.append(RankingConstants.URL_HOT_NEWS_IMP)
                .append("uid=")
                .append(com.talrabex.android.input.simeji.util.SimejiMutiPreference.getUserId(mContext))
                .append("&os=android");
                AsyncTaskManager.getInstance().push("impression", task, new IAsyncTaskExecute() {
                    @Override
                    public void run() {
                        task.execute(new String[]{urlBuffer01.toString()});
                    }
                });
                break;
            case TYPE_REPORT_NEWS_CLICK:
                // URL （点击）
                String newsId = (String) data;
                // data must be a String news id, and the fragment passes HotNewsData.newsId; for
                // id 42 this appends "news_id=42&uid=<id>&os=android" to URL_HOT_NEWS_CLICK.
                final StringBuffer urlBuffer02 = urlBuffer.append(RankingConstants.URL_HOT_NEWS_CLICK)
                .append("news_id=")
                .append(newsId)
                .append("&uid=")
                .append(com.talrabex.android.input.simeji.util.SimejiMutiPreference.getUserId(mContext))
                .append("&os=android");
                // Keyed by the news id, unlike the fixed key used for impressions.
                AsyncTaskManager.getInstance().push(newsId, task, new IAsyncTaskExecute() {
                    @Override
                    public void run() {
                        task.execute(new String[]{urlBuffer02.toString()});
                    }
                });
                break;
        }
    }

}
