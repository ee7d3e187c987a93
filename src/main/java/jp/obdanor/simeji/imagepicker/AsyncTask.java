package jp.obdanor.simeji.imagepicker;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The picker's background task: the platform task plus a two-thread executor for image loads, so
 * that cache work does not queue behind decoding.
 */
public abstract class AsyncTask<Params, Progress, Result>
        extends android.os.AsyncTask<Params, Progress, Result> {

    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);
}
