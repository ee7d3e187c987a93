/*
 * Stream helpers: closeStream closes any Closeable, skips null and logs close failures, while copy
 * moves bytes in 4 KiB chunks. The two file overloads open the file stream and delegate to the
 * stream-to-stream copy, which closes both ends in its finally block when asked to.
 */
package jp.obdanor.simeji.util;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
    private static final String TAG = IoUtils.class.getSimpleName();

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * Null is a no-op, and an IOException is logged rather than rethrown, so this can run inside
     * finally blocks.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.i(TAG, "Failed to close InputStream", e);
            }
        }
    }

    /**
     * The FileInputStream is opened before delegating, so a missing source throws
     * FileNotFoundException instead of being logged.
     */
    public static long copy(File source, OutputStream output, boolean closeStreams) throws FileNotFoundException {
        return copy(new FileInputStream(source), output, closeStreams);
    }

    public static long copy(InputStream input, File dest, boolean closeStreams) throws FileNotFoundException {
        return copy(input, new FileOutputStream(dest), closeStreams);
    }

    /**
     * Returns the byte count; any exception stops the copy, is logged, and the count so far is
     * returned. Totals above Integer.MAX_VALUE come back as -1: 3 GiB gives -1, 1 GiB gives
     * 1073741824.
     */
    public static long copy(InputStream input, OutputStream output, boolean closeStreams) {
        long count = 0;
        int n;
        try {
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
            }
            // With closeStreams false, both streams stay open for the caller.
            output.flush();
        } catch (Exception e) {
            Log.i(TAG, "Failed to copy InputStream", e);
        } finally {
            if (closeStreams) {
                closeStream(input);
                closeStream(output);
            }
        }
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }
}
