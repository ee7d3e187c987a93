/*
 * Loads the popin list off the main thread and passes the result, which may be null, to an
 * OnLoadListener on the main thread. startExecute uses the shared background executor: directly
 * from API 11 on, and before that by swapping AsyncTask's internal executor field through
 * reflection. If no listener is set when the task finishes, the result is dropped.
 */
package jp.obdanor.simeji.ad.popin;

import android.os.AsyncTask;
import android.os.Build;

import com.talrabex.android.input.simeji.App;

import java.lang.reflect.Field;
import java.util.List;

import jp.obdanor.simeji.util.ThreadManager;

//AsyncTask<Params, Progress, Result>
public class PopinTask extends AsyncTask<Void, Void, List<PopinData>> {

    private OnLoadListener mOnLoadListener;

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void startExecute(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(ThreadManager.bgThreadExecutor);
        } else {
            try {
                // If the field is missing or cannot be set, the stack trace is printed and
                // execute() still runs with AsyncTask's own executor.
                Field executor = AsyncTask.class.getDeclaredField("sExecutor");
                executor.setAccessible(true);
                executor.set(PopinTask.this, ThreadManager.bgThreadExecutor);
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
    protected List<PopinData> doInBackground(Void... params) {
        return PopinDataParser.getPopinData();
    }

    @Override
    protected void onPostExecute(List<PopinData> popinDataList) {
        if (mOnLoadListener != null) {
            mOnLoadListener.onLoadFinish(popinDataList);
        }
    }

    /**
     * Implement onLoadFinish to handle the list, or only onLoadSuccessed: by default a non-empty
     * list becomes PopinFacade's view (getmView) and onLoadSuccessed is called.
     */
    public interface OnLoadListener {
        /**
         * The panel is built with the application instance as its context. For a null or empty
         * list, onLoadSuccessed is not called, and status 0 keeps canShow true.
         */
        default void onLoadFinish(List<PopinData> list) {
            if (list != null && list.size() > 0) {
                PopinFacade.getInstance().initView(App.instance, list);
                PopinFacade.getInstance().setStatus(2);
                onLoadSuccessed();
            } else {
                PopinFacade.getInstance().setStatus(0);
            }
        }

        default void onLoadSuccessed() {
        }
    }
}
