/*
 * Runs one ad fetch off the main thread and hands the result to a listener on the main thread. The
 * constructor stamps a sid from the current time. doInBackground checks that network access is
 * enabled, calls YdnDataParser and drops ads whose aid names an installed package. onPostExecute
 * passes on only non-null results, and only while YdnAdFacade has no window. startExecute picks
 * the shared background executor.
 */
package jp.obdanor.simeji.ad.ydn;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.talrabex.android.input.simeji.util.BaiduSimeji;

import java.lang.reflect.Field;

import jp.obdanor.simeji.util.HttpUtil;
import jp.obdanor.simeji.util.ThreadManager;

public class YdnDataRequestTask extends AsyncTask<Void, Void, YdnAdData> {

    public interface AsyncTaskListener {
        void onPostExecute(YdnAdData yd);
    }

    private Context mContext;
    private AsyncTaskListener mAsyncListener;
    private String mSid = "";
    String mWord = "";

    public YdnDataRequestTask(Context context, String keyWord, AsyncTaskListener listener) {
        mContext = context;
        mAsyncListener = listener;
        mSid = String.valueOf(System.currentTimeMillis());
        mWord = keyWord;
    }

    @Override
    protected YdnAdData doInBackground(Void... params) {
        YdnAdData data = null;
        // When the access check fails no request is made and null is returned, which onPostExecute
        // ignores.
        boolean canRequest = BaiduSimeji.enableInternetAccess(mContext);
        if (canRequest) {
            YdnAdData dataBefore = YdnDataParser.getYdnAdData(mWord, mSid, HttpUtil.getDefaultUserAgent(mContext));
            // The aid is used as a package name, so an ad for an app already present on the device
            // is discarded.
            if (dataBefore != null && dataBefore.aid != null && checkApkExist(mContext, dataBefore.aid)) {
                return null;
            }
            return dataBefore;
        }
        return data;
    }

    public void startExecute() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(ThreadManager.bgThreadExecutor);
        } else {

            // async task 3.0以下 设置bgExecutor
            // 通过反射获得
            try {
                // Before HONEYCOMB the executor is a static field, so the instance given to set is
                // ignored; if reflection fails the error is printed and execute still runs on the
                // default executor.
                Field field = AsyncTask.class.getDeclaredField("sExecutor");
                field.setAccessible(true);
                field.set(this, ThreadManager.bgThreadExecutor);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            execute();
        }
    }

    @Override
    protected void onPostExecute(YdnAdData result) {
        if (mAsyncListener != null && result != null) {
            // A non-empty sid means a window exists, so a result arriving then is dropped instead
            // of replacing it.
            if (!"".equals(YdnAdFacade.getInstance().getCurrentSid())) {
                return;
            }
            // Overwrites any parsed sid with this task's timestamp; showYdnWnd later copies it
            // into the facade.
            result.sid = mSid;
            mAsyncListener.onPostExecute(result);
        }
    }

    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
