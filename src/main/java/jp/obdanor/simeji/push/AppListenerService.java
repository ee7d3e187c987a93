package jp.obdanor.simeji.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;

import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.ad.utils.AdUtils;

public class AppListenerService extends Service {

    private static final int LOOPHANDLER = 0;
    public static boolean isContinue = false;
    static long cycleTime = 300L;
    Handler mHandler = null;
    private HandlerThread handlerThread = null;
    private List<String> listenerAppName = new ArrayList<String>();

    private String curApplication = "";
    private String preApplication = "";
    private boolean startFlag = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread("simeji_topapp_listener");
        handlerThread.start();
        isContinue = true;
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case LOOPHANDLER:
                        mHandler.removeMessages(LOOPHANDLER);
                        if (isContinue) {// 是否循环
                            if (isLockName()) {// 软件是否启动(匹配)
                                isContinue = false;
                                return;
                            }
                        }
                    default:
                        if (isContinue) {
                            mHandler.sendEmptyMessageDelayed(LOOPHANDLER, cycleTime);
                        }
                        break;
                }
            }
        };
        // 立即启动消息循环机制
        mHandler.sendEmptyMessage(LOOPHANDLER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (handlerThread != null) {
                handlerThread.getLooper().quit();
                handlerThread.quit();
            }
        } catch (Exception e) {

        }
    }

    public static void stop() {
        isContinue = false;
    }

    /**
     * 检查前台应用的切换是否匹配监听的包名，匹配时弹出推送消息
     */
    final boolean isLockName() {
        if (listenerAppName == null || listenerAppName.size() <= 0) {
            initData();
        }
        if (listenerAppName.size() > 0 && isContinue) {
            String activityName = AppListenerUtils.getTopActivityPackageName(this);
            if (activityName == null) {
                stop();
                stopSelf();
            }
            if (activityName != null && !activityName.equals(curApplication)) {
                preApplication = curApplication;
                curApplication = activityName;

                Logging.D("applistener", "isLockName pre=" + preApplication + ",cur=" + curApplication);
                if (preApplication != null && curApplication != null) {
                    for (String name : listenerAppName) {
                        if (preApplication.equals(name) && !startFlag) {
                            popupMessage(name);
                            return true;
                        } else if (curApplication.equals(name) && startFlag) {
                            popupMessage(name);
                            return true;
                        }
                    }
                }
            }
        } else {
            stop();
        }

        return false;
    }

    private boolean popupMessage(String name) {
        Intent intent = new Intent(this, PopupMsgDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppPushData pushData = new AppPushData();
        pushData.jaTx = SimejiPreference.getPreference(this, "key_push_text", "");
        pushData.enTx = SimejiPreference.getPreference(this, "key_push_entext", "");
        pushData.imageUrl = SimejiPreference.getPreference(this, "key_push_image", "");
        pushData.appLink = SimejiPreference.getPreference(this, "key_push_link", "");
        pushData.from = AppPushData.FROM_PRIVACY_LOCK;
        intent.putExtra("data", pushData);
        startActivity(intent);
        stopSelf();
        return true;
    }

    /**
     * 初始化
     */
    private void initData() {
        startFlag = SimejiPreference.getBooleanPreference(this, "key_push_start", false);
        if (listenerAppName == null) {
            listenerAppName = new ArrayList<String>();
        } else {
            listenerAppName.clear();
        }
        Object object = SimejiPreference.getObject(this, "key_push_disable");
        boolean exist = false;
        if (object != null) {
            if (object instanceof List) {
                try {
                    List<String> disableList = (List<String>) object;
                    if (disableList != null && disableList.size() > 0) {
                        for (String name : disableList) {
                            if (AdUtils.isInstall(this, name)) {
                                exist = true;
                                break;
                            }
                        }
                        if (exist) {
                            stop();
                            return;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        object = SimejiPreference.getObject(this, "key_push_match");
        if (object != null) {
            if (object instanceof List) {
                try {
                    List<String> mList = (List<String>) object;
                    if (mList != null && mList.size() > 0) {
                        for (String name : mList) {
                            if (AdUtils.isInstall(this, name)) {
                                listenerAppName.add(name);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }
}
