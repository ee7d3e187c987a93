package jp.obdanor.simeji.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppListenerUtils {
    private static final int PROCESS_STATE_TOP = 2;

    public static void callToAction(Context context, String link) {
        if (!TextUtils.isEmpty(link)) {
            if (!link.startsWith("http://") && !link.startsWith("https://")) {
                Toast.makeText(context, R.string.behind_pannel_operaction_open_gp, Toast.LENGTH_LONG).show();
                String url = "market://details?id=" + link;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Uri uri = Uri.parse(link);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        }
    }

    public static String getTopActivityPackageName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return getTopActivityPackageName(am);
    }

    public static String getTopActivityPackageName(ActivityManager activityManager) {
        if (activityManager == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
                return topActivity.getPackageName();
            } catch (Exception e) {
            }

        }

        String topPackageName = null;
        Field f = null;
        try {
            f = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (NoSuchFieldException e) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo topAppProcessInfo = null;
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcessInfo.importanceReasonCode == 0) {
                try {
                    int state = f.getInt(appProcessInfo);
                    if (state == PROCESS_STATE_TOP) {
                        topAppProcessInfo = appProcessInfo;
                        break;
                    }
                } catch (IllegalAccessException e) {
                }
            }
        }
        if (topAppProcessInfo == null) {
            return null;
        }

        topPackageName = topAppProcessInfo.processName;
        if (topPackageName.contains(":")) {
            topPackageName = topPackageName.split(":")[0];
        }

        return topPackageName;
    }

    public static boolean checkIsHome(Context context){
    	List<String> homeAppList = getHomes(context);
    	String cur = getTopActivityPackageName(context);
    	return homeAppList.contains(cur);
    }
    
    private static List<String> getHomes(Context context) {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    public static boolean checkoutPkgExist(Context mainContext, String string) {
        Context packageContext;
        try {
            packageContext = mainContext.createPackageContext(string, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            packageContext = null;
        }
        return packageContext != null;
    }
}
