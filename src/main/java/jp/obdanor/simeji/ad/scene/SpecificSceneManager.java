/*
 * Classifies a package as a browser or other search scene by asking the package manager whether it
 * handles viewing an http URI. Only the most recent package and its answer are remembered.
 */
package jp.obdanor.simeji.ad.scene;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class SpecificSceneManager {
    public static final String SCENE_OTHER_SEARCH = "other_search";
    public static final String SCENE_BROWSER_SEARCH = "browser_search";

    private static SpecificSceneManager sMe;

    /**
     * One-entry cache: asking about two packages in turn queries the package manager every time.
     */
    private String mLastQueryPkg = null;
    private boolean mLastQueryResult = false;

    public static SpecificSceneManager getInstance() {
        if (null == sMe) {
            sMe = new SpecificSceneManager();
        }
        return sMe;
    }

    /**
     * An empty or null package returns false and leaves the cache untouched. A package equal to
     * the last one queried returns the stored result with no package-manager call.
     */
    public boolean isBrowserScene(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        if (pkg.equals(mLastQueryPkg)) {
            return mLastQueryResult;
        }

        mLastQueryPkg = pkg;
        boolean is = false;
        Uri uri= Uri.parse("http://xx");
        Intent intent= new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> list = null;
        try {
            // If the MATCH_ALL query throws, it is retried with MATCH_DEFAULT_ONLY, which lists
            // only activities accepting the default category.
            list = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        } catch (Exception e) {
            list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }

        if (null != list && list.size() > 0) {
            try {
                for (ResolveInfo resolveInfo : list) {
                    if (resolveInfo.activityInfo.packageName.equals(pkg)) {
                        is = true;
                        break;
                    }
                }
            } catch (Exception e) {
                // A failure while scanning the list counts as not a browser.
                e.printStackTrace();
                is = false;
            }
        }
        mLastQueryResult = is;
        return is;
    }

    public String getSceneStr(Context context, String pkg) {
        return isBrowserScene(context, pkg) ? SCENE_BROWSER_SEARCH : SCENE_OTHER_SEARCH;
    }


}
