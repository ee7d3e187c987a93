/*
 * Shows a share dialog attached to the keyboard window and turns taps on its four buttons into
 * share intents aimed at specific apps. `toShowDialog` builds the dialog once: it inflates the
 * layout, highlights the install-day count, caps the width and binds the keyboard view's window
 * token. It shows the dialog only while the keyboard view is visible, then records the show time
 * and makes sure a share image exists on external storage. A button tap dismisses the dialog and
 * calls `findClient`, which keeps `ACTION_SEND` image handlers whose package or class name
 * contains the requested package and wraps them in a chooser; `shareTwitter` falls back to the
 * `BROWSER_URL` web page. The static `canShow` decides eligibility from stored preferences, and
 * the `showDialog`/`dismiss` overrides connect to `BaseDialogPlus`.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.util.IoUtils;
import jp.obdanor.simeji.util.SystemUtils;
import jp.co.cymera.openwnn.InputViewManager;

public class SharedPlus extends BaseDialogPlus {
  public final static String TAG = SharedPlus.class.getSimpleName();

  private static final String BROWSER_URL =
      "https://twitter.com/intent/tweet?related=Simeji&tw_p=tweetbutton";

  private static final String PACKAGE_TWITTER = "com.twitter.android";
  private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
  private static final String PACKAGE_INSTAGRAM = "com.instagram.android";
  private static final String PACKAGE_LINE = "naver.line.android";

  /**
   * Set only after the dialog has been shown; while null, `findClient` sends text without an
   * image.
   */
  private String mSharePath;
  /**
   * Filled when the dialog is built and read by `getFmt`; it is 0 before that.
   */
  private int mInstallDays;

  public SharedPlus(IPlusManager plusManager) {
    super(plusManager, TAG);
  }

  /**
   * The dialog is dismissed before acting. Each button records its own count, and a missing client
   * gives a `share_no_app` toast instead of starting anything.
   */
  private View.OnClickListener mDialogClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      dismissDialog();
      Context context = getPlusManager().getContext();

      switch (v.getId()) {
        case R.id.share_facebook:
          UserLog.addCount(context, 2366);
          Intent facebook = findClient(PACKAGE_FACEBOOK, null, "");
          if (facebook == null) {
            Toast.makeText(context, R.string.share_no_app, Toast.LENGTH_LONG).show();
          } else {
            context.startActivity(facebook);
          }
          break;
        case R.id.share_twitter:
          UserLog.addCount(context, 2365);
          shareTwitter(null);
          break;
        case R.id.share_instagram:
          UserLog.addCount(context, 2367);
          Intent instagram = findClient(PACKAGE_INSTAGRAM, null, "");
          if (instagram == null) {
            Toast.makeText(context, R.string.share_no_app, Toast.LENGTH_LONG).show();
          } else {
            context.startActivity(instagram);
          }
          break;
        case R.id.share_line:
          UserLog.addCount(context, 2368);
          Intent line = findClient(PACKAGE_LINE, null, "");
          if (line == null) {
            Toast.makeText(context, R.string.share_no_app, Toast.LENGTH_LONG).show();
          } else {
            context.startActivity(line);
          }
          break;
      }
    }
  };

  final void shareTwitter(final String image) {
    Intent internal = findClient(PACKAGE_TWITTER, image, "");
    Intent twitter = internal;
    if (twitter == null) {
      String fmt = getFmt();
      // Builds `BROWSER_URL&text=` followed by the percent-encoded share text plus a fixed suffix,
      // opened as a plain view intent.
      Uri logoUri = Uri.parse(BROWSER_URL + "&text=" + Uri.encode(fmt + " Simeji skin to share"));
      twitter = new Intent(Intent.ACTION_VIEW, logoUri);
    }
    // Starting an activity from a non-Activity context requires this flag.
    twitter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getPlusManager().getContext().startActivity(twitter);
  }

  /**
   * Returns a chooser over every image-send activity matching `pkgName`, or null when none match.
   * Each intent carries the share text followed by a space and `noapp`, plus the image when
   * `mSharePath` is a real file.
   */
  final Intent findClient(String pkgName, String path, String noapp) {
    final List<Intent> targetedShareIntents = new ArrayList<Intent>();

    final Intent shareInfo = new Intent(Intent.ACTION_SEND);
    shareInfo.setType("image/*");
    final PackageManager pm = getPlusManager().getContext().getPackageManager();
    List<ResolveInfo> resInfos = pm.queryIntentActivities(shareInfo, 0);
    if (!resInfos.isEmpty()) {
      for (ResolveInfo lap : resInfos) {
        String packagePath = mSharePath;

        // Case-insensitive on the installed side only, so `pkgName` must be lowercase; the package
        // constants here are.
        if (!lap.activityInfo.packageName.toLowerCase().contains(pkgName)
            && !lap.activityInfo.name.toLowerCase().contains(pkgName)) {
          continue; // not the requested client
        }
        final Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);

        String intentStr = getFmt() + " " + noapp;
        targetedShareIntent.putExtra(Intent.EXTRA_TEXT, intentStr);
        File file = packagePath == null ? null : new File(packagePath);
        // Without an existing regular file the intent gets no type or stream and carries only the
        // text.
        if (file != null && file.exists() && file.isFile()) {
          targetedShareIntent.setType("image/*");
          targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        targetedShareIntent.setPackage(lap.activityInfo.packageName);
        targetedShareIntents.add(targetedShareIntent);
      }

      // not exist
      if (targetedShareIntents == null || targetedShareIntents.size() <= 0) {
        // Null makes the click handler show its toast.
        return null;
      }

      // exist
      Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select client to share");
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
      chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      return chooserIntent;
    }

    return null;
  }

  private String getShareImagePath() {
    // `share.png` is copied from assets once, and later calls return the existing file's path
    // untouched.
    File f = new File(ExternalStrageUtil.createSimejiDir().getAbsolutePath() + File.separator + "share.png");
    String path = f.getPath();
    if (!f.exists()) {
      InputStream is = null;
      FileOutputStream file = null;
      try {
        is = getPlusManager().getContext().getResources().getAssets().open("img/popup_share_icon.png");
        // The whole asset is read in one `read` call sized by `available()`.
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();

        file = new FileOutputStream(f);
        file.write(buffer);
        file.close();
      } catch (Exception e) {
        // Any I/O failure surfaces as a `RuntimeException`. Inside `toShowDialog` it is caught and
        // handled by `notShow`, after the dialog has already been shown.
        throw new RuntimeException(e);
      } finally {
        IoUtils.closeStream(is);
        IoUtils.closeStream(file);
      }
    }
    return path;
  }

  private String getFmt() {
    Resources res = getPlusManager().getContext().getResources();
    String fmt = res.getString(R.string.popup_share_text_content);
    // The template takes the day count, escaped ampersands are restored, and the share link string
    // is appended.
    fmt = String.format(fmt, mInstallDays);
    fmt = fmt.replace("&amp;", "&");
    fmt = fmt + " " + res.getString(R.string.popup_share_link);
    return fmt;
  }

  void toShowDialog() {
    // When `key_appupdate` is true, `notShow` runs and nothing is built.
    if (SimejiPreference.getBooleanPreference(getPlusManager().getContext(),
        "key_appupdate", false)) {
      notShow();
      return;
    }
    InputViewManager mInputViewManager = getPlusManager().getPlusConnector().getInputViewManager();
    if (mInputViewManager != null) {
      // Built once and reused until `dismissDialog` clears `mDialog`.
      if (mDialog == null) {
        Context dialogContext = getPlusManager().getContext();
        if (dialogContext == null) {
          return;
        }
        View view = View.inflate(dialogContext, R.layout.dialog_share_store, null);

        view.findViewById(R.id.share_twitter).setOnClickListener(mDialogClickListener);
        view.findViewById(R.id.share_facebook).setOnClickListener(mDialogClickListener);
        view.findViewById(R.id.share_instagram).setOnClickListener(mDialogClickListener);
        view.findViewById(R.id.share_line).setOnClickListener(mDialogClickListener);

        TextView content = (TextView) view.findViewById(R.id.dialog_mark_content);
        String mark = getPlusManager().getContext().getResources().getString(R.string.popup_share_text);
        // Whole days since install, by integer division of milliseconds by 86,400,000; for
        // example, 10.5 days gives 10.
        mInstallDays = (int) ((System.currentTimeMillis() - SystemUtils.getInstallTime(getPlusManager().getContext())) / (1000 * 60 * 60 * 24));

        ColorStateList colorStateList = ColorStateList.valueOf(0xffFF0000);

        // highlight the day count that replaces the format placeholder
        int idx = mark.indexOf("%");
        int len = String.valueOf(mInstallDays).length();

        SpannableStringBuilder style = new SpannableStringBuilder(String.format(mark, mInstallDays));
        style.setSpan(new TextAppearanceSpan(null, 0, 0, colorStateList, null), idx,
            idx + len,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setText(style);
        adjustWidth(dialogContext, view);

        Dialog dialog = createBaseDialog(dialogContext);
        dialog.setContentView(view);
        mDialog = dialog;

        Window window = mDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The keyboard view's token with the attached-dialog type places the dialog over the input
        // method's window. `FLAG_ALT_FOCUSABLE_IM` flips how the window's focusability relates to
        // the input method.
        lp.token = mInputViewManager.getKeyboardView().getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      }

      try {
        // Shows only when the keyboard view is shown, its window is visible and the dialog is not
        // already up. The stored show time afterwards makes the static `canShow` return false from
        // then on.
        if (mInputViewManager.getKeyboardView().isShown() && mInputViewManager.getKeyboardView().getWindowVisibility() == View.VISIBLE && !mDialog.isShowing()) {
          mDialog.show();
          SimejiPreference.setLongPreference(getPlusManager().getContext().getApplicationContext(),
              "key_start_share_dialog_time", System.currentTimeMillis());
          UserLog.addCount(2364);
          mSharePath = getShareImagePath();
        } else {
          notShow();
        }
      } catch (Exception e) {
        notShow();
      }
    }
  }

  void dismissDialog() {
    if (mDialog != null) {
      mDialog.dismiss();
      // Clearing the reference makes the next `toShowDialog` rebuild the dialog.
      mDialog = null;
    }
  }

  @Override
  protected void dismiss() {
    dismissDialog();
  }

  private Dialog createBaseDialog(Context context) {
    Dialog dialog = new Dialog(context, R.style.dialogNoTitleDialogInstructionClose);
    dialog.setCanceledOnTouchOutside(true);
    // Runs `onDialogClosed` for every dismissal, including taps outside the dialog.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        onDialogClosed();
      }
    });
    return dialog;
  }

  private void adjustWidth(Context context, View view) {
    View adjustLinearLayout = view.findViewById(R.id.dialog_mark_adjust);
    if (adjustLinearLayout != null) {
      ViewGroup.LayoutParams lp = adjustLinearLayout.getLayoutParams();
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      int width = dm.widthPixels;
      float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
      // Width is capped at the screen width minus 16 dp on each side. For example, 1080 px at
      // density 3 gives min(lp.width, 984); a `MATCH_PARENT` value of -1 stays -1.
      lp.width = (int) Math.min(lp.width, width - padding * 2);
      adjustLinearLayout.setLayoutParams(lp);
    }
  }

  /**
   * True only when the share dialog was never shown, the mark dialog was shown more than seven
   * days ago, and no unlike click is stored. A -1 default means never.
   */
  public static boolean canShow(Context context) {
    long now = System.currentTimeMillis();
    long startDialog = SimejiPreference.getLongPreference(context,
        "key_start_share_dialog_time", -1);
    long startMarkDialog = SimejiPreference.getLongPreference(context,
        "key_start_mark_dialog_time", -1);
    boolean hadClickUnlike = SimejiPreference.getBooleanInMulti(context,
        "key_click_unlike", false);

    // 604,800,000 ms, which still fits in `int` before widening to `long`.
    long DURATION_FOR_VIEW_SHARE = 1000 * 60 * 60 * 24 * 7;
    long localStartTime = DURATION_FOR_VIEW_SHARE;
    boolean hasPassedSevenDay = (now - startMarkDialog) > localStartTime;
    return startDialog == -1 && startMarkDialog != -1 && !hadClickUnlike && hasPassedSevenDay;
  }

  @Override
  protected void showDialog() {
    toShowDialog();
  }

}
