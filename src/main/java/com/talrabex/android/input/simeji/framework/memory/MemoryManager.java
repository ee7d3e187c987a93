/*
 * Keeps a process-wide registry of trim callbacks keyed by place id and passes trim requests on to
 * them; separately, it reads total device memory from /proc/meminfo. Callbacks are held through
 * weak references, so being registered does not keep a component alive. When a component has been
 * collected, its entry is skipped but not removed. onKeyboardHide and onLowMemory walk the same
 * map and differ only in the level they pass. getTotalMemory is static, touches no callback state,
 * and caches its result in mTotalMemory.
 */
package com.talrabex.android.input.simeji.framework.memory;

import com.talrabex.android.input.simeji.util.Logging;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;

/**
 * 内存管理
 */
public class MemoryManager {

    public static final String TAG = MemoryManager.class.getSimpleName();

    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final MemoryManager INSTANCE = new MemoryManager();

    /**
     * Entries whose referent was collected stay here until unRegisterCallback or clear removes
     * them. The map is not synchronized, so calls from several threads would need outside locking.
     */
    private HashMap<Integer, WeakReference<IMemoryManager>> mCallbacks = new HashMap<Integer, WeakReference<IMemoryManager>>();

    public static final long BASE_MEMEORY_COUNT = 1800 * 1000;

    /**
     * 机器内存总量
     */
    public static long mTotalMemory = 0;

    private MemoryManager() {

    }

    /**
     * 获取MemoryManager
     *
     * @return
     */
    public static MemoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * 注册对象
     *
     * @param placeId  注册id
     * @param callback 注册回调对象
     */
    public void registerCallback(int placeId, IMemoryManager callback) {
        // A null callback is ignored, so any entry already stored under that id is kept.
        if (callback != null) {
            mCallbacks.put(placeId, new WeakReference<IMemoryManager>(callback));
        }
    }

    /**
     * 反注册对象
     *
     * @param placeId 注册id
     */
    public void unRegisterCallback(int placeId) {
        mCallbacks.remove(placeId);
    }

    /**
     * keyboard被hide或者destory时调用
     */
    public void onKeyboardHide() {
        Collection<WeakReference<IMemoryManager>> list = mCallbacks.values();
        if (list != null) {
            for (WeakReference<IMemoryManager> callback : list) {
                // Skips cleared references. Callbacks run in HashMap iteration order, not in
                // registration order.
                if (callback != null && callback.get() != null) {
                    callback.get().trimMemory(IMemoryManager.LEVEL_WINDOW_HIDE);
                }
            }
        }
    }

    /**
     * 在onlowmemory的时候调用
     */
    public void onLowMemory() {
        Collection<WeakReference<IMemoryManager>> list = mCallbacks.values();
        if (list != null) {
            for (WeakReference<IMemoryManager> callback : list) {
                if (callback != null && callback.get() != null) {
                    callback.get().trimMemory(IMemoryManager.LEVEL_LOW_MEMORY);
                }
            }
        }
    }

    /**
     * 清除所有回调
     */
    public void clear() {
        mCallbacks.clear();
    }

    /**
     * 获取机器内存总量
     *
     * @return 总内存
     */
    public static long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String line;
        long initial_memory = 0;
        BufferedReader reader = null;

        Logging.D(TAG, "start time: " + System.currentTimeMillis());
        try {
            // The buffer size of 8 only sets the read chunk size; just one line is consumed.
            reader = new BufferedReader(new FileReader(memInfoPath), 8);
            // The first line is expected in the form "MemTotal:   2048000 kB". The text after ':'
            // and before the first 'k' is trimmed, giving "2048000".
            line = reader.readLine();// 读取meminfo第一行，系统总内存大小
            if (line != null) {
                int start = line.indexOf(':') + 1;
                line = line.substring(start, line.indexOf('k'));
                line = line.trim();
                // A value that does not parse as an int throws NumberFormatException, which is not
                // caught here and reaches the caller.
                initial_memory = Integer.parseInt(line);// 获得系统总内存，单位是KB
                Logging.D(TAG, line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Logging.D(TAG, "end time: " + System.currentTimeMillis());
        // If the file could not be read, initial_memory is still 0, so 0 is both cached and
        // returned.
        mTotalMemory = initial_memory;
        return initial_memory;
    }

}
