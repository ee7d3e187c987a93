/*
 * Shows a share sheet for one skin with Twitter, Facebook, Instagram and LINE entries, plus an
 * optional upload button. onCreate reads the skin and group data from the arguments. onCreateView
 * builds the path of a share image from a saved counter, and clicks rely on that path. Each share
 * click logs a count and asks findClient for a chooser of ACTION_SEND intents aimed at apps
 * matching the target package; the text comes from getFmt and the image is attached when the file
 * exists. Twitter falls back to a web intent, while the others show a toast when no app matches.
 */
package jp.obdanor.simeji.skin;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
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
import android.widget.Button;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.ImageUtil;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.skin.entity.Skin;

public class ShareDialogFragment extends DialogFragment implements
        View.OnClickListener {

    /**
     * Web tweet endpoint used when no installed app matches the Twitter package; shareTwitter
     * appends the text as the "&text=" parameter.
     */
    private static final String BROWSER_URL = "https://twitter.com/intent/tweet?related=Simeji&tw_p=tweetbutton";
    private static final String PACKAGE_TWITTER = "com.twitter.android";
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_INSTAGRAM = "com.instagram.android";
    private static final String PACKAGE_LINE = "naver.line.android";
    /**
     * Argument flag; when it is missing or false, the upload button is hidden and gets no click
     * listener.
     */
    public static final String EXTRA_SHOW_UPLOAD = "extra_show_upload";

    private View twitterItem;
    private View facebookItem;
    private View instagramItem;
    private View lineItem;
    private Button mUploadView;
    private Skin mSkin;
    /**
     * Absolute path of the image to share, set in onCreateView. findClient checks whether the file
     * exists, so a missing file leads to text-only sharing.
     */
    private String url;
    private String mGroupId;
    private String mGroupName;
    private int category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a Skin under "skin", because getFmt reads its fields on every
        // share.
        mSkin = (Skin) getArguments().getParcelable("skin");
        mGroupId = getArguments().getString("group_id");
        mGroupName = getArguments().getString("group_name");
        category = getArguments().getInt("group_category_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int num = SkinPreferences.getInt(getActivity(), "key_sd_share_skin_num", 0);
        // The counter defaults to 0; for example, num 3 gives ".../shareimage3.png" in the
        // directory returned by createSimejiDir.
        url = new String(ExternalStrageUtil.createSimejiDir().getAbsolutePath() + File.separator + "shareimage" + num + ".png");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.fragment_share_skin_dialog,
                container, false);
        twitterItem = view.findViewById(R.id.share_twitter);
        facebookItem = view.findViewById(R.id.share_facebook);
        instagramItem = view.findViewById(R.id.share_instagram);
        lineItem = view.findViewById(R.id.share_line);
        mUploadView = (Button) view.findViewById(R.id.share_upload);

        twitterItem.setOnClickListener(this);
        facebookItem.setOnClickListener(this);
        instagramItem.setOnClickListener(this);
        lineItem.setOnClickListener(this);

        if (getArguments().getBoolean(EXTRA_SHOW_UPLOAD, false)) {
            mUploadView.setVisibility(View.VISIBLE);
            mUploadView.setOnClickListener(this);
        } else {
            mUploadView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.share_twitter:
                // Each branch records a usage count through UserLog before acting.
                UserLog.addCount(getActivity(), 1065);
                shareTwitter(url);
                break;
            case R.id.share_facebook:
                UserLog.addCount(getActivity(), 1066);
                Intent intent = findClient(PACKAGE_FACEBOOK, url, "");
                if (intent == null) {
                    Toast.makeText(getActivity(), R.string.share_no_app, Toast.LENGTH_LONG).show();
                } else {
                    // Only Facebook is started for a result with request code 100;
                    // onActivityResult only forwards to super.
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.share_instagram:
                UserLog.addCount(getActivity(), 1067);

                // This reuses the intent local declared in the Facebook case, since all cases
                // share one switch block scope.
                intent = findClient(PACKAGE_INSTAGRAM, url, "");
                if (intent == null) {
                    Toast.makeText(getActivity(), R.string.share_no_app, Toast.LENGTH_LONG).show();
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.share_line:
                UserLog.addCount(getActivity(), 1068);
                intent = findClient(PACKAGE_LINE, url, "");
                if (intent == null) {
                    Toast.makeText(getActivity(), R.string.share_no_app, Toast.LENGTH_LONG).show();
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.share_upload:
                UserLog.addCount(getActivity(), 1317);

                // Upload hands the skin to the upload screen and closes this dialog; the share
                // branches leave the dialog open.
                Intent intentUpload = new Intent(getActivity(), SkinCustomUploadActivity.class);
                intentUpload.putExtra("extra_skin", mSkin);
                startActivity(intentUpload);
                dismiss();

                break;
            default:
                break;
        }
    }

    /**
     * Without a matching app, this opens the web intent as a new task, so Twitter sharing never
     * ends in the "no app" toast.
     */
    private void shareTwitter(String url) {
        Intent intent = findClient(PACKAGE_TWITTER, url, "");
        if (intent == null) {
            Uri uri = Uri.parse(BROWSER_URL + "&text="
                    + Uri.encode(getFmt() + " Simeji skin to share"));
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(intent);
    }

    /**
     * Queries every activity that handles ACTION_SEND of image/jpeg, keeps those whose lowercased
     * package or class name contains pk, and builds one package-bound intent for each. The callers
     * pass an empty fmt, so the text ends with getFmt() and a space. Returns null when nothing is
     * installed or nothing matches.
     */
    private Intent findClient(String pk, String url, String fmt) {
        List<Intent> targets = new ArrayList<Intent>();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        List<ResolveInfo> candidates = getActivity().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (candidates.isEmpty()) {
            return null;
        }
        for (ResolveInfo info : candidates) {
            Intent targetshareIntent = new Intent(
                    Intent.ACTION_SEND);
            targetshareIntent.setType("image/jpeg");
            if (info.activityInfo.packageName.toLowerCase().contains(pk)
                    || info.activityInfo.name.toLowerCase().contains(pk)) {
                targetshareIntent.putExtra(Intent.EXTRA_TEXT,
                        getFmt() + " " + fmt);

                // The image is attached only if the path points to an existing file, and then the
                // type becomes image/jpg; an empty url makes the share text-only.
                if (url != null && !url.equals("")) {
                    String path = PACKAGE_INSTAGRAM.equals(pk) ? processInstagram(url) : url;
                    File file = new File(path);
                    if (file != null && file.exists() && file.isFile()) {
                        targetshareIntent.setType("image/jpg");
                        Uri u = Uri.fromFile(file);

                        targetshareIntent.putExtra(
                                Intent.EXTRA_STREAM, u);
                    }
                } else {
                    targetshareIntent.setType("text/plain");
                }

                targetshareIntent
                        .setPackage(info.activityInfo.packageName);
                targets.add(targetshareIntent);
            }
        }

        if (targets != null && (targets.size() > 0)) {
            // The first match becomes the chooser's main intent and the rest are added as initial
            // intents, so one match still produces a chooser.
            Intent chooserIntent = Intent.createChooser(targets.remove(0),
                    "Select twitter client to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targets.toArray(new Parcelable[]{}));
            return chooserIntent;
        } else {
            return null;
        }
    }

    /**
     * Pads the image to a square on a white background, with the bitmap at x=0 and centered
     * vertically. For example, 1280×720 becomes 1280×1280 with the image at y=280, and 720×1280
     * becomes 1280×1280 with 560 px of white on the right. A decode failure returns the original
     * path.
     */
    private String processInstagram(String url) {
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        if (bitmap == null) {
            return url;
        }
        int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap bg = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        canvas.drawARGB(255, 255, 255, 255);
        canvas.drawBitmap(bitmap, 0.0f, (size - bitmap.getHeight()) / 2, new
                Paint());

        // replace inserts the suffix before each dot, so shareimage0.png becomes
        // shareimage0_instagram.png.
        String instagramPath = url.replace(".", "_instagram.");
        ImageUtil.savePhotoToSDCard(bg, instagramPath);

        return instagramPath;
    }

    /**
     * Builds the share text from the template string with "&amp;" turned into "&". It adds the
     * skin name only when displayType is not 1, ptType is not 0 and the name is non-empty, and it
     * always ends with a space and the download URL. Example: template "T" and name "Blue" give "T
     * Blue " followed by the URL.
     */
    private String getFmt() {
        String fmt;
        Resources res = getActivity().getResources();
        String baseUrl = res.getString(
                R.string.preference_keyboard_preview_share_change_skin_text)
                .replace("&amp;", "&");
        String downloadUrl = res.getString(R.string.simeji_download_url);

        if (mSkin.displayType != 1
                && mSkin.ptType != 0) {
            fmt = baseUrl;
            if (fmt != null && fmt.length() > 0 && mSkin.name != null
                    && !mSkin.name.equals("")) {
                fmt = fmt + " " + mSkin.name;
            }
            // For APK skins, mSkin.note becomes the id parameter of a Play Store link, which
            // replaces the default download URL.
            if (mSkin.isApk()) {
                downloadUrl = "https://play.google.com/store/apps/details?id="
                        + mSkin.note;
            }
        } else {
            fmt = baseUrl;
        }

        fmt = fmt + " " + downloadUrl;

        return fmt;
    }
}
