/*
 * A dialog for entering an invitation code, built in one of two layouts chosen by the type passed
 * to the constructor. In the full layout the field is prefilled with a code read from preferences,
 * and the "more" button is wired up. Tapping send hides the keyboard, trims the text and passes it
 * to sendInvitationCode, which shows the loading layout while the server call runs in the
 * background. A result of 0 shows the success layout, 2001 turns the reload layout into a dismiss
 * message, and any other result shows the reload layout, whose reload() clears the field and
 * returns to the main layout. Both 0 and 2001 clear the "show write code" preference flag.
 */
package jp.obdanor.simeji.inviteuser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiExtPreferences;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.CustomSkinActivity;

/**
 * The dialog shows a layout about write invitation code
 *
 */

@SuppressLint("ViewConstructor")
public class InviteWriteCodeDialog extends InviteDialog{
	
	public interface Listener{
		void doRefresh();
		void hadWrote();
	}
	
	Listener listener;
	
	private Context mContext;
	
	public static final int FULL_LAYOUT = 0;
	public static final int ACTIVITY_LAYOUT = 1;
	
	
	/**
	 * Only FULL_LAYOUT is tested anywhere; any other value, ACTIVITY_LAYOUT included, gets the
	 * second layout and its log counts.
	 */
	int layoutType = FULL_LAYOUT;
	
	TextView sendCodeView;
	EditText mCodeEditView;
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.more:
				gotoMore();
				break;
			case R.id.send_code:
				try {
					//hide keyboard
					InputMethodManager manager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					// Surrounding spaces are trimmed, so a code made only of spaces reaches
					// sendInvitationCode as empty.
					String code = mCodeEditView.getText().toString().trim();
					sendInvitationCode(code);
				} catch (Exception e) {
					e.printStackTrace();
					}
				break;
			}
		}
	};
	
	public InviteWriteCodeDialog(Context context, int type){
		super(context);
		this.mContext = context;
		layoutType = type;

		// Must run after layoutType is set, because addMainLayout picks the layout resource from
		// it, and before the findViewById calls that follow.
		addMainLayout();
		
		sendCodeView = (TextView) mainLayout.findViewById(R.id.send_code);
		sendCodeView.setOnClickListener(mListener);
		mCodeEditView = (EditText) mainLayout.findViewById(R.id.code);
		
		if(layoutType == FULL_LAYOUT)
			UserLog.addCount(getContext(), 2359);
		
		if(layoutType == FULL_LAYOUT){
			String appFlyCode = SimejiMutiPreference.getString(context, "key_invitation_appfly_invitecode", "");
			mCodeEditView.setText(appFlyCode);
		}

	}
	
	public void setListener(Listener l){
		listener = l;
	}
	
	@Override
	public void show(){
		super.show();
		// Each show starts from the main layout, whatever state the dialog was left in.
		showlayout(mainLayout);
	}
	
	
	
	@SuppressLint("InflateParams")
	protected void addMainLayout(){
		View v;
		if(layoutType == FULL_LAYOUT){
			v = LayoutInflater.from(getContext()).inflate(R.layout.invite_flick_writecode_layout, null);
			// Only the full layout has a "more" view wired to the click listener.
			View moreView = v.findViewById(R.id.more);
			moreView.setOnClickListener(mListener);
		}else{
			v = LayoutInflater.from(getContext()).inflate(R.layout.invite_flick_writecode_layout2, null);
		}
		addMainView(v);
	}
	

	@Override
	protected void reload() {	
		// Retrying clears the typed code, so the user must enter it again.
		mCodeEditView.setText("");
		showlayout(mainLayout);
	}

	protected void sendInvitationCode(String code){
		// Null or empty input skips the request and only shows a toast.
		if(code != null && code.length() > 0){
			showlayout(loadingLayout);
			new AsyncTask(){
				
				@Override
				protected Object doInBackground(Object... params) {
					return InvitationDataParser.setInvitationCode((String)params[0]);
				}
				
				@Override
				protected void onPostExecute(Object result){
					Integer resultData = (Integer)result;
					if(resultData == 0){
						// After a successful send the write-code prompt is turned off in
						// preferences.
						SimejiExtPreferences.saveBoolean(getContext(), "key_invitation_show_writecode", false);
						//send code succeed
						showlayout(successLayout);
						if(listener != null)
							listener.doRefresh();
						if(layoutType == FULL_LAYOUT){
							UserLog.addCount(getContext(), 2361);
						}else{
							UserLog.addCount(getContext(), 2358);
						}	
					}else if(resultData == 2001){
						SimejiExtPreferences.saveBoolean(getContext(), "key_invitation_show_writecode", false);
						//sended
						if(listener != null){
							listener.hadWrote();
						}
						((TextView)reloadLayout.findViewById(R.id.err_desc)).setText(R.string.invitation_err_had_wrote);
						TextView btnView = (TextView)reloadLayout.findViewById(R.id.reload_btn);
						btnView.setText(R.string.invitation_err_ok);
						btnView.setOnClickListener(new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
								dismiss();
							}
						});
						showlayout(reloadLayout);
					}else{
						showlayout(reloadLayout);
					}
				}
				
			}.execute(code);
			
			// These counts are logged as soon as the request starts, whatever its outcome.
			if(layoutType == FULL_LAYOUT){
				UserLog.addCount(getContext(), 2360);
			}else{
				UserLog.addCount(getContext(), 2357);
			}
		}else{
			Toast.makeText(getContext(), R.string.invitation_flick_err_notext, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Closes the dialog, opens the custom skin screen with -1, and finishes the host activity when
	 * it is an InviteMainActivity.
	 */
	@Override
	protected void getSkin(){
		dismiss();
		CustomSkinActivity.startFromFlick(mContext, -1);
		if(mContext instanceof InviteMainActivity){
			((InviteMainActivity)mContext).finish();
		}
	}

}
