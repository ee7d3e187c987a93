/*
 * Lets a signed-in user publish a custom keyboard skin passed in as a parcelable intent extra. It
 * previews the skin's portrait image at keyboard proportions, collects a title and agreement to
 * the terms, and hands the image path and title to the shared SkinOursDataProvider. The upload
 * button is enabled only while the agreement box is checked and the title is non-empty; the
 * checkbox listener and the title watcher both re-check this. The provider is obtained in onCreate
 * and released in onDestroy. With no open session, an upload click records a pending action and
 * opens the login screen instead.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import jp.obdanor.simeji.skin.data.SkinOursDataProvider;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.usercenter.login.LoginActivity;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.WeakReferenceCallback;
import jp.obdanor.simeji.widget.SimpleLoading;

public class SkinCustomUploadActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_SKIN = "extra_skin";

    /**
     * Shared listener, so toggling the agreement re-runs the enable rule in updateButtonState.
     */
    private final CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateButtonState();
        }
    };

    private Skin mSkin;

    private SkinOursDataProvider mProvider;

    private ImageView mPreview;

    private Button mUploadButton;

    private EditText mTitleText;

    private CheckBox mAgreementCheckBox;
    /**
     * Preview size in pixels; -1 means not yet computed, and onCreate fills both values in.
     */
    private int mKeyboardWidth = -1;
    private int mKeyboardHeight = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained from the global manager by key; onDestroy must release it with the same key.
        if (mProvider == null) {
            mProvider = (SkinOursDataProvider) GlobalDataProviderManager.getInstance().obtainProvider(SkinOursDataProvider.KEY);
        }
        mSkin = getIntent().getParcelableExtra(EXTRA_SKIN);
        try {
            // Errors from SkinManager.addPath are printed and otherwise ignored, so the screen
            // still opens.
            SkinManager.addPath(mSkin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_skin_cusotm_upload);
        initTop();
        mPreview = (ImageView) findViewById(R.id.skin_maker_preview);
        if (mKeyboardWidth == -1 || mKeyboardHeight == -1) {
            mKeyboardWidth = getResources().getDimensionPixelOffset(R.dimen.our_skin_preview_upload_width);
            // Height comes from the width and the portrait keyboard ratio; for example, a width of
            // 720 px with a ratio of 1.8 gives a height of 400 px.
            mKeyboardHeight = (int) (mKeyboardWidth / DensityUtil.keyboardPortRatio);
        }
        // The view's height is fixed before Picasso loads, so the centre-cropped image fills a
        // keyboard-shaped box.
        mPreview.getLayoutParams().height = mKeyboardHeight;
        Picasso.with(this).load(new File(mSkin.port)).resize(mKeyboardWidth, mKeyboardHeight).centerCrop().into(mPreview);
        mUploadButton = (Button) findViewById(R.id.skin_maker_upload);
        mUploadButton.setOnClickListener(this);
        mTitleText = (EditText) findViewById(R.id.skin_maker_title);
        mTitleText.setText(null);
        mTitleText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        mAgreementCheckBox = (CheckBox) findViewById(R.id.skin_maker_agreement);
        mAgreementCheckBox.setOnCheckedChangeListener(mCheckListener);
        // The listener is attached first, so if the box starts unchecked this call runs
        // updateButtonState, which keeps the button disabled while the title is still empty.
        mAgreementCheckBox.setChecked(true);
        initAgreement();
    }

    protected void updateButtonState() {
        // Guards calls that arrive during onCreate before both views are assigned.
        if (mAgreementCheckBox == null || mTitleText == null) {
            return;
        }
        // Example: a checked box with the title "Sakura" enables the button; an empty title or an
        // unchecked box disables it.
        mUploadButton.setEnabled(mAgreementCheckBox.isChecked() && !TextUtils.isEmpty(mTitleText.getText().toString()));
    }

    private void initTop() {
        View backbtn = findViewById(R.id.setting_title_left);
        if (backbtn != null) {
            backbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void initAgreement() {
        TextView textView = (TextView) findViewById(R.id.skin_maker_agreement_text);
        String text = textView.getText().toString();
        String linkStr = "<Simeji利用規約>";
        SpannableString ss = new SpannableString(text);
        ClickableSpan click = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // The terms page opens in SimejiWebViewActivity, which reads the address from the
                // intent data.
                Intent intent = new Intent(SkinCustomUploadActivity.this, SimejiWebViewActivity.class);
                intent.setData(Uri.parse("http://terms.example/page/privacy/android/privacy.html"));
                startActivity(intent);
            }
        };
        // Make the terms-of-use part of the agreement text clickable
        int startIndex = text.indexOf(linkStr);
        ss.setSpan(click, startIndex, startIndex + linkStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {
        if (mProvider != null) {
            // Pairs with obtainProvider in onCreate; setting the field to null prevents a second
            // release.
            GlobalDataProviderManager.getInstance().releaseProvider(SkinOursDataProvider.KEY);
            mProvider = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.skin_maker_upload:
            uploadToServer();
            break;
        default:
            break;
        }
    }

    private void uploadToServer() {
        if (SessionManager.getSession(this).isOpened()) {
            // Counter 1318 is logged on every signed-in upload attempt, and 1319 is logged as well
            // when the title is non-empty.
            UserLog.addCount(this, 1318);
            String title = mTitleText.getText().toString();
            if (!TextUtils.isEmpty(title)) {
                UserLog.addCount(this, 1319);
            }
            // The loading indicator stays up until onSuccess or onError dismisses it.
            SimpleLoading.show(this);
            // obtain() can return null, in which case the callbacks only dismiss the loading
            // indicator and skip the toast and finish.
            mProvider.uploadSkinToServer(SkinCustomUploadActivity.this, mSkin.port, title, new WeakReferenceCallback<Activity>(this) {

                @Override
                public void onSuccess() {
                    SimpleLoading.dismiss();
                    if (obtain() != null) {
                        Toast.makeText(obtain(), "投稿が完了しました。", Toast.LENGTH_SHORT).show();
                        // On success the screen closes after a completion toast; on error it stays
                        // open with a failure toast.
                        obtain().finish();
                    }
                }

                @Override
                public void onError() {
                    SimpleLoading.dismiss();
                    if (obtain() != null) {
                        Toast.makeText(obtain(), "投稿が失敗しました。", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Stores action 6 through SimejiPreference and then opens LoginActivity; nothing is
            // uploaded on this path.
            SimejiPreference.saveUCAction(this, 6);
            Intent i = new Intent(SkinCustomUploadActivity.this, LoginActivity.class);
            startActivity(i);
        }
    }
}
