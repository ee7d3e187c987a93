/*
 * Invite dialog that gates a single locked flick. It saves a snapshot of the keyboard view as a
 * PNG and fetches the user's invitation data. It then shows the unlock panel when the remaining
 * chances cover the flick cost, or the share panel when they don't. The SHOW_IN_* origin given to
 * the constructor decides whether the more button shows, which usage counters are bumped, and
 * whether a successful unlock shows the success panel or closes the dialog. showDialog sets the
 * flick id and listener that doUnlock and getSkin depend on.
 */
package jp.obdanor.simeji.inviteuser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

import jp.obdanor.simeji.skin.CustomSkinActivity;

public class InviteFlickLockDialog extends InviteDialog {
	
	public static final int SHOW_IN_MAIN=0;
	public static final int SHOW_IN_SELFSKIN=1;
	public static final int SHOW_IN_SETTING=2;
	/**
	 * -1 means no flick has been chosen; doUnlock sends nothing until showDialog sets it.
	 */
	private int mFlickId=-1;
	/**
	 * A soft reference can be cleared under memory pressure, so each use checks get() for null.
	 */
	SoftReference<View> keyboardView;
	Listener mListener;
	int fromShow=SHOW_IN_MAIN;
	private Context mContext;
	public InviteFlickLockDialog(Context c,View v,int from) {
		super(c);
		mContext=c;
		keyboardView=new SoftReference<View>(v);
		fromShow=from;
		// Only the main origin hides the more button.
		if(from==SHOW_IN_MAIN)
		{
			showDetail=false;
		}
		else 
		{
			showDetail=true;
		}
	}
	/**
	 * With no keyboard view there is no screenshot and no top image.
	 */
	public InviteFlickLockDialog(Context c)
	{
		this(c,null,SHOW_IN_MAIN);		
	}

	public void showDialog(final int flickId,Listener listener)
	{
		this.mListener=listener;
		this.mFlickId=flickId;
		showlayout(loadingLayout);
		new AsyncTask<Object, Object, Object>(){

			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the calling thread before doInBackground, so the PNG is
				// written before the background step checks for it.
				if(keyboardView!=null&&keyboardView.get()!=null)
				{
					saveKeyboardView(keyboardView.get());
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				
				if(keyboardView!=null&&keyboardView.get()!=null)
				{
					File path=new File(ExternalStrageUtil.createSimejiDir(),"self_keyboard.png");
					if(path.exists())
					{
						// Set only when the file exists; otherwise a path from an earlier call is
						// kept.
						mImagePath=path.getAbsolutePath();
					}
				}
				return InvitationDataParser.getInvitationData();
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// Null means the fetch failed, so the dialog closes with a network error toast.
				if(result==null||!(result instanceof InvitationData))
				{
					dismiss();
					Toast.makeText(getContext(), R.string.invitation_flick_err_net, Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(mImagePath!=null)
					{
						ImageView img=new ImageView(getContext());
						img.setImageBitmap(BitmapFactory.decodeFile(mImagePath));
						img.setScaleType(ImageView.ScaleType.FIT_CENTER);
						topView=img;
					}
					final InvitationData data=(InvitationData) result;
					// With a flick cost of 3, a chance of 5 shows the unlock panel and a chance of
					// 2 shows the share panel; a chance equal to the cost is enough.
					if(data.chance>=InviteUserDataManager.getInstance().getFlickCost())
					{
						String title=String.format(getContext().getString(R.string.invitation_unlock_flick_title),InviteUserDataManager.getInstance().getFlickCost());
						String desc=String.format(getContext().getString(R.string.invitation_unlock_flick_desc),data.chance);
						showUnlockDialog(data, title, desc);
						// Each origin bumps its own usage counter; any other origin value bumps
						// none.
						if(fromShow==SHOW_IN_MAIN)
						{
							UserLog.addCount(getContext(), 2325);
						}
						else if(fromShow==SHOW_IN_SELFSKIN)
						{
							UserLog.addCount(getContext(), 2329);
						}
						else if(fromShow==SHOW_IN_SETTING)
						{
							UserLog.addCount(getContext(), 2333);
						}
					}
					else
					{
						String title=getContext().getString(R.string.invitation_share_flick_title);
						String desc=String.format(getContext().getString(R.string.invitation_share_flick_desc), InviteUserDataManager.getInstance().getFlickCost());
						showShareDialog(data, title, desc);
						if(fromShow==SHOW_IN_MAIN)
						{
							UserLog.addCount(getContext(), 2327);
						}
						else if(fromShow==SHOW_IN_SELFSKIN)
						{
							UserLog.addCount(getContext(), 2331);
						}
						else if(fromShow==SHOW_IN_SETTING)
						{
							UserLog.addCount(getContext(), 2335);
						}
					}
				}
				
			}
		}.execute();
	}
	protected void reload()
	{
		doUnlock();
	}
	protected void doUnlock()
	{
		if(mFlickId!=-1)
		{
			sendFlickCode(new int[]{mFlickId});}
		// The counter is bumped even when no flick id has been set.
		if(fromShow==SHOW_IN_MAIN)
		{
			UserLog.addCount(getContext(), 2326);
		}
		else if(fromShow==SHOW_IN_SELFSKIN)
		{
			UserLog.addCount(getContext(), 2330);
		}
		else if(fromShow==SHOW_IN_SETTING)
		{
			UserLog.addCount(getContext(), 2334);
		}
	}
	protected void share(int snsType)
	{
		super.share(snsType);
		if(fromShow==SHOW_IN_MAIN)
		{
			UserLog.addCount(getContext(), 2328);
		}
		else if(fromShow==SHOW_IN_SELFSKIN)
		{
			UserLog.addCount(getContext(), 2332);
		}
		else if(fromShow==SHOW_IN_SETTING)
		{
			UserLog.addCount(getContext(), 2336);
		}
	}
	
	/**
	 * Replaces the base version: after saving, only the main origin shows the success panel, the
	 * others close, and the listener refreshes before the success toast.
	 */
	protected void sendFlickCode(final int[] flickIds)
	{
		new AsyncTask<Object, Object, Object>(){

			@Override
			protected Object doInBackground(Object... params) {
				
				return InvitationDataParser.unlockFlick(flickIds);
			
			}
			
			@Override
			protected void onPostExecute(Object result) {
				int errorNo=(Integer) result;
				if(errorNo==0)
				{
					for(int flick:flickIds)
					{
						InviteUserDataManager.getInstance().saveFlick(App.instance, flick);
					}
					
					if(fromShow==SHOW_IN_MAIN)
					{
						showlayout(successLayout);
					}
					else 
					{
						dismiss();
					}
					if(mListener!=null)
					{
						mListener.doRefresh();
					}
					Toast.makeText(getContext(), R.string.invitation_dialog_success, Toast.LENGTH_SHORT).show();
				}
				else 
				{
					showlayout(reloadLayout);
				}
			}
		}.execute();
		showlayout(loadingLayout);
	}
	
	final void saveKeyboardView(View v) {
		try {
			// The old file is removed first, so a failed capture leaves no stale image for
			// showDialog to pick up.
			File file = new File(ExternalStrageUtil.createSimejiDir(), "self_keyboard.png");
			if (file.exists()) {
				file.delete();
			}
			v.setDrawingCacheEnabled(true);
            v.setDrawingCacheQuality(1024 * 1024);
            // Dropping the cache before getDrawingCache forces a fresh render of the current view.
            v.destroyDrawingCache();
            Bitmap myDrawingCache = v.getDrawingCache();
			if (myDrawingCache != null) {
				FileOutputStream fos = new FileOutputStream(file);
				try {
					myDrawingCache.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the custom skin screen for the unlocked flick and finishes InviteMainActivity when
	 * that is the host context.
	 */
	protected void getSkin()
	{
		dismiss();
		CustomSkinActivity.startFromFlick(mContext, mFlickId);
		if(mContext instanceof InviteMainActivity)
		{
			((InviteMainActivity)mContext).finish();
		}
	}
	
	/**
	 * Notified after a successful unlock so the caller can refresh its state.
	 */
	public interface Listener
	{
		public void doRefresh();
	}
}
