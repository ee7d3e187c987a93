/*
 * Lets a user unlock a skin group with invitation chances. Construction starts a background task
 * that gets the skin group, downloading it unless every skin is already installed, and then
 * fetches the invitation data. Back on the UI thread, enough chances show a preview with an unlock
 * button, fewer show a share prompt with the preview, and any failure closes the dialog with a
 * network toast. A successful unlock stores every skin of the group locally, applies the skin
 * currently shown in the preview and notifies the callback with the original skin.
 */
package jp.obdanor.simeji.inviteuser;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.lang.reflect.Field;

import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.skin.SkinHelper;
import jp.obdanor.simeji.skin.SkinManager;
import jp.obdanor.simeji.skin.SkinStoreFacade;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.skin.entity.SkinGroup;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.FileUtil;
import jp.obdanor.simeji.util.ThreadManager;

public class InviteSkinDialog extends InviteDialog {

    public interface Callback {
        void success(Skin preSkin);
    }

    /**
     * Declared in this class and assigned only by showUnlock.
     */
    View unlockView;
    Skin preSkin;
    Callback callback;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask makes writes from the
     * background step visible to the post-execute step.
     */
    SkinGroup mSkinGroup;

    public InviteSkinDialog(Context context, Skin skin, Callback callback) {
        super(context);
        preSkin = skin;
        this.callback = callback;
        showDetail = false;
        // Loading starts as soon as the dialog is created, even before show is called.
        init();
    }

    public void init() {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                // The group download runs before the data fetch. A null group leads to the same
                // network-error toast even when the invitation data arrived.
                mSkinGroup = downloadSkinGroup(preSkin);
                return InvitationDataParser.getInvitationData();
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null && result instanceof InvitationData) {
                    InvitationData invitationData = (InvitationData) result;
                    try {
                        if (mSkinGroup != null) {
                            // Equal counts unlock: with a skin cost of 4, a chance of 4 shows the
                            // unlock view and a chance of 3 shows the share prompt.
                            if (invitationData.chance >= InviteUserDataManager.getInstance().getSkinCost()) {
                                showUnlock(invitationData, mSkinGroup);
                                UserLog.addCount(getContext(), 2337);
                            }else{
                                showShareDialog(invitationData, mSkinGroup);
                                UserLog.addCount(getContext(), 2339);
                            }
                            // Returning skips the error handling below. A null group or an
                            // exception falls through to dismiss and toast.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismiss();
                Toast.makeText(getContext(), R.string.invitation_flick_err_net, Toast.LENGTH_SHORT).show();
            }
        };

        // From Honeycomb on, the task runs on ThreadManager.cachedThreadPool. On older versions,
        // AsyncTask's static executor is replaced through reflection; if that fails, it is only
        // printed and the task still runs through execute().
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(ThreadManager.cachedThreadPool);
        } else {
            try {
                Field executor = AsyncTask.class.getDeclaredField("sExecutor");
                executor.setAccessible(true);
                executor.set(task, ThreadManager.cachedThreadPool);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            task.execute();
        }
        // Set after the task starts. When called on the main thread, onPostExecute cannot run
        // before this line, so its layouts replace the loading view.
        showlayout(loadingLayout);
    }

    /**
     * Returns the group only when every skin in it exists locally, either before any download or
     * after downloading and unzipping the theme zip; otherwise it returns null. Runs on the
     * background thread.
     */
    final SkinGroup downloadSkinGroup(Skin skin) {
        String tmpFileName = null;
        boolean downloadSuccess = false;
        SkinGroup group = null;
        try {
            Logging.D("Invite", skin.resURL);
            group = SkinStoreFacade.getSkinGroup(skin.resURL);
            if (group != null) {
                boolean flag = true;
                // isSkinExist is evaluated before "&& flag", so every skin is still checked after
                // one is missing. With three skins where the second is absent, all three are
                // checked and flag ends false.
                for (Skin mskin : group.skins) {
                    flag = SkinManager.isSkinExist(mskin) && flag;
                }
                if (flag) {
                    downloadSuccess = true;
                    return group;
                }
                // The temporary zip is named after the group id inside the skin temp directory,
                // for example "42.zip" for id 42.
                tmpFileName = ExternalStrageUtil.createSkinTmpDir().getAbsolutePath() + File.separator + group.id + ".zip";
                Logging.D("Invite", group.themeurl);
                boolean success = SkinManager.downloadZipFile(group.themeurl, tmpFileName);
                Logging.D("Invite", "finish");
                if (success) {
                    File file = new File(tmpFileName);
                    if (file != null && file.exists() && FileUtil.unZipForSkinGroup(file.getPath())) {
                        // every skin of the group must be present after unzipping
                        flag = true;
                        for (Skin mskin : group.skins) {
                            flag = SkinManager.isSkinExist(mskin) && flag;
                        }
                        if (flag) {
                            downloadSuccess = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Runs on every exit, including the early return at the top. The path is still null
            // there, so nothing is deleted; after a download the zip is removed whether unzipping
            // worked or not.
            if (tmpFileName != null) {
                FileUtil.delete(tmpFileName);
            }
        }
        // An exception, a failed download or a missing skin leaves downloadSuccess false, so
        // callers get null.
        return downloadSuccess ? group : null;
    }

    /**
     * Preview width is the loading layout's current width. Height is that width divided by the
     * keyboard portrait ratio, plus the conpane height. With a width of 1080, a ratio of 1.5 and a
     * dimension of 120 px, h is 720 + 120 = 840.
     */
    final void showUnlock(final InvitationData invitationData, SkinGroup mSkinGroup) {
        final SkinGroup group = mSkinGroup;
        int w = loadingLayout.getWidth();
        int h = getContext().getResources().getDimensionPixelOffset(R.dimen.conpane_land_height);
        h = (int) (w / DensityUtil.keyboardPortRatio) + h;
        final SkinGroupPreView skinPreview = new SkinGroupPreView(getContext(), group, w);
        unlockView = View.inflate(getContext(), R.layout.invitation_skin_unlock_layout, null);
        View unlockbtn = unlockView.findViewById(R.id.unlock_flick);
        unlockbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        return InvitationDataParser.unlockSkin(preSkin._id);
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // A null result or any nonzero code closes the dialog with an error toast;
                        // only code 0 applies the skin.
                        Integer code = (Integer) result;
                        if (result != null && code.intValue() == 0) {
                            // The applied skin is the one showing in the preview pager, not
                            // necessarily preSkin, while the callback still receives preSkin.
                            int pos = skinPreview.getCurrentItem();
                            Skin target = group.skins.get(pos);
                            setSkin(group, target);
                            if (callback != null) {
                                callback.success(preSkin);
                            }
                            dismiss();
                        } else {
                            dismiss();
                            Toast.makeText(getContext(), R.string.invitation_flick_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
                // The loading layout is shown right after the request starts, and the counter is
                // recorded on every tap.
                InviteSkinDialog.this.showlayout(InviteSkinDialog.this.loadingLayout);
                UserLog.addCount(getContext(), 2338);
            }
        });
        FrameLayout layout = (FrameLayout) unlockView.findViewById(R.id.skin_prev);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
        layout.addView(skinPreview, params);
        String title = String.format(getContext().getString(R.string.invitation_unlock_skin_title), InviteUserDataManager.getInstance().getSkinCost());
        String desc = String.format(getContext().getString(R.string.invitation_unlock_skin_desc), invitationData.chance);
        TextView titleView = (TextView) unlockView.findViewById(R.id.title);
        TextView descView = (TextView) unlockView.findViewById(R.id.desc);
        titleView.setText(title);
        descView.setText(desc);
        addMainView(unlockView);
        showlayout(mainLayout);
    }

    final void setSkin(SkinGroup group, Skin skin) {
        // Every skin of the group is added to the local skin store with the group's type, its
        // googleplayid and the current time, not just the applied one.
        for (Skin s : group.skins) {
            final LocalSkinContent content = new LocalSkinContent(s.id, s.name, s.ptType, group.type, System.currentTimeMillis(), s.note, group.googleplayid, s.version, 14, -1);
            new LocalSkinOperator(getContext()).addSkin(content);
        }
        // The target skin object is changed in place to carry the group's sku, id and type before
        // it is applied by theme id.
        skin.skuId = group.googleplayid;
        skin.note = group.id;
        skin.type = group.type;
        SkinHelper.applyByThemeId(getContext(), skin, false);
    }

    public void showShareDialog(InvitationData invitationData, SkinGroup group) {
        int w = loadingLayout.getWidth();
        final SkinGroupPreView skinPreView = new SkinGroupPreView(getContext(), group, w);
        // The preview is assigned to topView before delegating to the parent's three-argument
        // showShareDialog with the skin title and a cost-formatted description.
        this.topView = skinPreView;
        String title = getContext().getString(R.string.invitation_share_skin_title);
        String desc = String.format(getContext().getString(R.string.invitation_share_skin_desc), InviteUserDataManager.getInstance().getSkinCost());
        showShareDialog(invitationData, title, desc);
    }

    @Override
    protected void share(int tag) {
        // The parent performs the share, and one counter is recorded regardless of how the dialog
        // was opened.
        super.share(tag);
        UserLog.addCount(getContext(), 2340);
    }
}
