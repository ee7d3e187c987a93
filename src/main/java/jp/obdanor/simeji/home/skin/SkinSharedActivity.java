/*
 * Shows a share screen for one skin and hands an image plus text to a chosen app. init reads the
 * skin from the launching intent and builds the path of a numbered share image in the app's
 * external directory. It also records a background file for category 5 skins. onCreatePrimaryView
 * wires four share targets and an optional upload button. Each click logs a count, then asks
 * findClient for a chooser limited to installed image-send activities whose package or class name
 * contains the target's package string. getFmt builds the share text from mSkin, so init must have
 * set mSkin before any click is handled.
 */
package jp.obdanor.simeji.home.skin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.ImageUtil;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.skin.SkinCustomUploadActivity;
import jp.obdanor.simeji.skin.SkinPreferences;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.stamp.BaseLoadingActivity;

public class SkinSharedActivity extends BaseLoadingActivity implements View.OnClickListener {
    /**
     * Boolean extra read in onCreatePrimaryView; when true, the upload button is shown and opens
     * SkinCustomUploadActivity with the current skin.
     */
    public static final String EXTRA_SHOW_UPLOAD = "extra_show_upload";
    /**
     * These package strings are matched as substrings of lowercased package and activity names in
     * findClient, so any activity whose name contains one qualifies.
     */
    private static final String PACKAGE_LINE = "naver.line.android";
    private static final String PACKAGE_INSTAGRAM = "com.instagram.android";
    private static final String PACKAGE_TWITTER = "com.twitter.android";
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    /**
     * Web fallback used by shareTwitter when no matching client is installed; the URL-encoded text
     * is appended as a "text" query parameter.
     */
    private static final String BROWSER_URL = "https://twitter.com/intent/tweet?related=Simeji&tw_p=tweetbutton";

    /**
     * Absolute path of the share image, built as the app's external directory plus "shareimage"
     * plus the stored counter plus ".png". For example, counter 3 gives shareimage3.png. This
     * class only reads the file and never writes it.
     */
    private String url;
    private View twitterItem;
    private View facebookItem;
    private View instagramItem;
    private View lineItem;
    private EditText mEditText;
    private Button mUploadView;
    private Skin mSkin;
    private int mCategory;
    private String mGroupId;
    private String mGroupName;
    /**
     * Set only for category 5 skins whose icon path exists as a file. When non-empty, shares other
     * than the Instagram and Twitter targets switch to ACTION_SEND_MULTIPLE with this file as a
     * second stream.
     */
    private String mBgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * This also runs from onNewIntent, so every field is rebuilt from the current intent. mBgUrl
     * is cleared first and assigned only when a background file exists.
     */
    private void init() {
        // With no intent or no extras, there is nothing to share; the return stops getExtras()
        // from being dereferenced below.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }
        Bundle bundle = getIntent().getExtras();
        mSkin = bundle.getParcelable("skin");
        mGroupId = bundle.getString("group_id");
        mGroupName = bundle.getString("group_name");
        mCategory = bundle.getInt("group_category_type", 0);
        // The counter defaults to 0 and is not incremented anywhere here, so the same file name
        // repeats until the preference changes.
        int shareNum = SkinPreferences.getInt(this, "key_sd_share_skin_num", 0);
        url = new String(ExternalStrageUtil.createSimejiDir().getAbsolutePath() + File.separator + "shareimage" + shareNum + ".png");
        mBgUrl = null;
        // A missing skin ends the screen, because getFmt and the upload button both use mSkin.
        if (mSkin == null) {
            finish();
        } else {
            // For category 5 skins, the icon URL is treated as a local file path.
            if (mSkin.categoryType == 5 && !TextUtils.isEmpty(mSkin.getIconUrl())) {
                File f = new File(mSkin.getIconUrl());
                if (f.exists()) {
                    mBgUrl = f.getAbsolutePath();
                }
            }
            setTitle(R.string.stamp_share);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        init();
    }

    private void openIme() {
        // Asks for the keyboard in two ways: through the window's soft-input mode, then with two
        // showSoftInput calls, first forced and then with default flags.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.showSoftInput(mEditText, 0);
    }

    @Override
    protected boolean isLoadingFinished() {
        return true;
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected View onCreatePrimaryView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_skin_share, null);
        mEditText = (EditText) view.findViewById(R.id.editText);
        twitterItem = view.findViewById(R.id.share_twitter);
        facebookItem = view.findViewById(R.id.share_facebook);
        instagramItem = view.findViewById(R.id.share_instagram);
        lineItem = view.findViewById(R.id.share_line);
        mUploadView = (Button) view.findViewById(R.id.share_upload);
        twitterItem.setOnClickListener(this);
        facebookItem.setOnClickListener(this);
        instagramItem.setOnClickListener(this);
        lineItem.setOnClickListener(this);
        // The upload flag is read again from the current intent's extras each time the view is
        // built.
        if (getIntent().getExtras().getBoolean(EXTRA_SHOW_UPLOAD, false)) {
            mUploadView.setVisibility(View.VISIBLE);
            mUploadView.setOnClickListener(this);
        } else {
            mUploadView.setVisibility(View.GONE);
        }
        // Runs after mEditText is assigned, because openIme targets that field.
        openIme();
        return view;
    }

    @Override
    protected void onPrimaryViewCreated(View primaryView) {
    }

    @Override
    public void onClick(View view) {
        // Each branch logs its own counter id before acting.
        switch (view.getId()) {
            case R.id.share_facebook: {
                UserLog.addCount(this, 1066);
                Intent intent = findClient(PACKAGE_FACEBOOK, url, "");
                if (intent == null) {
                    Toast.makeText(this, R.string.share_no_app, Toast.LENGTH_LONG).show();
                } else {
                    // Of the share targets, only this one is started for a result, with request
                    // code 100.
                    startActivityForResult(intent, 100);
                }
                break;
            }
            case R.id.share_instagram: {
                UserLog.addCount(this, 1067);
                Intent intent = findClient(PACKAGE_INSTAGRAM, url, "");
                if (intent == null) {
                    Toast.makeText(this, R.string.share_no_app, Toast.LENGTH_LONG).show();
                } else {
                    startActivity(intent);
                }
                break;
            }
            case R.id.share_twitter:
                UserLog.addCount(this, 1065);
                // Goes through shareTwitter, which never shows the no-app toast and opens a
                // browser intent instead.
                shareTwitter(url);
                break;
            case R.id.share_line: {
                UserLog.addCount(this, 1068);
                Intent intent = findClient(PACKAGE_LINE, url, "");
                if (intent == null) {
                    Toast.makeText(this, R.string.share_no_app, Toast.LENGTH_LONG).show();
                } else {
                    startActivity(intent);
                }
                break;
            }
            case R.id.share_upload: {
                UserLog.addCount(this, 1317);
                Intent intent = new Intent(this, SkinCustomUploadActivity.class);
                // The skin travels as a Parcelable under "extra_skin".
                intent.putExtra("extra_skin", mSkin);
                startActivity(intent);
                break;
            }
        }
    }

    private void shareTwitter(String url) {
        Intent intent = findClient(PACKAGE_TWITTER, url, "");
        if (intent == null) {
            // getFmt's text plus a fixed suffix is URL-encoded, so spaces and "&" in the skin text
            // cannot break the query string.
            Uri uri = Uri.parse(BROWSER_URL + "&text=" + Uri.encode(getFmt() + " " + "Simeji skin to share"));
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    private Intent findClient(String flag, String path, String shareText) {
        Intent intent = null;
        List<Intent> list = new ArrayList<Intent>();
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("image/*");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(it, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Only the candidate names are lowercased; the flag constants are already
                // lowercase, so the comparison is effectively case-insensitive.
                if (info.activityInfo.packageName.toLowerCase().contains(flag) ||
                        info.activityInfo.name.toLowerCase().contains(flag)) {
                    // The action depends on the target: ACTION_SEND for the Instagram and Twitter
                    // targets or when no background exists, ACTION_SEND_MULTIPLE otherwise.
                    Intent targeted = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    if (PACKAGE_INSTAGRAM.equals(flag) || PACKAGE_TWITTER.equals(flag)) {
                        targeted = new Intent(Intent.ACTION_SEND);
                    } else {
                        if (TextUtils.isEmpty(mBgUrl)) {
                            targeted = new Intent(Intent.ACTION_SEND);
                        } else {
                            targeted = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        }
                    }
                    targeted.putExtra(Intent.EXTRA_TEXT, getFmt() + " " + shareText);
                    // An empty or null path sends text only, typed text/plain.
                    if (path != null && !path.equals("")) {
                        String bg = mBgUrl;
                        if (PACKAGE_INSTAGRAM.equals(flag)) {
                            // The Instagram target gets a squared copy of the image and never
                            // receives the background.
                            path = processInstagram(path);
                            bg = null;
                        } else if (PACKAGE_TWITTER.equals(flag)) {
                            bg = null; //返回为一张图片
                        }
                        ArrayList<Uri> uriList = new ArrayList<Uri>();
                        if (!TextUtils.isEmpty(bg)) {
                            File file = new File(bg);
                            if (file != null && file.exists() && file.isFile()) {
                                uriList.add(Uri.fromFile(file));
                            }
                        }
                        // When the background file exists, the share image is inserted at index 0
                        // so it comes first. If the share image is missing, the list holds only
                        // the background.
                        if (uriList.size() > 0) {
                            File file = new File(path);
                            if (file != null && file.exists() && file.isFile()) {
                                uriList.add(0, Uri.fromFile(file));
                            }
                            targeted.setType("image/*");
                            targeted.putExtra(Intent.EXTRA_STREAM, uriList);
                        } else {
                            File file = new File(path);
                            if (file != null && file.exists() && file.isFile()) {
                                targeted.setType("image/*");
                                targeted.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            }
                        }
                    } else {
                        targeted.setType("text/plain");
                    }
                    // Pins the intent to the matched app, so the chooser shows just the filtered
                    // clients.
                    targeted.setPackage(info.activityInfo.packageName);
                    list.add(targeted);
                }
            }
            if (list != null && list.size() > 0) {
                // For example, with two matching activities, the first is the chooser target and
                // the second becomes its only initial intent. The title string is the same for
                // every target.
                intent = Intent.createChooser(list.remove(0), "Select twitter client to share");
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, list.toArray(new Parcelable[]{}));
            }
        }

        return intent;
    }

    /**
     * Pads the image to a square on a white background. For 600x400, max is 600 and the bitmap is
     * drawn at y=100, so it is centred vertically. For 400x600 it is drawn at x=0, leaving a white
     * band on the right. If decoding fails, the original path is returned.
     */
    private String processInstagram(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return filePath;
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap imageFrame = Bitmap.createBitmap(max, max, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imageFrame);
        canvas.drawARGB(255, 255, 255, 255);
        canvas.drawBitmap(bitmap, 0, (max - bitmap.getHeight()) / 2, new Paint());
        // Every "." in the full path is replaced, not only the extension's. For example,
        // "/d/shareimage3.png" becomes "/d/shareimage3_instagram.png", and dots in directory names
        // change too.
        String paintPath = filePath.replace(".", "_instagram.");
        ImageUtil.savePhotoToSDCard(imageFrame, paintPath);

        return paintPath;
    }

    /**
     * Share text is the resource text with "&amp;" turned into "&", then the skin name if it
     * applies, then a link. Requires mSkin to be non-null.
     */
    private String getFmt() {
        Resources resource = getResources();
        String data = resource.getString(R.string.preference_keyboard_preview_share_change_skin_text);
        data = data.replace("&amp;", "&");
        String uri = resource.getString(R.string.skin_share_link);

        // The skin name and the store link are added only when displayType is not 1 and ptType is
        // not 0. Otherwise the text is the base string plus the default share link.
        if (mSkin.displayType != 1 && mSkin.ptType != 0) {
            if (data != null && data.length() > 0) {
                if (mSkin.name != null && !mSkin.name.equals("")) {
                    data += " " + mSkin.name;
                }
            }

            if (mSkin.isApk()) {
                // APK skins link to the store page, using mSkin.note as the package id.
                uri = "https://play.google.com/store/apps/details?id=" + mSkin.note;
            }
        }

        data += " " + uri;

        return data;
    }

}
