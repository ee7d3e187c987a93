/*
 * A dialog that starts loading invitation data in the background as soon as it is constructed,
 * with the loading layout showing. It then offers a skin unlock or a share prompt, depending on
 * whether the user's chance count covers the skin cost from InviteUserDataManager. An unlock
 * request sends skingroupId to the server. Success dismisses the dialog, asks the Listener to
 * refresh and shows a toast. Any other result switches to the reload layout, whose reload() simply
 * repeats the unlock request.
 */
package jp.obdanor.simeji.inviteuser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

@SuppressLint("ViewConstructor")
public class InviteSkinGetDialog extends InviteDialog{
	
	public interface Listener{
		void doRefresh();
	}
	
	Listener mListener;
	
	String skingroupId;
	
	public InviteSkinGetDialog(Context context, Listener listener, String skinId){
		super(context);
		this.mListener = listener;
		showlayout(loadingLayout);
		showDetail = true;
		// Kept for doUnlock; the initial data fetch in init does not use it.
		skingroupId = skinId;
		init();
	}
	
	public void init(){
		new AsyncTask(){

			@Override
			protected Object doInBackground(Object... params) {
				return InvitationDataParser.getInvitationData();
			}
			
			protected void onPostExecute(Object resultdata){
				// A missing result or one of the wrong type closes the dialog and reports a
				// network error.
				if(resultdata == null || !(resultdata instanceof InvitationData)){
					dismiss();
					Toast.makeText(getContext(), R.string.invitation_flick_err_net, Toast.LENGTH_SHORT).show();
					return;
				}
				InvitationData data = (InvitationData)resultdata;
				try {
					// With the default skin cost of 2, a chance of 3 leads to the unlock prompt
					// and a chance of 1 leads to the share prompt.
					if(data.chance >= InviteUserDataManager.getInstance().getSkinCost()){
						String title = String.format(getContext().getString(R.string.invitation_unlock_skin_title), InviteUserDataManager.getInstance().getSkinCost());
						String desc = String.format(getContext().getString(R.string.invitation_unlock_skin_desc), data.chance);
						showUnlockDialog(data, title, desc);
						UserLog.addCount(getContext(), 2341);
					}else{
						String title = getContext().getString(R.string.invitation_share_skin_title);
						String desc = String.format(getContext().getString(R.string.invitation_share_skin_desc), InviteUserDataManager.getInstance().getSkinCost());
						showShareDialog(data, title, desc);
						UserLog.addCount(getContext(), 2343);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.execute();
	}

	@Override
	protected void doUnlock() {
		new AsyncTask(){

			@Override
			protected Object doInBackground(Object... params) {
				return InvitationDataParser.unlockSkin(skingroupId);
			}
			
			@Override
			protected void onPostExecute(Object rs){
				Integer result = (Integer)rs;
				// Only a result of 0 counts as success; every other value lets the user retry
				// through the reload layout.
				if(result == 0){
					dismiss();
					if(mListener != null)
						mListener.doRefresh();
					Toast.makeText(getContext(), R.string.invitation_dialog_success, Toast.LENGTH_SHORT).show();
				}else{
					showlayout(reloadLayout);
				}
			}
			
		}.execute();
		// onPostExecute is posted to the UI thread, so when this runs on that thread the loading
		// layout is in place before the result replaces it.
		showlayout(loadingLayout);
		UserLog.addCount(getContext(), 2342);
	}

	@Override
	protected void reload() {
		// Retrying from the reload layout repeats the whole unlock request with the same
		// skingroupId.
		doUnlock();
	}


	@Override
	protected void share(int source) {
		super.share(source);
		UserLog.addCount(getContext(), 2344);
	}


}
