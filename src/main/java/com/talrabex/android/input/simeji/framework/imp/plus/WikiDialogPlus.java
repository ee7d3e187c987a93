/*
 * Shows UseWikiAgreementDialog over the keyboard when BaseDialogPlus calls showDialog.
 * onStartInputView passes the start to the base class only in portrait and only for editors
 * accepted by WikiPlus.checkInputInGoogle. onFinishInputView turns opt_input_wiki off again unless
 * the user's agreement is stored.
 */
package com.talrabex.android.input.simeji.framework.imp.plus;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.framework.IPlusManager;
import com.talrabex.android.input.simeji.framework.core.PlusManager;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;

import jp.obdanor.simeji.util.Util;
import jp.co.cymera.openwnn.InputViewManager;

public class WikiDialogPlus extends BaseDialogPlus {

    public static final String TAG = WikiDialogPlus.class.getSimpleName();
    /**
     * Set true once an attempt passes the landscape and input view checks; nothing in this class
     * sets it back to false.
     */
    public static boolean isShowing = false;

    public WikiDialogPlus(IPlusManager manager) {
        super(manager, TAG);
    }

    public void showCanUseWikiDialog(){
    	// In landscape the dialog is not shown
    	if(Util.isLand(PlusManager.getInstance().getContext())){
    		SimejiPreference.save(PlusManager.getInstance().getContext(),
					"key_first_show_wiki", true);
    		notShow();
    		return;
    	}
        InputViewManager inputViewManager = getPlusManager().getPlusConnector().getInputViewManager();
        if (inputViewManager == null) {
            return;
        }
        isShowing = true;
        // A new dialog is built on every attempt, replacing any earlier one in mDialog.
        mDialog = new UseWikiAgreementDialog(getPlusManager().getContext());
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogClosed();
            }
        });
        Window window = mDialog.getWindow();
        View decorView = inputViewManager.getKeyboardView();
        // Without a keyboard view, the dialog is created but neither shown nor reported through
        // notShow.
        if (decorView != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = decorView.getWindowToken();            
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            try {
                // Preferences change only after a successful show; a hidden keyboard ends in
                // notShow with them untouched.
                if (inputViewManager.getKeyboardView().isShown() && inputViewManager.getKeyboardView().getWindowVisibility() == View.VISIBLE && !mDialog.isShowing()) {
                    UserLog.addCount(876);
                    mDialog.show();
                    SimejiPreference.save(App.instance, "key_first_show_wiki", false);
                    SimejiPreference.setLongPreference(App.instance, "key_real_time_about_show_again", System.currentTimeMillis());
                } else {
                    notShow();
                }
            } catch (Exception e) {
            	// Dropping the failed dialog means the next attempt builds a new one.
            	mDialog = null;
                notShow();
            }
        }
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        // Returning early skips super, so the base class gets no start event for rejected editors
        // or in landscape.
        if( !WikiPlus.getInstance(PlusManager.getInstance()).checkInputInGoogle(attribute)) {
            return;
        }
        if(Util.isLand(App.instance)){
        	return;
        }
        super.onStartInputView(attribute, restarting);
    }
    
    @Override
    public void onFinishInputView() {
    	super.onFinishInputView();
    	// An opt_input_wiki value switched on without stored agreement is switched off when the
    	// keyboard view closes.
    	if(!SimejiPreference.load(PlusManager.getInstance().getContext(), "key_has_agree_show_wiki", false)){
    		SimejiPreference.save(PlusManager.getInstance().getContext(), "opt_input_wiki", false);
    	}
    }

    @Override
    protected void showDialog() {
        showCanUseWikiDialog();
    }
}
