/*
 * Base dialog for the invite feature that switches among four panels: a main container, loading,
 * reload and success. showlayout shows one of them at a time. Subclasses add content through
 * createMainLayout or through showShareDialog and showUnlockDialog, which inflate their view into
 * the main container once. Subclasses also fill the reload, doUnlock and getSkin hooks that the
 * shared click listener calls. Share buttons pass the image path and share text to ShareSNSUtil,
 * and sendFlickCode runs the unlock request in the background and saves the flicks locally when it
 * succeeds.
 */
package jp.obdanor.simeji.inviteuser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.util.ShareSNSUtil;

public class InviteDialog extends Dialog {

	protected View loadingLayout;
	protected View reloadLayout;
	protected View successLayout;
	protected FrameLayout mainLayout;
	protected View mShareView;
	protected View unlockView;
	protected String mImagePath; 
	protected View topView;
	/**
	 * When false, the share and unlock panels hide their more button instead of wiring it.
	 */
	protected boolean showDetail=true;
	/**
	 * Starts as the plain prefix; showShareDialog replaces it with text that carries the invite
	 * link and code.
	 */
	protected String shareText;
	public InviteDialog(Context c)
	{
		super(c,R.style.setting_dialog);
		setContentView(R.layout.invite_flick_dialog);
		loadingLayout=findViewById(R.id.loading_layout);
		reloadLayout=findViewById(R.id.reload_layout);
		successLayout=findViewById(R.id.succes_layout);
		mainLayout=(FrameLayout)findViewById(R.id.main_layout);
		// Called from this constructor, so a subclass override runs before the subclass's own
		// fields are initialized.
		View addLayout=createMainLayout();
		if(addLayout!=null)
		{
			mainLayout.addView(addLayout);
		}
		// Only these two buttons are wired here; the share, more and unlock buttons are wired when
		// their panels are inflated.
		reloadLayout.findViewById(R.id.reload_btn).setOnClickListener(mDefaultListenter);
		successLayout.findViewById(R.id.getskin).setOnClickListener(mDefaultListenter);
		shareText=getContext().getString(R.string.invitation_flick_share_prefix);
	}
	
	protected View createMainLayout() {
		return null;
	}
	protected void addMainView(View view)
	{
		mainLayout.addView(view);
	}
	/**
	 * Hides all four panels and then shows v; passing mainLayout brings back whatever content was
	 * added to it.
	 */
	protected void showlayout(View v)
	{
		mainLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		reloadLayout.setVisibility(View.GONE);
		successLayout.setVisibility(View.GONE);
		v.setVisibility(View.VISIBLE);
	}
	protected 	View.OnClickListener mDefaultListenter=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_twitter:
				share(0);
				dismiss();
				break;
			case R.id.share_facebook:
				share(1);
				dismiss();
				break;
			case R.id.share_instagram:
				share(3);
				dismiss();
				break;
			case R.id.share_line:
				share(2);
				dismiss();
				break;
			case R.id.more:
				gotoMore();
				break;
			case R.id.reload_btn:
				reload();
				break;
			case R.id.unlock_flick:
				doUnlock();
				break;
			case R.id.getskin:
				getSkin();
				break;

			default:
				break;
			}
		}
	};
	
	protected void reload()
	{
		
	}
	protected void doUnlock()
	{
		
	}
	protected void getSkin()
	{
		
	}
	/**
	 * Facebook gets no text and LINE gets no image; mImagePath stays null when no screenshot was
	 * saved.
	 */
	protected void share(int snsType)
	{
		switch (snsType) {
		case 0:
			ShareSNSUtil.shareTwitter(getContext(), mImagePath, shareText);
			break;
		case 1:
			ShareSNSUtil.shareFacebook(getContext(), mImagePath, "");
			break;
		case 2:
			ShareSNSUtil.shareLine(getContext(), "", shareText);
			break;
		case 3:
			ShareSNSUtil.shareInstgram(getContext(), mImagePath, shareText);
			break;
		default:
			break;
		}
	}
	
	protected void gotoMore()
	{
		Intent intent=new Intent(getContext(),InviteMainActivity.class);
		// Starting an activity needs this flag when the dialog's context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
		dismiss();
	}
	
	/**
	 * Runs unlockFlick off the main thread. On errno 0 each id is saved locally and the success
	 * panel shows; any other value, including -1, shows the reload panel.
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
					showlayout(successLayout);
				}
				else 
				{
					showlayout(reloadLayout);
				}
			}
		}.execute();
		// onPostExecute is posted back to the main thread later, so when this is called from the
		// main thread the loading panel appears first and the result panel then replaces it.
		showlayout(loadingLayout);
	}
	
	
	/**
	 * Builds the share panel once: title, desc and code text are set only on that first call, and
	 * later calls only rebuild shareText and show the panel.
	 */
	public void showShareDialog(InvitationData data,String title,String desc)
	{
		if(mShareView==null)
		{
			// Inflated with attachToRoot false so the parent's layout params apply, and the view
			// is added explicitly below.
			mShareView=LayoutInflater.from(getContext()).inflate(R.layout.invite_flick_share_layout, mainLayout,false);
			mShareView.findViewById(R.id.share_twitter).setOnClickListener(mDefaultListenter);
			mShareView.findViewById(R.id.share_facebook).setOnClickListener(mDefaultListenter);
			mShareView.findViewById(R.id.share_line).setOnClickListener(mDefaultListenter);
			mShareView.findViewById(R.id.share_instagram).setOnClickListener(mDefaultListenter);
			((TextView)mShareView.findViewById(R.id.invite_code)).setText(getContext().getString(R.string.invitation_flick_share_dialog2_prefix)+data.inviteCode);
			((TextView)mShareView.findViewById(R.id.title)).setText(title);
			((TextView)mShareView.findViewById(R.id.desc)).setText(desc);
			if(topView!=null)
			{
				((FrameLayout)mShareView.findViewById(R.id.toplayout)).addView(topView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			if(showDetail)
			{
				(mShareView.findViewById(R.id.more)).setOnClickListener(mDefaultListenter);
			}
			else 
			{
				(mShareView.findViewById(R.id.more)).setVisibility(View.GONE);
			}
			mainLayout.addView(mShareView);
		}
		String url="https://go.onelink.me/ONELINK_ID_PLACEHOLDER?pid=Invite_code2&af_sub1="+data.inviteCode;
		shareText=getContext().getString(R.string.invitation_share_prefix)+url+getContext().getString(R.string.invitation_share_endfix)+data.inviteCode;
		showlayout(mainLayout);
	}
	
	/**
	 * Builds the unlock panel once, with title and desc fixed on that first call, then shows the
	 * main container.
	 */
	public void showUnlockDialog(InvitationData data,String title,String desc)
	{
		if(unlockView==null)
		{
			unlockView=LayoutInflater.from(getContext()).inflate(R.layout.invite_flick_unlock_layout,mainLayout,false);
			(unlockView.findViewById(R.id.unlock_flick)).setOnClickListener(mDefaultListenter);
			if(topView!=null)
			{
				((FrameLayout)unlockView.findViewById(R.id.toplayout)).addView(topView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			if(showDetail)
			{
				(unlockView.findViewById(R.id.more)).setOnClickListener(mDefaultListenter);
			}
			else 
			{
				(unlockView.findViewById(R.id.more)).setVisibility(View.GONE);
			}
			((TextView)unlockView.findViewById(R.id.title)).setText(title);
			((TextView)unlockView.findViewById(R.id.desc)).setText(desc);
			mainLayout.addView(unlockView);
		}
		
		showlayout(mainLayout);
	}
}
