/*
 * Shows a dialog with no title and a transparent background, offering four share targets, and
 * builds share intents for them. onCreateView sets the image path in the app's external directory.
 * It reads the shared text, emoji flag and operator-activity flag from the arguments and appends a
 * share link string chosen by the emoji flag. Clicks go to ShareClickListener, which calls
 * findClient with a package key, the image path and the text, then starts the returned chooser.
 * For one target, processInstagram first pads the image into a square copy.
 */
package jp.obdanor.simeji.ranking;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.ImageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RankingSharedDialogFragment extends DialogFragment {
    /**
     * Text from the "sharedText" argument plus a space and a share link; it stays null when there
     * are no arguments.
     */
    String mSharedText;
    boolean mIsEmoji;
    String mImageUrl;
    /**
     * Set from the "bOperatorActivity" argument; ShareClickListener logs an extra count when it is
     * true.
     */
    boolean mbOperatorActivity;

    /**
     * Request codes passed to startActivityForResult, one per share target.
     */
    public static final int REQ_FB_CODE = 1000;
    public static final int REQ_TW_CODE = 1001;
    public static final int REQ_LINE_CODE = 1002;
    public static final int REQ_INS_CODE = 1003;
    private static final String PACKAGE_TWITTER = "com.twitter.android";
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_LINE = "naver.line.android";
    private static final String PACKAGE_INSTAGRAM = "com.instagram.android";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        File root = ExternalStrageUtil.createSimejiDir();
        // The file name is fixed, so each share reads whatever image was last written to this
        // path.
        mImageUrl = new String(root.getAbsolutePath() + File.separator + "ranking_share_image.png");
        View view = inflater.inflate(R.layout.ranking_share_platform_dialog, null);
        ImageView imgTw = (ImageView) view.findViewById(R.id.share_twitter);
        ImageView imgFb = (ImageView) view.findViewById(R.id.share_facebook);
        ImageView imgIns = (ImageView) view.findViewById(R.id.share_instagram);
        ImageView imgLine = (ImageView) view.findViewById(R.id.share_line);
        // A single listener handles all four buttons, telling them apart by view id.
        imgTw.setOnClickListener(mListener);
        imgFb.setOnClickListener(mListener);
        imgIns.setOnClickListener(mListener);
        imgLine.setOnClickListener(mListener);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mSharedText = bundle.getString("sharedText");
            mIsEmoji = bundle.getBoolean("isEmoji");
            if (mIsEmoji) {
                mSharedText += " " + getString(R.string.ranking_emoji_share_link);
            } else {
                mSharedText += " " +
                        getString(R.string.ranking_kaomoji_share_link);
            }
            mbOperatorActivity = bundle.getBoolean("bOperatorActivity");
        }

        return view;
    }

    /**
     * Assigned at field initialization, before onCreateView attaches it to the buttons.
     */
    View.OnClickListener mListener = new ShareClickListener(this);

    /**
     * Finds each activity that accepts an ACTION_SEND of image/jpeg and whose lowercased package
     * or class name contains pkgNameKey, and builds one targeted intent per match. The first
     * intent becomes the chooser's main intent and the rest go into EXTRA_INITIAL_INTENTS. Returns
     * null when nothing matches, and the caller then shows a toast. The key is compared against
     * lowercased names, so it must be lowercase to match.
     */
    final Intent findClient( String pkgNameKey,  String picPath,  String text ){
        List<Intent> targetedShareIntents = new ArrayList<>();

        Intent share = new Intent( Intent.ACTION_SEND );
        share.setType( "image/jpeg" );
        List<ResolveInfo> resInfo =getActivity().getPackageManager().queryIntentActivities( share, 0 );

        if ( !resInfo.isEmpty() ){    // search for clients matching the package key.
            for( ResolveInfo info : resInfo ){
                // A new intent for each match, so the extras and package of one client do not
                // carry over into the next.
                share = new Intent( Intent.ACTION_SEND );
                share.setType( "image/jpeg" );

                if( !info.activityInfo.packageName.toLowerCase().contains( pkgNameKey ) && !info.activityInfo.name.toLowerCase().contains(pkgNameKey) ){
                    continue;
                }
                share.putExtra( Intent.EXTRA_TEXT, text );

                //share image.
                if( picPath != null && !picPath.equals( "" ) ){
                     String copyImagePath = picPath;

                    // Only an exact match with the instagram package constant switches to the
                    // padded square copy.
                    if( PACKAGE_INSTAGRAM.equals(pkgNameKey) ){
                        copyImagePath = processInstagram(picPath);
                    }

                    File img = new File( copyImagePath );

                    // The file is attached as EXTRA_STREAM only when it exists as a regular file.
                    if( img != null && img.exists() && img.isFile() ){
                        final String fileType = "image/jpg";
                        share.setType( fileType );
                         Uri videoUri = Uri.fromFile( img );
                        share.putExtra(Intent.EXTRA_STREAM, videoUri);
                    }
                }
                else{
                    share.setType( "text/plain" );
                }
                // Pins each intent to the matched package, so the chooser lists only the matching
                // clients.
                share.setPackage( info.activityInfo.packageName );

                targetedShareIntents.add(share);
            }

            if( targetedShareIntents != null && targetedShareIntents.size() > 0 ){
                // remove(0) takes the first intent out of the list, so it is not listed again
                // among the initial intents.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select twitter client to share");
                // add other clients
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] { }));
                return chooserIntent;
            }
        }

        return null;
    }

    // Draws the image onto a white square canvas and saves it as a copy for Instagram.
    private String processInstagram( String picPath ){
         Bitmap originBitmap = BitmapFactory.decodeFile(picPath);
        // A file that is missing or cannot be decoded falls back to the original path.
        if (originBitmap == null) {
            return picPath;
        }
        int w = originBitmap.getWidth();
        int h = originBitmap.getHeight();
         // The square's side is the longer edge; for example, a 400x300 image gives a 400x400
         // bitmap.
         int maxEdge = Math.max(w,h);

         Bitmap newBitmap = Bitmap.createBitmap( maxEdge,maxEdge,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( newBitmap );
        // An opaque white fill, so the area the image does not cover is white rather than
        // transparent.
        canvas.drawARGB(255,255,255,255);
        // Centers along the height only: for 400x300 the offset is (400-300)/2 = 50 and x stays 0,
        // while a taller-than-wide image gets offset 0.
        int offset = ( maxEdge - h )/2;
        canvas.drawBitmap( originBitmap,0,offset,new Paint() );
         // replace changes every dot in the path; for example, "image.png" becomes
         // "image_instagram.png".
         String path  = picPath.replace("." , "_instagram.");

        ImageUtil.savePhotoToSDCard(newBitmap, path);
        return path;
    }
}
