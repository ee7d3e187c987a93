/*
 * Provides a dialog for copying the app's preferences to or from SAVE_PATH. Two rows act as a pair
 * of exclusive choices, and picking either one enables the exec view. Exec runs the chosen
 * direction, shows a toast for success or error, and dismisses the dialog. Close only dismisses
 * it.
 */
package jp.obdanor.simeji.newsetting;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import jp.obdanor.simeji.util.Util;

public class DialogIO extends Dialog {

	/**
	 * All constructors end in init, so every instance has its layout and listeners.
	 */
	public DialogIO(Context context) {
		this(context, R.style.setting_dialog);
	}

	public DialogIO(Context context, int theme) {
		super(context, theme);
		init();
	}

	protected DialogIO(Context context, boolean cancelable, OnCancelListener cancelListner) {
		super(context, cancelable, cancelListner);
		init();
	}

	/**
	 * The same relative path is passed to both the load and the save calls.
	 */
	final static protected String SAVE_PATH = "/Simeji/setting";
	CheckBox mExport;
	CheckBox mImport;
	View mExec;
	/**
	 * Each row and its check box share one handler, so clicking either one keeps exactly one box
	 * checked.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_base_settings_io_import_cb:
			case R.id.setting_base_settings_io_import:
				mImport.setChecked(true);
				mExport.setChecked(false);
				break;
			case R.id.setting_base_settings_io_export_cb:
			case R.id.setting_base_settings_io_export:
				mImport.setChecked(false);
				mExport.setChecked(true);
				break;
			}

			if (!mExec.isEnabled()) {
				mExec.setEnabled(true);
			}
		}
	};

	/**
	 * Only the exec id is handled in the switch. Close falls through to dismiss.
	 */
	private View.OnClickListener mClickToDecide = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Context context = getContext();
			if (context == null) {
				return;
			}
			
			switch (v.getId()) {
			case R.id.pref_dialog_btn_exec:
				File file;
				if (mImport.isChecked()) {
					try {
						SimejiPreference.loadAllPreferences(context, SAVE_PATH);
						Util.showToast(context, R.string.simeji_settings_i_finished);

						// remove old file
						File sdDir = Environment.getExternalStorageDirectory();
						// With no external storage directory, the method returns before dismiss,
						// so the dialog stays open even though the import succeeded.
						if (sdDir == null) {
							return;
						}
						// After an import, the file named here is deleted from the Simeji folder
						// on external storage.
						file = new File(sdDir.getAbsolutePath() + "/Simeji/" + "simeji_preferences.txt");
						if (file != null) {
							if (file.exists()) {
								file.delete();
							}
						}
					} catch (Exception e) {
						Util.showToast(context, R.string.simeji_settings_i_error);
					}

				} else if (mExport.isChecked()) {
					try {
						SimejiPreference.saveAllPreferences(SAVE_PATH);
						Util.showToast(context, R.string.simeji_settings_o_finished);
					} catch (Exception e) {
						Util.showToast(context, R.string.simeji_settings_o_error);
					}
					
				} else {
					// This toast shows when exec is pressed with neither box checked.
					Util.showToast(context, R.string.setting_error);
				}
				break;
			}
			dismiss();
		}
	};

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.setting_base_settings_io_df, null);

		root.findViewById(R.id.setting_base_settings_io_export).setOnClickListener(mClick);
		root.findViewById(R.id.setting_base_settings_io_import).setOnClickListener(mClick);

		mExport = (CheckBox) root.findViewById(R.id.setting_base_settings_io_export_cb);
		mExport.setOnClickListener(mClick);
		mImport = (CheckBox) root.findViewById(R.id.setting_base_settings_io_import_cb);
		mImport.setOnClickListener(mClick);
		

		root.findViewById(R.id.pref_dialog_btn_close).setOnClickListener(mClickToDecide);

		mExec = root.findViewById(R.id.pref_dialog_btn_exec);
		mExec.setOnClickListener(mClickToDecide);
		this.addContentView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

}
