/*
 * Popup settings dialog for the OpenWnn keyboard, with one container that shows the main menu, the
 * keyboard page or the keytop color page at a time. All three sub-views report clicks to one
 * shared listener, which swaps the container's content, sends OpenWnnEvents, records UserLog
 * counters or dismisses. The share button in the dialog layout has its own listener, which builds
 * a share intent. The constructor builds every view once, starts a GetCountTask to fill the count
 * label, and sets the align icon from KbdSizeAdjustUtils' current align mode. The align toggle and
 * the size action both change that mode through enterKbdAlignMode and leaveKbdAlignMode.
 */
package jp.obdanor.simeji.popupsetting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;
import jp.co.cymera.openwnn.OpenWnn;
import jp.co.cymera.openwnn.OpenWnnEvent;

public class PopupSettingDialog extends Dialog {

    private static final String TAG = "PopupSettingDialog";
    private static final String BROWSER_URL = "https://twitter.com/intent/tweet?related=simeji&text=Simejiに対して、特別な感情を抱いています。&tw_p=tweetbutton&url=https:%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.talrabex.android.input.simeji%26referrer%3Dsimeji_twitter_001";
    private static final String COUNT_URL = "http://urls.api.twitter.com/1/urls/count.json?url=https:%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.talrabex.android.input.simeji%26referrer%3Dsimeji_twitter_001";
    private static final String SHARE_URL = "https:%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.talrabex.android.input.simeji%26referrer%3Dsimeji_twitter_001";

    /**
     * The sub-views are created once in the constructor and reused; each swap clears the container
     * before adding one, so it holds a single child.
     */
    PopupSettingMainView mMainView;
    LinearLayout mContainer;
    OpenWnn mWnn;
    PopupSettingKeyboardView mKeyboardView;
    PopupSettingColorView mColorView;

    /**
     * Package-private so GetCountTask can reveal and fill it from onPostExecute.
     */
    TextView mCount;
    private ImageView mImageViewKbdAlign;
    private TextView mTextViewKbdAlign;
    private RelativeLayout mBtnTweet;


    /**
     * Receives click ids from the main, keyboard and color views, since the constructor registers
     * this one instance on all three.
     */
    private OnSubViewClickListener mSubViewClick = new OnSubViewClickListener() {

        @Override
        public void onSubViewClickListener(int id) {
            switch (id) {
                // keyboard item click
                case R.id.popupsetting_keyboard_cancel:
                    // Cancel returns to the main menu without sending any event and keeps the
                    // dialog open.
                    mContainer.removeAllViews();
                    mContainer.addView(mMainView);
                    break;
                case R.id.popupsetting_keyboard_ok:
                    if (mWnn != null) {
                        // Sends this event, then a second event with argument 104 only while in
                        // symbol mode; the keytop color case sends the same pair.
                        mWnn.onEvent(new OpenWnnEvent(-268435356));
                        if (mWnn.isSymbolMode()) {
                            mWnn.onEvent(new OpenWnnEvent(-268435441, 104));
                        }
                    }
                    // The dialog closes even when mWnn is null and no events were sent.
                    dismiss();
                    break;

                // keytop color item click
                case R.id.setting_keytop_color_white:
                case R.id.setting_keytop_color_gray:
                case R.id.setting_keytop_color_black:
                case R.id.setting_keytop_color_red:
                case R.id.setting_keytop_color_orange:
                case R.id.setting_keytop_color_blue:
                    if (mWnn != null) {
                        mWnn.onEvent(new OpenWnnEvent(-268435356));
                    }
                    if (mWnn.isSymbolMode()) {
                        mWnn.onEvent(new OpenWnnEvent(-268435441, 104));
                    }
                    break;

                // close buttons
                case R.id.popupsetting_color_close:
                case R.id.popupsetting_main_close:
                    dismiss();
                    break;

                case R.id.popupsetting_main_keyboard:
                    if (null != mContainer && mWnn != null) {
                        mContainer.removeAllViews();

                        // refresh Interface
                        mKeyboardView.initUI();

                        if (mWnn.isAlphabetMode()) {
                            mKeyboardView.setPage(1);
                        } else if (mWnn.isSymbolMode()) {
                            mKeyboardView.setPage(2);
                        }
                        mContainer.addView(mKeyboardView);
                        UserLog.addCount(316);
                    }
                    break;
                case R.id.popupsetting_main_size:
                    UserLog.addCount(317);
                    // A nonzero align mode is reset to the default height and full alignment
                    // before the size event is sent.
                    if (KbdSizeAdjustUtils.getInstance().getKbdAlignMode() != 0) {
                        KbdSizeAdjustUtils.setDefaultHeight(mWnn.getApplicationContext());
                        leaveKbdAlignMode(mWnn.getApplicationContext());
                    }
                    mWnn.onEvent(new OpenWnnEvent(-268435351));
                    dismiss();
                    break;
                case R.id.popupsetting_main_control:
                    // In landscape this click does nothing and the dialog stays open, which
                    // matches the "off" icon set in that orientation.
                    if (isPort()) {
                        UserLog.addCount(318);
                        // Mode 0 enters align mode and any other value leaves it, so each click
                        // flips the state.
                        if (KbdSizeAdjustUtils.getInstance().getKbdAlignMode() == 0) {
                            enterKbdAlignMode(mWnn.getApplicationContext());
                        } else {
                            leaveKbdAlignMode(mWnn.getApplicationContext());
                        }
                        dismiss();
                    }
                    break;
                case R.id.popupsetting_main_color:
                    if (null != mContainer) {
                        mContainer.removeAllViews();
                        mContainer.addView(mColorView);
                        UserLog.addCount(319);
                    }
                    break;
                case R.id.popupsetting_main_setting:
                    UserLog.addCount(320);
                    dismiss();
                    break;

                case R.id.popupsetting_main_method:
                    UserLog.addCount(362);
                    // Asks the system to show its input method picker, then closes this dialog.
                    InputMethodManager imeManager =
                            (InputMethodManager) getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                    imeManager.showInputMethodPicker();
                    dismiss();
                    break;
            }
        }
    };

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The share button lives in the dialog layout rather than in a sub-view, so it
                // uses this listener instead of mSubViewClick.
                case R.id.popupsetting_main_tweet:

                    initShareIntent();

                    UserLog.addCount(321);
                    dismiss();
                    break;
            }
        }
    };

    /**
     * The context must be the OpenWnn instance, because it doubles as the target for every event
     * sent from the listeners. Each new dialog starts its own count request.
     */
    public PopupSettingDialog(OpenWnn context) {
        super(context, R.style.popupSettingdialogNoTitleDialog);

        mWnn = context;
        this.setContentView(R.layout.popupsetting);

        mMainView = new PopupSettingMainView(mWnn);
        mMainView.setOnSubViewClickListener(mSubViewClick);

        mContainer = (LinearLayout) findViewById(R.id.popupsetting_container);
        mContainer.addView(mMainView);

        mKeyboardView = new PopupSettingKeyboardView(mWnn);
        mKeyboardView.setOnSubViewClickListener(mSubViewClick);

        mColorView = new PopupSettingColorView(mWnn);
        mColorView.setOnSubViewClickListener(mSubViewClick);

        mImageViewKbdAlign = (ImageView) findViewById(R.id.popupsetting_imageview_kbd_align);
        mTextViewKbdAlign = (TextView) findViewById(R.id.popupsetting_textview_kbd_align);
        mBtnTweet = (RelativeLayout) findViewById(R.id.popupsetting_main_tweet);
        mBtnTweet.setOnClickListener(mClick);
        mCount = (TextView) findViewById(R.id.popupsetting_tweetcount);

        GetCountTask countTask = new GetCountTask(this);
        countTask.execute();

        resetAlignKbdIcon();
    }


    /**
     * The icon shows the action a click would take: mode 0 offers left/right alignment, and any
     * other mode offers going back to center.
     */
    private void resetAlignKbdIcon() {
        if (KbdSizeAdjustUtils.getInstance().getKbdAlignMode() == 0) {
            setAlignLeftOfRight();
        } else {
            setAlignCenter();
        }
    }

    /**
     * In landscape the icon is the "off" variant, because the align toggle only reacts in
     * portrait.
     */
    private void  setAlignLeftOfRight () {
        if (isPort()) {
            mImageViewKbdAlign.setImageResource(R.drawable.compane_icon_keyboard_width);
        } else {
            mImageViewKbdAlign.setImageResource(R.drawable.compane_icon_keyboard_width_off);
        }
        mTextViewKbdAlign.setText(mWnn.getString(R.string.popupsetting_align_left_or_right));
    }

    /**
     * In landscape this falls back to the same text as setAlignLeftOfRight, so the label never
     * offers centering there.
     */
    private void setAlignCenter() {
        if (isPort()) {
            mImageViewKbdAlign.setImageResource(R.drawable.compane_icon_keyboard_fullwidth);
            mTextViewKbdAlign.setText(mWnn.getString(R.string.popupsetting_align_center));
        } else {
            mImageViewKbdAlign.setImageResource(R.drawable.compane_icon_keyboard_width_off);
            mTextViewKbdAlign.setText(mWnn.getString(R.string.popupsetting_align_left_or_right));
        }
    }

    @Override
    public void show() {
        // Any orientation other than landscape, including undefined, is counted as 315; isPort
        // instead treats undefined as not portrait.
        if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            UserLog.addCount(315);
        else
            UserLog.addCount(314);
        super.show();
    }

    /**
     * The context is only null-checked; the work uses mWnn's application context. The keyboard is
     * refreshed before the event is sent, and leaveKbdAlignMode follows the same order.
     */
    final void enterKbdAlignMode(Context context) {
        if (context != null) {
            KbdSizeAdjustUtils.alignRight((mWnn.getApplicationContext()), true);
            KbdSizeAdjustUtils.refreshKbd(mWnn);
            mWnn.onEvent(new OpenWnnEvent(-268435343));
        }
    }

    final void leaveKbdAlignMode(Context context) {
        if (context != null) {
            KbdSizeAdjustUtils.alignFull(mWnn.getApplicationContext());
            KbdSizeAdjustUtils.refreshKbd(mWnn);
            mWnn.onEvent(new OpenWnnEvent(-268435344));
        }
    }

    /**
     * True only for ORIENTATION_PORTRAIT; square or undefined orientations count as landscape for
     * the align controls.
     */
    final boolean isPort() {
        return mWnn.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Uses a matching installed share app when one exists. Otherwise it opens the web share page
     * in a browser through ACTION_VIEW.
     */
    final void initShareIntent() {

        Intent share = findTwitterClient();
        if (share == null) {
            Uri uri = Uri.parse(BROWSER_URL);
            share = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is added because startActivity from a context that is not an Activity
            // throws without it.
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(share);
        } else {
            // The share text is built inline here rather than taken from a constant, and it
            // carries the unencoded store link.
            share.putExtra(Intent.EXTRA_SUBJECT, "Tweet");
            String twitterURL = "Simejiに対して、特別な感情を抱いています。https://play.google.com/store/apps/details?id=com.talrabex.android.input.simeji&referrer=simeji_twitter_001";
            share.putExtra(Intent.EXTRA_TEXT, twitterURL);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(share);
        }
    }

    private Intent findTwitterClient() {

        // Prefixes are tried in array order, and the first installed activity whose package starts
        // with a prefix wins.
        String[] components = { "com.twitter.android" }; // package name prefixes of supported clients

        // The query matches activities that accept ACTION_SEND of image/jpeg. The same intent
        // object is returned with its package pinned, so initShareIntent reuses it.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        final PackageManager packageManager = getContext().getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (int i = 0; i < components.length; i++) {
            boolean found = false;
            for (final ResolveInfo app : activities) {
                final String packageName = app.activityInfo.packageName;
                if (packageName != null && packageName.startsWith(components[i])) {
                    intent.setPackage(packageName);
                    found = true;
                    break;
                }
            }
            if (found) {
                return intent;
            }
        }

        // Null tells initShareIntent to use the browser instead.
        return null;
    }

    /**
     * Integer division truncates values from 1001 through 9000: "2500" gives "2k+" and "9000"
     * gives "9k+" by the same rule, while "9001" gives "9k+" from the first branch. "1000" stays
     * "1000". Non-numeric or overflowing text fails to parse, leaves x at 0, and is returned
     * unchanged, as is "0".
     */
    final String getShowCount(String count) {
        // get the count from string
        // if count > 1000 "1k+"
        // if count > 9000 "9k+"
        int x = 0;
        try {
            x = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            Logging.D(TAG, e.toString());
        }

        if (x != 0) {
            if (x > 9000) {
                return "9k+";
            } else if (x > 1000) {
                count = String.valueOf(x / 1000) + "k+";
            } else {
                count = String.valueOf(x);
            }
        }
        return count;
    }

}
