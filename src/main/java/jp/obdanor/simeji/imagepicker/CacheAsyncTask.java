/*
 * Runs one ImageWorker cache operation off the UI thread, chosen by the Integer code in params[0].
 */
package jp.obdanor.simeji.imagepicker;

/**
 * {@link AsyncTask} that runs cache operations in the background.
 */
public class CacheAsyncTask extends AsyncTask<Object, Void, Void> {

    final ImageWorker imageWorker;

    protected CacheAsyncTask(ImageWorker imageWorker) {
        this.imageWorker = imageWorker;
    }

    /**
     * Background processing.
     */
    @Override
    protected Void doInBackground(Object... params) {
        // Code 0 clears the cache, 1 sets up the disk cache and 4 clears memory; any other code
        // does nothing, and a non-Integer parameter throws.
        switch ((Integer)params[0]) {
            case 0:
                imageWorker.clearCacheInternal();
                break;
            case 1:
                imageWorker.initDiskCacheInternal();
                break;
            case 4:
            	imageWorker.ClearMemInternal();
                break;
            default:
                break;
        }
        return null;
    }
}
