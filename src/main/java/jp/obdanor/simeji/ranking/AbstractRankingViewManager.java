/*
 * Gives every IRankingViewManager method a default that does nothing or returns false or null,
 * apart from storing the context from init and the callback from setCallbackListener in protected
 * fields. Subclasses override only the steps they need and read these two fields.
 */
package jp.obdanor.simeji.ranking;

import android.content.Context;

public class AbstractRankingViewManager
        implements IRankingViewManager {
    protected Context mContext;
    protected RankingDataListener mCallback;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public boolean isVersionChange(int version) {
        return false;
    }

    @Override
    public Object getLocalData() {
        return null;
    }

    @Override
    public void checkData(Object data, String type) {

    }

    @Override
    public void requestData(int count, String type) {

    }

    @Override
    public void mark(Object obj, String type) {

    }

    @Override
    public void setCallbackListener(RankingDataListener callback) {
        mCallback = callback;
    }

    @Override
    public void release() {

    }

    @Override
    public void processLocalData(Object data) {

    }

    @Override
    public void reportDataToServer(int reportPart, Object params) {

    }
}
