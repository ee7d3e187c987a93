/*
 * Builds a yes/no dialog whose title, button visibility and optional yes-button caption come from
 * fragment arguments stored under the four public keys. onCreateDialog inflates the layout and
 * hands it to initValueAndAction, which fills the views and wires the buttons. The view is
 * attached to the dialog in an OnShowListener. Each button runs its listener when one is set and
 * the fragment is added, then dismisses. The listeners live only in fields, not in the arguments.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.ImageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

public class SettingMyskinPopupDialogFragment extends SimejiDialogFragment {

	/**
	 * Argument keys. A missing boolean reads as false, so each button stays hidden unless its flag
	 * is set to true.
	 */
	public static final String YESNO_DIALOG_FRAGMENT_TITLE="YESNO_DIALOG_FRAGMENT_TITLE";
	public static final String YESNO_DIALOG_SHOW_YES_BUTTON="YESNO_DIALOG_SHOW_YES_BUTTON";
	public static final String YESNO_DIALOG_SHOW_NO_BUTTON="YESNO_DIALOG_SHOW_NO_BUTTON";
	public static final String YESNO_DIALOG_YES_BUTTON_TITLE="YESNO_DIALOG_YES_BUTTON_TITLE";


	
	private Button mButtonYes;
	private Button mButtonNo;

	private TextView mTextViewTitle;


	
	public interface OnClickYesButtonListener {
		void onClick();
	}
	
	/**
	 * When this is null, the yes button only dismisses the dialog; the same holds for the
	 * no-button listener.
	 */
	OnClickYesButtonListener mOnClickYesButtonListener;	
	
	public OnClickYesButtonListener getOnClickYesButtonListener() {
		return mOnClickYesButtonListener;
	}
	
	public void setOnClickYesButtonListener(
			OnClickYesButtonListener onClickYesButtonListener) {
		this.mOnClickYesButtonListener = onClickYesButtonListener;
	}
	
	
	public interface OnClickNoButtonListener {
		void onClick();
	}
	
	OnClickNoButtonListener mOnClickNoButtonListener;	
	
	public OnClickNoButtonListener getOnClickNoButtonListener() {
		return mOnClickNoButtonListener;
	}
	
	public void setOnClickNoButtonListener(
			OnClickNoButtonListener onClickNoButtonListener) {
		this.mOnClickNoButtonListener = onClickNoButtonListener;
	}	
	
	/**
	 * Both getters return null until onCreateDialog has run initValueAndAction.
	 */
	public Button getButtonYes() {
		return mButtonYes;
	}
	
	public Button getButtonNo() {
		return mButtonNo;
	}

	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity activity=getActivity();
		final Dialog dialog = new Dialog(activity);	
		// The no-title feature is requested here, before the content view is attached in onShow,
		// as Android requires.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.yesno_dialog_fragment_layout, null);
		
		// The views are filled while still detached, so the title and buttons are ready when
		// onShow attaches the view.
		initValueAndAction(view);

		// the content view is attached once the dialog is shown
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		    @Override
		    public void onShow(DialogInterface dialogInterface) {
				dialog.setContentView(view);
		    }
		});
		return dialog;
	}

	private void initValueAndAction(View view) {
		mButtonYes=(Button)view.findViewById(R.id.yesno_dialog_fragment_yes_button);
		mButtonNo=(Button)view.findViewById(R.id.yesno_dialog_fragment_no_button);
		mTextViewTitle=(TextView)view.findViewById(R.id.yesno_dialog_fragment_title);
		
		
		// Arguments must be set before the dialog is created; a missing title shows as null text.
		String title=getArguments().getString(YESNO_DIALOG_FRAGMENT_TITLE);
		
		mTextViewTitle.setText(title);
		
		boolean showYesButton=getArguments().getBoolean(YESNO_DIALOG_SHOW_YES_BUTTON);
		boolean showNoButton=getArguments().getBoolean(YESNO_DIALOG_SHOW_NO_BUTTON);
		
		if (!showYesButton) {
			mButtonYes.setVisibility(View.GONE);
		}
		if (!showNoButton) {
			mButtonNo.setVisibility(View.GONE);
		}
		
		String titleOfYesButton=getArguments().getString(YESNO_DIALOG_YES_BUTTON_TITLE);
		
		// A custom caption also resizes the yes button to 232×48 dp, with a bottom margin of 16
		// raw px, since setMargins takes pixels.
		if (titleOfYesButton!=null) {
			mButtonYes.setText(titleOfYesButton);
			int widthOfButton=ImageUtil.dip2px(getActivity(),232);
			int heightOfButton=ImageUtil.dip2px(getActivity(),48);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(widthOfButton,heightOfButton);
			para.setMargins(0, 0, 0, 16);
			mButtonYes.setLayoutParams(para);
		}
		
		
		
		mButtonYes.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// The listener runs only while the fragment is attached. The early return below
				// skips both the listener and the dismiss, so the dialog stays open in that case.
				if (mOnClickYesButtonListener!=null && isAdded()) {
					
					if (getActivity().getApplicationContext()==null) {
						return;						
					}

					mOnClickYesButtonListener.onClick();
				}
				// Dismissing with state loss allowed avoids the exception a normal dismiss throws
				// after the activity has saved its state.
				dismissAllowingStateLoss();
			}
			
		});
		
		mButtonNo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if (mOnClickNoButtonListener!=null && isAdded()) {
					
					if (getActivity().getApplicationContext()==null) {
						return;						
					}
					
					mOnClickNoButtonListener.onClick();	
				}
				dismissAllowingStateLoss();
			}
			
		});
		
	}

}
