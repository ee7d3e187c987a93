/*
 * Adds a start method to AsyncTask that runs the task on ThreadManager's shared background
 * executor instead of the platform default. It uses executeOnExecutor where available and
 * otherwise swaps the executor by reflection before calling execute.
 */
package jp.obdanor.simeji.network;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.lang.reflect.Field;

import jp.obdanor.simeji.util.ThreadManager;

public abstract class NetWorkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    @SuppressLint("NewApi")
    public void startExecute(Params... params){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(ThreadManager.bgThreadExecutor, params);
        } else {
            try {
                // Before Honeycomb executeOnExecutor does not exist, so the AsyncTask field named
                // sExecutor is replaced. If lookup or assignment fails, the exception is printed
                // and execute still runs with whatever executor AsyncTask already holds.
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
            execute(params);
        }
    }
}
