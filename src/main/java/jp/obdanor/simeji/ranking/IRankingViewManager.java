/*
 * Contract a ranking fragment uses to drive its data source: register a RankingDataListener and
 * call init, then request data or send reports; results and failures return through that listener.
 */
package jp.obdanor.simeji.ranking;

import android.content.Context;

public interface IRankingViewManager {

	void init(Context context);

	void requestData(int rankType, String patchUrl);

	void reportDataToServer(int reportType, Object data);

	void setCallbackListener(RankingDataListener l);

	/**
	 * 检查版本号，判断是否需要更新资源
	 * 
	 * @param path
	 *            post请求参数
	 */
	void checkData(Object lists, String path);

	void mark(Object lists, String path);

	boolean isVersionChange(int latestVerstion);

	void release();

	Object getLocalData();

	void processLocalData(Object object);

}
