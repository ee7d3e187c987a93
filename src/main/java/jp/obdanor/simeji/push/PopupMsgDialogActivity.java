/*
 * Shows a push message as a dialog-style activity built from an AppPushData parcelable passed
 * under the "data" extra, and closes itself when that extra or the intent is missing. The text,
 * optional image and a show count are set in initView, which runs on create and again whenever a
 * new intent brings fresh data. The close button, back key and dismiss callback each log and
 * finish; the confirm button logs, hands the data's app link to AppListenerUtils.callToAction,
 * then finishes. Each log call picks its counter by the data's from value, 1 or 2, and any other
 * value logs nothing.
 */
package jp.obdanor.simeji.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.UserLog;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.Locale;

import jp.obdanor.simeji.newsetting.dictionary.DialogDismissListener;

public class PopupMsgDialogActivity extends Activity implements View.OnKeyListener, DialogDismissListener {
    private ImageView mIv;
    private TextView mText;
    private TextView mOk;
    private TextView mCancle;
    /**
     * Current push data; the click handlers read it at click time, so they follow any replacement
     * made in onNewIntent.
     */
    AppPushData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_jump_to_push_app);

        // Touches outside the dialog do not close it, so only the buttons, the back key or a
        // dismiss callback end it.
        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mData = intent.getParcelableExtra("data");
            if (mData == null) {
                finish();
            } else {
                mText = (TextView) findViewById(R.id.dialog_mark_content);
                mIv = (ImageView) findViewById(R.id.dialog_mark_img);
                mCancle = (TextView) findViewById(R.id.dialog_mark_close);
                mCancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // from 1 logs through the context-free counter, from 2 through the one
                        // taking this activity; other values skip logging but still close.
                        switch (mData.from) {
                            case 1:
                                UserLog.addCount(1298);
                                break;
                            case 2:
                                UserLog.addCount(PopupMsgDialogActivity.this, 1224);
                                break;
                        }

                        closeDialog();
                    }
                });

                mOk = (TextView) findViewById(R.id.dialog_mark_jump_to_google_play);
                mOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (mData.from) {
                            case 1:
                                UserLog.addCount(1297);
                                break;
                            case 2:
                                UserLog.addCount(PopupMsgDialogActivity.this, 1223);
                                break;
                        }

                        AppListenerUtils.callToAction(PopupMsgDialogActivity.this, mData.appLink);
                        closeDialog();
                    }
                });

                initView();
            }
        }
    }

    private void log(int entrance) {
        switch (entrance) {
            case 1:
                UserLog.addCount(1296);
                break;
            case 2:
                UserLog.addCount(this, 1222);
                break;
        }
    }

    /**
     * Picks English text unless it is empty or the device language is ja; e.g. enTx "Hi" shows
     * "Hi" on an en device but jaTx on a ja device. The image is loaded only for a non-empty URL,
     * with a placeholder until it arrives, and each call logs one more show.
     */
    private void initView() {
        String jaTx = mData.jaTx;
        String enTx = mData.enTx;
        // Japanese text is used on Japanese devices or when no English text is given
        String string = enTx;
        if (TextUtils.isEmpty(enTx) || "ja".equals(Locale.getDefault().getLanguage())) {
            string = jaTx;
        }

        mText.setText(string);

        String img = mData.imageUrl;
        if (!TextUtils.isEmpty(img)) {
            Picasso.with(this).load(img).placeholder(R.drawable.ad_loading).into(mIv);
        }
        log(mData.from);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserLog.addCount(this, 1224);
            closeDialog();
        }
        return false;
    }

    @Override
    public void onDismiss(int buttonId) {
        UserLog.addCount(this, 1224);
        closeDialog();
    }

    public void closeDialog() {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent rather than the one that
        // started the activity.
        setIntent(intent);

        if (intent == null) {
            finish();
        } else {
            mData = intent.getParcelableExtra("data");
            if (mData == null) {
                finish();
            } else {
                initView();
            }
        }
    }
}
