/*
 * Shows the signed-in user's avatar, username and masked mobile number, and lets them change the
 * avatar or username, delete the account or log out. Views are bound once in onCreate, and
 * setupData fills them from the session user on every onStart and on every session or user-info
 * callback. It closes the screen when there is no user. The session listener is registered in
 * onStart and removed in onStop, so callbacks arrive only while the screen is visible. An avatar
 * change runs in three steps: pick an image, crop it under request code 8, then decode the crop
 * and upload it.
 */
package jp.obdanor.simeji.usercenter.editinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.valmetro.anynet.NetHandler;
import co.valmetro.anynet.NetResult;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.ISessionListener;
import com.baidu.passport.SessionManager;
import com.baidu.passport.UserInfoModifier;
import com.baidu.passport.entity.ChangeUsername;
import com.baidu.passport.entity.DeleteAccount;
import com.baidu.passport.entity.UploadAvatar;
import com.baidu.passport.entity.User;
import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jp.obdanor.simeji.imagepicker.ImagePickerActivity;
import jp.obdanor.simeji.media.gallery.SimejiGalleryActivity;
import jp.obdanor.simeji.skin.SkinManager;
import jp.obdanor.simeji.widget.SimpleLoading;
import jp.obdanor.simeji.widget.dialog.MaterialDialog;

/**
 * One instance serves both as the click handler for the rows and as the session listener, so every
 * action and callback lands in this class.
 */
public class EditUserInfoActivity extends FragmentActivity implements View.OnClickListener, ISessionListener {

    /**
     * Needs no extras, because everything shown is read from the session in setupData.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, EditUserInfoActivity.class);
    }

    /**
     * Result code for the image-picking step; onActivityResult turns its result into a crop
     * request.
     */
    private static final int REQUEST_SELECT_FROM_GALLERY = 3242;
    private static final int REQUEST_CROP = 3243;

    /**
     * Bound in onCreate and written only by setupData, which runs from onStart, so they are set
     * before first use.
     */
    private ImageView avatarImageView;
    private TextView usernameTextView;
    private TextView mobileTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_user_info);

        avatarImageView = (ImageView) findViewById(R.id.avatar_image_view);
        usernameTextView = (TextView) findViewById(R.id.username_text_view);
        mobileTextView = (TextView) findViewById(R.id.mobile_text_view);

        // Every row goes to onClick, which switches on the view id; the title works as a back
        // button.
        findViewById(R.id.avatar).setOnClickListener(this);
        findViewById(R.id.username).setOnClickListener(this);
        findViewById(R.id.delete_account).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.title).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker step: the chosen image Uri is passed on to a crop activity. This step calls
        // data.getData() without a null check when the result is RESULT_OK.
        if (requestCode == REQUEST_SELECT_FROM_GALLERY && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                // 8 is the crop request code shared with SkinManager's temp files
                Intent i = SkinManager.getInstance().getCropIntent(this, 8, null, uri);
                // Tries the crop intent built with the extra null argument first. If starting it
                // throws, the other getCropIntent overload is tried. If that throws too, the
                // avatar flow stops with no message.
                try {
                    startActivityForResult(i, 8);
                } catch (Exception e) {
                    i = SkinManager.getInstance().getCropIntent(this, 8, uri);
                    try {
                        startActivityForResult(i, 8);
                    } catch (Exception ex) {
                    }
                }
            }
        }

        // Separate if rather than else-if; the request codes differ, so only one branch runs per
        // result.
        if (requestCode == 8
                && resultCode == RESULT_OK) {
            Bitmap photo = null;

            // The bitmap is looked for in this order: the "data" extra; then, if extras exist but
            // hold no bitmap, the file at the temp Uri for code 8; then, if there are no extras at
            // all, the temp file for code 8. If every source yields null, nothing is uploaded and
            // nothing is shown.
            final Bundle extras = data != null ? data.getExtras() : null;
            if (extras != null) {
                photo = (Bitmap) extras.get("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                if (photo != null) {
                    photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
                if (photo == null) {
                    Uri tempUri = SkinManager.getInstance().getTempUri(8);
                    if (tempUri != null) {
                        photo = BitmapFactory.decodeFile(tempUri.getPath());
                    }
                }
            } else {
                File tempFile = SkinManager.getInstance().getTempFile(8);
                if (tempFile != null) {
                    photo = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                }
            }
            if (photo != null) {
                // The loading indicator stays up until onFinish dismisses it after the request
                // ends.
                SimpleLoading.show(this);
                UserInfoModifier.modifyAvatar(this, photo, new NetHandler<UploadAvatar>() {
                    @Override
                    public void onSuccess(NetResult netResult, UploadAvatar uploadAvatar, Object tag) {
                    }

                    @Override
                    public void onFailure(NetResult netResult, Object tag) {
                        // On upload failure the user only sees a network-error toast; the
                        // displayed avatar is left as it was.
                        Toast.makeText(EditUserInfoActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object tag) {
                        super.onFinish(tag);
                        SimpleLoading.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so a stopped screen receives no session callbacks.
        SessionManager.getSession(this).registerSessionListener(this);

        // Refreshing on every start means the screen shows current data again after returning from
        // the picker, crop or another screen.
        setupData();
    }

    @Override
    protected void onStop() {
        super.onStop();

        SessionManager.getSession(this).unregisterSessionListener(this);
    }

    private void setupData() {
        // Reads the session user on each call, so the callbacks and onStart all redraw from the
        // same source.
        User user = SessionManager.getSession(this).getUserInfo();

        if (user != null) {
            // The placeholder drawable is shown until the portrait loads.
            Picasso.with(this).load(user.portrait).placeholder(R.drawable.icon_image).into(avatarImageView);

            usernameTextView.setText(user.userName);

            // Keeps the first 3 and last 4 characters, e.g. "09012345678" becomes "090****5678". A
            // 9-character value such as "123456789" becomes "123****6789". A null or shorter value
            // leaves the text view unchanged.
            if (user.mobile != null && user.mobile.length() > 8) {
                String str = user.mobile.substring(0, 3) +
                        "****" +
                        user.mobile.substring(user.mobile.length() - 4);
                mobileTextView.setText(str);
            }
        } else {
            // With no user the screen closes. Because the session callbacks also end up here,
            // losing the user while the screen is visible closes it.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                finish();
                break;

            // If the picker activity cannot be started, the gallery activity is used instead. Both
            // return under the same request code, so onActivityResult handles either one.
            case R.id.avatar:
                try {
                    startActivityForResult(ImagePickerActivity.newIntent(), REQUEST_SELECT_FROM_GALLERY);
                } catch (Exception e) {
                    startActivityForResult(SimejiGalleryActivity.newIntent(), REQUEST_SELECT_FROM_GALLERY);
                }
                // Each action counts a usage event under its own fixed code.
                UserLog.addCount(App.instance, 1248);
                break;

            case R.id.username:
                // Built with an empty title and an "OK" positive button; the input field comes
                // from a separately inflated layout.
                MaterialDialog changeUsernameDialog = new MaterialDialog.Builder(this, "", "OK").negativeText(R.string.user_center_delete_account_cancel).build();
                View changeUsernameDialogView = LayoutInflater.from(this).inflate(R.layout.user_info_change_username, null);
                final EditText usernameEditText = (EditText) changeUsernameDialogView.findViewById(R.id.username);
                changeUsernameDialog.setCustomView(changeUsernameDialogView);
                changeUsernameDialog.setClickListener(new MaterialDialog.ClickListener() {
                    @Override
                    public void onConfirmClick() {
                        String username = usernameEditText.getText().toString();
                        // Empty input is dropped with no message and no request. toString never
                        // returns null, so only the length check matters.
                        if (username != null && username.length() != 0) {
                            SimpleLoading.show(EditUserInfoActivity.this);
                            UserInfoModifier.modifyUsername(EditUserInfoActivity.this, username, new NetHandler<ChangeUsername>() {
                                @Override
                                public void onSuccess(NetResult netResult, ChangeUsername changeUsername, Object tag) {
                                }

                                @Override
                                public void onFailure(NetResult netResult, Object tag) {
                                    // The dialog has already closed by now, so the toast is the
                                    // only feedback on failure.
                                    Toast.makeText(EditUserInfoActivity.this, R.string.modify_user_name_error, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFinish(Object tag) {
                                    super.onFinish(tag);
                                    SimpleLoading.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                changeUsernameDialog.show();
                UserLog.addCount(App.instance, 1249);
                break;

            case R.id.delete_account:
                MaterialDialog deleteAccountAlertDialog = new MaterialDialog.Builder(EditUserInfoActivity.this, R.string.user_center_delete_account_title, R.string.user_center_delete_account_ok)
                        .negativeText(R.string.user_center_delete_account_cancel)
                        .content(getString(R.string.user_center_delete_account_content)).build();
                // Counted as soon as the dialog is built, before the user chooses.
                UserLog.addCount(App.instance, 1250);
                deleteAccountAlertDialog.setClickListener(new MaterialDialog.ClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // The user is read again at confirm time, because the session may have
                        // changed while the dialog was open.
                        User user = SessionManager.getSession(EditUserInfoActivity.this).getUserInfo();
                        if (user != null) {
                            SimpleLoading.show(EditUserInfoActivity.this);
                            UserInfoModifier.deleteAccount(EditUserInfoActivity.this, user, new NetHandler<DeleteAccount>() {
                                @Override
                                public void onSuccess(NetResult netResult, DeleteAccount deleteAccount, Object tag) {
                                    // After deletion the stored last-login country code and mobile
                                    // are cleared, then the screen closes.
                                    SimejiPreference.saveLastLoginCountryCode(EditUserInfoActivity.this, null);
                                    SimejiPreference.saveLastLoginMobile(EditUserInfoActivity.this, null);
                                    EditUserInfoActivity.this.finish();
                                }

                                @Override
                                public void onFailure(NetResult netResult, Object tag) {
                                    Toast.makeText(EditUserInfoActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFinish(Object tag) {
                                    super.onFinish(tag);
                                    SimpleLoading.dismiss();
                                }
                            });
                        } else {
                            // With no user there is nothing to delete, so the screen simply
                            // closes.
                            EditUserInfoActivity.this.finish();
                        }
                        // Counted on every confirm, whether or not a delete request was sent.
                        UserLog.addCount(App.instance, 1251);
                    }

                    @Override
                    public void onCancelClick() {
                        UserLog.addCount(App.instance, 1252);
                    }
                });
                deleteAccountAlertDialog.show();
                break;

            case R.id.logout:
                MaterialDialog logoutAlertDialog = new MaterialDialog.Builder(EditUserInfoActivity.this, R.string.user_center_exit_account_title, R.string.user_center_exit_account_ok)
                        .negativeText(R.string.user_center_exit_account_cancel).build();
                logoutAlertDialog.setClickListener(new MaterialDialog.ClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Only closes the session; this method does not finish the screen, which
                        // closes through setupData when a session callback arrives.
                        SessionManager.getSession(EditUserInfoActivity.this).close();
                        UserLog.addCount(App.instance, 1253);
                    }

                    @Override
                    public void onCancelClick() {
                        UserLog.addCount(App.instance, 1254);
                    }
                });
                logoutAlertDialog.show();
                break;
        }
    }

    /**
     * Both listener callbacks just redraw through setupData, which also closes the screen when the
     * user is gone.
     */
    @Override
    public void onSessionChanged(int iCode, Exception exception) {
        setupData();
    }

    @Override
    public void onUserInfoChanged(User user) {
        setupData();
    }
}
