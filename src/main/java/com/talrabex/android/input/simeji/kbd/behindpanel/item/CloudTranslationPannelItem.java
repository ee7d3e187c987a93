/*
 * Provides a tile that switches cloud translation on and off. mSelected mirrors the setting stored
 * in CloudTranslationManager, and the tile background switches between the selected and normal
 * drawables whenever getView runs, a click toggles the setting, or the panel opens. A click either
 * shows a confirmation dialog once, or toggles the setting, resets the key mode of a
 * DefaultSoftKeyboardJAJP keyboard, and shows a toast with the new state.
 */
package com.talrabex.android.input.simeji.kbd.behindpanel.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.cloudinput.translation.CloudTranslationManager;
import jp.obdanor.simeji.cloudservices.TranslateConfirmDialog;
import jp.co.cymera.openwnn.InputViewManager;
import jp.co.cymera.openwnn.JAJP.DefaultSoftKeyboardJAJP;
import jp.co.cymera.openwnn.OpenWnn;

public class CloudTranslationPannelItem extends BasePannelItem{

		/**
		 * Supplies the application context, the input view manager and the keyboard view's window
		 * token.
		 */
		OpenWnn mWnn;
	
	public CloudTranslationPannelItem(Context context, final OpenWnn wnn) {
		super(context, 
				context.getResources().getDrawable(R.drawable.cloud_translation_en),
				context.getResources().getString(R.string.cloud_translation_name));
		mWnn = wnn;
		// Runs after the field initialiser of mSelected, so this stored value replaces its default
		// of false.
		mSelected = CloudTranslationManager.getInstance().getCloudTranslationOn(mWnn.getApplicationContext());
		
		super.setOnBasePanneItemClickListener(new OnBasePanneItemClickListener() {
			@Override
			public void onClicked(BasePannelItem mSelf) {
				
				// Both reads use the same key, one with a default of true and one with false. So
				// the dialog branch is taken only while the key is absent, and saving false below
				// sends every later click to the toggle branch.
				boolean mShowDialogEnable = SimejiPreference.getBooleanPreference(mWnn.getApplicationContext(), "key_cloud_service_translation_dialog", true);
				boolean mDialogShown = SimejiPreference.getBooleanPreference(mWnn.getApplicationContext(), "key_cloud_service_translation_dialog", false);
				
				if(mShowDialogEnable && ! mDialogShown){
					SimejiPreference.save(mWnn.getApplicationContext(), "key_cloud_service_translation_dialog", false);
					showTranslateConfirmDialog();
				}else{
					// The new state comes from the stored setting, not from mSelected, so the
					// toggle flips whatever is currently stored.
					boolean isOn = !CloudTranslationManager.getInstance().getCloudTranslationOn(mWnn.getApplicationContext());
					CloudTranslationManager.getInstance().setCloudTranslationOn(mWnn.getApplicationContext(), isOn);
					
					mSelected = isOn; 
					
					// The background is updated immediately only if the tile is still cached;
					// otherwise getView applies it when the tile is rebuilt.
					if(getViewRef() != null && getViewRef().get()!=null){
						View view = getViewRef().get();
						if(mSelected){
							view.findViewById(R.id.behindPannelItemBG).setBackgroundResource(R.drawable.shape_keyboard_behind_item_background_selected);
						}else{
							view.findViewById(R.id.behindPannelItemBG).setBackgroundResource(R.drawable.shape_keyboard_behind_item_background);
						}
					}
					
					InputViewManager inputManager = mWnn.getInputViewManager();
					// The key mode is changed only when the input view is a
					// DefaultSoftKeyboardJAJP; any other input view, or none, is left alone.
					if(inputManager != null && inputManager instanceof DefaultSoftKeyboardJAJP){
						((DefaultSoftKeyboardJAJP)inputManager).changeKeyMode(0, true);
					}

					if(isOn){
						Toast.makeText(getContext(), R.string.cloud_translation_on, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getContext(), R.string.cloud_translation_off, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		});
	}

	@Override
	public View getView(Context context, View convertView, ViewGroup parent) {
		// The base class builds or returns the cached tile, and the background is reapplied on
		// every call so it always follows mSelected.
		convertView = super.getView(context, convertView, parent);
		if(mSelected){
			convertView.findViewById(R.id.behindPannelItemBG).setBackgroundResource(R.drawable.shape_keyboard_behind_item_background_selected);
		}else{
			convertView.findViewById(R.id.behindPannelItemBG).setBackgroundResource(R.drawable.shape_keyboard_behind_item_background);
		}
		return convertView;
	}

	@Override
	public void onPanelOpen() {
		// Syncs mSelected with the stored setting before the base class registers the observer
		// again and refreshes the badge.
		mSelected = CloudTranslationManager.getInstance().getCloudTranslationOn(mWnn.getApplicationContext());
		if(getViewRef() != null && getViewRef().get()!=null){
			View view = getViewRef().get();
			if(mSelected){
				view.findViewById(R.id.behindPannelItemBG).setBackgroundResource(R.drawable.shape_keyboard_behind_item_background_selected);
			}else{
				view.findViewById(R.id.behindPannelItemBG).setBackgroundResource(R.drawable.shape_keyboard_behind_item_background);
			}
		}
		super.onPanelOpen();
	}

	@Override
	public int getLauchCount() {
		return 2147483643;
	}

	/**
	 * The field initialiser runs before the constructor body, so the value read at construction
	 * replaces this false.
	 */
	protected boolean mSelected = false;
	
	/**
	 * Requires getInputViewManager() and its keyboard view to be non-null, because the dialog
	 * borrows that view's window token. With the token and TYPE_APPLICATION_ATTACHED_DIALOG, the
	 * dialog is shown as a window attached to the keyboard, even though it is built from the
	 * application context.
	 */
	final void showTranslateConfirmDialog(){
		TranslateConfirmDialog dialog = new TranslateConfirmDialog(mWnn.getApplicationContext());
		Window win = dialog.getWindow();
		WindowManager.LayoutParams wl = win.getAttributes();
		wl.token = mWnn.getInputViewManager().getKeyboardView().getWindowToken();
		wl.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		win.setAttributes(wl);
		win.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.show();
	}

}
