/*
 * Builds a chooser Intent limited to Twitter, LINE and Facebook Messenger, or returns null. It
 * queries activities that accept ACTION_SEND of image/jpeg. For each whose package name contains
 * one of these package constants, it makes a text/plain send Intent pinned to that package,
 * carrying the text, the image URI and a subject label.
 */
package jp.obdanor.simeji.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

public class SharedPlatformUtil {


    public final static String TWEET_PLATEFORM = "com.twitter.android";
    public final static String LINE_PLATEFORM = "jp.naver.line.android";
    public final static String FACEBOOK_MASSENGER = "com.facebook.orca";
    public final static String FACEBOOK_PLATEFORM = "com.facebook.katana";

    /**
     * Returns null when no activity accepts image/jpeg or none belongs to the three packages.
     */
    public static Intent doSharedToTargetTools(Context context, String textToBit, Uri mUri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        final PackageManager manager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = manager.queryIntentActivities(share, 0);
        Intent shareIntent = null;

        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            List thisShare = new ArrayList();

            for (ResolveInfo info : resolveInfos) {
                
    
                Intent theShare = new Intent(Intent.ACTION_SEND);
                // Typed text/plain although the query used image/jpeg, yet still carrying mUri as
                // EXTRA_STREAM.
                theShare.setType("text/plain");
    
                final ActivityInfo ai = info.activityInfo;
                // Substring checks on the package name, in this order; each activity matches at
                // most one branch, so a package with several matching activities adds one Intent
                // per activity.
                if (ai.packageName.contains(TWEET_PLATEFORM)) {
                    theShare.setPackage(ai.packageName);
                    theShare.putExtra(Intent.EXTRA_SUBJECT, "Tweet");
                    theShare.putExtra(Intent.EXTRA_TEXT, textToBit);
                    theShare.putExtra(Intent.EXTRA_STREAM, mUri);
                    thisShare.add(theShare);
                } else if (ai.packageName.contains(LINE_PLATEFORM)) {
                    theShare.setPackage(ai.packageName);
                    theShare.putExtra(Intent.EXTRA_SUBJECT, "Line");
                    theShare.putExtra(Intent.EXTRA_TEXT, textToBit);
                    theShare.putExtra(Intent.EXTRA_STREAM, mUri);
                    thisShare.add(theShare);
                } else if (ai.packageName.contains(FACEBOOK_MASSENGER)) {
                    theShare.setPackage(ai.packageName);
                    theShare.putExtra(Intent.EXTRA_SUBJECT, "Facebook");
                    theShare.putExtra(Intent.EXTRA_TEXT, textToBit);
                    theShare.putExtra(Intent.EXTRA_STREAM, mUri);
                    thisShare.add(theShare);
                }
            }
            // The first Intent becomes the chooser target and the rest become
            // EXTRA_INITIAL_INTENTS, under a title taken from the resources.
            String name = context.getResources().getString(R.string.shared_to_special_tools);
            if (thisShare != null && thisShare.size() > 0) {
                shareIntent = Intent.createChooser((Intent) thisShare.remove(0), name);
                shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) thisShare.toArray(new Parcelable[]{}));
            } 
        }
        return shareIntent;
    }
}
