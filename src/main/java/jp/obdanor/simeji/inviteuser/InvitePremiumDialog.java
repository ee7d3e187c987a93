/*
 * Runs the flow for unlocking premium with invitation chances. Showing the dialog first makes sure
 * a user record exists, logging in anonymously when none is stored, and then fetches the user's
 * invitation data in the background. A paid user gets a notice and the dialog closes. Otherwise a
 * chance count that reaches the premium cost leads to an unlock prompt, and a lower count leads to
 * a share prompt. A successful unlock dismisses the dialog and asks the listener to refresh, and
 * fromshow picks which usage counter each step records.
 */
package jp.obdanor.simeji.inviteuser;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.connector.ILoginListener;
import com.baidu.passport.connector.ILoginable;
import com.baidu.passport.connector.LoginError;
import com.baidu.passport.server.AnonymousServer;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudservices.UserInfoHelper;

public class InvitePremiumDialog extends InviteDialog {

    /**
     * Called only after the server confirms a premium unlock, so the caller can refresh its own
     * view of the user's status.
     */
    public interface Listener {
        void doRefresh();
    }

    Listener mListener;
    /**
     * Origin of the dialog. Every UserLog branch below tests it against SHOW_IN_MAIN and
     * SHOW_IN_CLOUD, so any other value records no counter.
     */
    int fromshow = SHOW_IN_MAIN;
    public static final int SHOW_IN_MAIN = 0;
    public static final int SHOW_IN_CLOUD = 1;

    public InvitePremiumDialog(Context context, Listener l, int fromMain) {
        super(context);
        mListener = l;
        // The loading layout is set at construction so the dialog has content while the login or
        // the fetch is still pending.
        showlayout(loadingLayout);
        // Only SHOW_IN_MAIN hides the detail; SHOW_IN_CLOUD and any other value set showDetail to
        // true.
        if (fromMain == SHOW_IN_MAIN) {
            showDetail = false;
        } else {
            showDetail = true;
        }
        fromshow = fromMain;
    }

    public void show() {
        super.show();
        // super.show() runs first so the loading layout is visible during the wait. init needs a
        // stored user, so with none it runs only from the anonymous login's success callback.
        if (UserInfoHelper.getUserInfo(getContext()) == null) {
            //登入之后再执行init；
            loginAsAnonymous();
        } else {
            init();
        }
    }

    /**
     * On a failed login the dialog closes with a toast and init is never reached, so no invitation
     * request is sent.
     */
    protected void loginAsAnonymous() {
        ILoginable server = new AnonymousServer(getContext());
        server.login(new ILoginListener() {

            @Override
            public void onLoginSuccess(ILoginable iLoginable) {
                //登入成功
                init();
            }

            @Override
            public void onLoginFailure(ILoginable iLoginable, LoginError loginError) {
                //登入失败则直接退出
                dismiss();
                Toast.makeText(getContext(), R.string.invitation_premium_login_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Paid users are turned away here and never reach the background fetch.
     */
    public void init() {
        if (UserInfoHelper.isPayed(getContext())) {
            dismiss();
            Toast.makeText(getContext(), R.string.invitation_premium_is_user, Toast.LENGTH_SHORT).show();
        } else {
            // doInBackground runs off the main thread, and onPostExecute runs on the UI thread,
            // which is why all view changes happen there.
            new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    return InvitationDataParser.getInvitationData();
                }

                @Override
                protected void onPostExecute(Object result) {
                    // A null result or any other type is treated as a network error: the dialog
                    // closes with a toast.
                    if (result != null && result instanceof InvitationData) {
                        InvitationData invitationData = (InvitationData) result;
                        try {
                            // Equal counts unlock. For example, with a cost of 3, a chance of 3 or
                            // 5 shows the unlock prompt: the title is formatted with 3 and the
                            // description with the chance. A chance of 2 shows the share prompt,
                            // with its description formatted with the cost 3.
                            if (invitationData.chance >= InviteUserDataManager.getInstance().getPremiumCost()) {
                                String title = String.format(getContext().getString(R.string.invitation_unlock_premium_title), InviteUserDataManager.getInstance().getPremiumCost());
                                String desc = String.format(getContext().getString(R.string.invitation_unlock_premium_desc), invitationData.chance);
                                showUnlockDialog(invitationData, title, desc);
                                // The button text is replaced only after showUnlockDialog has run,
                                // and only when both unlockView and its unlock_flick button exist.
                                if (unlockView != null) {
                                    TextView okBtn = (TextView) unlockView.findViewById(R.id.unlock_flick);
                                    if (okBtn != null) {
                                        okBtn.setText(R.string.invitation_unlock_premium_ok);
                                    }
                                }
                                if (fromshow == SHOW_IN_MAIN) {
                                    UserLog.addCount(getContext(), 2345);
                                } else if (fromshow == SHOW_IN_CLOUD) {
                                    UserLog.addCount(getContext(), 2349);
                                }
                            } else {
                                String title = getContext().getString(R.string.invitation_share_premium_title);
                                String desc = String.format(getContext().getString(R.string.invitation_share_premium_desc), InviteUserDataManager.getInstance().getPremiumCost());
                                showShareDialog(invitationData, title, desc);
                                if (fromshow == SHOW_IN_MAIN) {
                                    UserLog.addCount(getContext(), 2347);
                                } else if (fromshow == SHOW_IN_CLOUD) {
                                    UserLog.addCount(getContext(), 2351);
                                }
                            }
                        } catch (Exception e) {
                            // An exception while building either prompt is only printed; the
                            // dialog is not dismissed.
                            e.printStackTrace();
                        }
                    } else {
                        dismiss();
                        Toast.makeText(getContext(), R.string.invitation_flick_err_net, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }

    }

    /**
     * A retry sends the unlock request again directly instead of re-fetching the invitation data.
     */
    @Override
    protected void reload() {
        doUnlock();
    }

    @Override
    protected void doUnlock() {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return InvitationDataParser.unlockPremium("1");
            }

            @Override
            protected void onPostExecute(Object result) {
                // Result code 0 means the unlock succeeded: the dialog closes, the listener
                // refreshes and a success toast shows. Any other code switches to the reload
                // layout.
                int code = (int) result;
                if (code == 0) {
                    dismiss();
                    if (mListener != null) {
                        mListener.doRefresh();
                    }
                    Toast.makeText(getContext(), R.string.invitation_dialog_success, Toast.LENGTH_SHORT).show();
                } else {
                    showlayout(reloadLayout);
                }
            }
        }.execute();
        // execute() returns at once, so the loading layout is shown right after the request starts
        // and stays until onPostExecute replaces it. The counter is recorded on every attempt,
        // including retries through reload.
        showlayout(loadingLayout);
        if (fromshow == SHOW_IN_MAIN) {
            UserLog.addCount(getContext(), 2346);
        } else if (fromshow == SHOW_IN_CLOUD) {
            UserLog.addCount(getContext(), 2350);
        }
    }

    @Override
    protected void share(int tag) {
        // The parent performs the share, and then an origin-specific counter is recorded.
        super.share(tag);
        if (fromshow == SHOW_IN_MAIN) {
            UserLog.addCount(getContext(), 2348);
        } else if (fromshow == SHOW_IN_CLOUD) {
            UserLog.addCount(getContext(), 2352);
        }
    }
}
