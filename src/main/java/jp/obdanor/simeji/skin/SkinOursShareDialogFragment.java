/*
 * Shows a share dialog for one skin, given as a JSON string in the fragment arguments, and passes
 * the skin's image to Twitter, Facebook, Instagram or LINE. onCreate parses the argument into
 * mSkin, and onCreateView wires the four item views to this listener. On a tap, onClick logs a
 * count, calls share with the matching package string and then closes the dialog. share builds a
 * JPEG path from the skin, and findClient wraps every installed ACTION_SEND activity that matches
 * the package in a chooser. For Instagram, processInstagram first makes a square padded copy of
 * the image.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import com.talrabex.android.input.simeji.gif.GifCommit;
import com.talrabex.android.input.simeji.util.ImageUtil;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.skin.data.SkinOursDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinOursShareDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String PACKAGE_TWITTER = "com.twitter.android";

    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";

    private static final String PACKAGE_INSTAGRAM = "com.instagram.android";

    private static final String PACKAGE_LINE = "naver.line.android";

    public static final String EXTRA_COLLECTION_SKIN = "extra_collection_skin";

    /**
     * Stays null if the argument is not valid JSON. share then returns at once, but the dialog
     * still closes.
     */
    private JSONObject mSkin;

    private View twitterItem;
    private View facebookItem;
    private View instagramItem;
    private View lineItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the caller has to put EXTRA_COLLECTION_SKIN
        // into the arguments before showing the dialog.
        String mainData = getArguments().getString(EXTRA_COLLECTION_SKIN);
        try {
            mSkin = new JSONObject(mainData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before the dialog's content view is set, which DialogFragment does after
        // onCreateView returns. The transparent window background leaves only the inflated layout
        // painting the dialog area.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.fragment_share_skin_ours_dialog,container,false);
        twitterItem = view.findViewById(R.id.share_twitter);
        facebookItem = view.findViewById(R.id.share_facebook);
        instagramItem = view.findViewById(R.id.share_instagram);
        lineItem = view.findViewById(R.id.share_line);
        twitterItem.setOnClickListener(this);
        facebookItem.setOnClickListener(this);
        instagramItem.setOnClickListener(this);
        lineItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each item logs its own UserLog count id before sharing. An id that matches no case skips
        // straight to dismiss.
        switch (v.getId()) {
            case R.id.share_twitter:
                UserLog.addCount(getActivity(), 1312);
                share(getActivity(), PACKAGE_TWITTER);
                break;
            case R.id.share_facebook:
                UserLog.addCount(getActivity(), 1313);
                share(getActivity(), PACKAGE_FACEBOOK);
                break;
            case R.id.share_instagram:
                UserLog.addCount(getActivity(), 1314);
                share(getActivity(), PACKAGE_INSTAGRAM);
                break;
            case R.id.share_line:
                UserLog.addCount(getActivity(), 1315);
                share(getActivity(), PACKAGE_LINE);
                break;
        }
        // Runs after every click, whether share started an activity, showed a toast or returned
        // early.
        dismiss();
    }

    /**
     * Calls getActivity() and startActivity(), so it only works while the fragment is attached.
     * The text passed to findClient is empty, so only the image is shared.
     */
    public void share(Context context, String packageName) {
        if (mSkin == null) {
            return;
        }
        String path = GifCommit.covertPngToJpg(SkinOursDataProvider.buildSkinPath(mSkin));
        Intent intent = findClient(packageName, path, "");
        if (intent == null) {
            Toast.makeText(getActivity(), R.string.share_no_app, Toast.LENGTH_LONG).show();
        } else {
            startActivity(intent);
        }
    }


    /**
     * Returns null when no activity matches, and share then shows share_no_app. The first matching
     * intent becomes the chooser's target and any others go in through EXTRA_INITIAL_INTENTS, so
     * two matching activities give one chooser that lists both.
     */
    private Intent findClient(String client, String imgPath, String text) {
        List<Intent> targetShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        PackageManager pm = getActivity().getPackageManager();

        List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                // A fresh intent is built for each match, because each one is pinned to its own
                // package with setPackage and kept in the list.
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String packageName = resInfo.activityInfo.packageName;
                String name = resInfo.activityInfo.name;
                // client is a package string, so this is a substring test on the lower-cased
                // package or class name, not an exact package comparison.
                if (packageName.toLowerCase().contains(client) || name.toLowerCase().contains(client)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    if (imgPath != null && !imgPath.equals("")) {
                        String sharePath = PACKAGE_INSTAGRAM.equals(client) ? processInstagram(imgPath) : imgPath;
                        File file = new File(sharePath);
                        // If the file is absent, the intent keeps type image/jpeg and carries no
                        // stream.
                        if (file != null && file.exists() && file.isFile()) {
                            shareIntent.setType("image/jpg");
                            Uri photoUri = Uri.fromFile(file);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                        }
                    } else {
                        shareIntent.setType("text/plain");// 纯文本
                    }
                    shareIntent.setPackage(resInfo.activityInfo.packageName);
                    targetShareIntents.add(shareIntent);
                }

            }
            if (targetShareIntents != null && targetShareIntents.size() > 0) {
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0),
                        "Select twitter client to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(
                        new Parcelable[]{}));
                return chooserIntent;
            }
        }
        return null;
    }

    /**
     * Draws the image onto a white square whose side is the longer edge, then saves the result
     * next to the source. For example, a 600x400 image gives a 600x600 square with the image drawn
     * at x 0, y (600-400)/2 = 100. If decoding fails, the original path is returned unchanged.
     */
    private String processInstagram(String imgPath) {
        Bitmap imgBitmap = BitmapFactory.decodeFile(imgPath);
        if (imgBitmap == null) {
            return imgPath;
        }
        int desLength = Math.max(imgBitmap.getWidth(), imgBitmap.getHeight());
        Bitmap newBitmap = Bitmap.createBitmap(desLength, desLength, Bitmap.Config.ARGB_8888);
        Canvas dstCanvas = new Canvas(newBitmap);
        dstCanvas.drawARGB(255, 255, 255, 255);
        dstCanvas.drawBitmap(imgBitmap, 0, (desLength - imgBitmap.getHeight()) / 2, new Paint());
        // For example, "/sdcard/skin.jpg" becomes "/sdcard/skin_instagram.jpg".
        String path = imgPath.replace(".", "_instagram.");
        ImageUtil.savePhotoToSDCard(newBitmap, path);
        return path;
    }
}
