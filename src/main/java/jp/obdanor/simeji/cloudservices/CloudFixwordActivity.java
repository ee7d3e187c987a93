/*
 * Runs the fixed-phrase cloud service screen: a switch that turns the feature on or off and a row
 * that opens the custom phrase editor. The switch value lives behind an IUpdateConfig service
 * bound in onCreate, so reads fall back to a default and writes are dropped until
 * onServiceConnected supplies mService. resreshStatus, called from the header setup, on each
 * resume and on service connection, syncs the checkbox and icon with pay status and the stored
 * value. The editor row checks getPayStatus, and the summary link's taps go through
 * SafeLinkMovementMethod.
 */
package jp.obdanor.simeji.cloudservices;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.aidl.IUpdateConfig;
import jp.obdanor.simeji.cloudservices.fixedphrase.FixedPhraseCustomActivity;

public class CloudFixwordActivity extends CloudServiceBaseActivity {
	CheckBox mCheckoutBox;
	ImageView mCustomFHImg;
	IUpdateConfig mService = null;
	private boolean mRefreshing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudservice_fixword);
		// The action is the interface name and setPackage keeps resolution inside this app;
		// Android 5.0 and later refuse implicit intents for bindService.
		Intent srv = new Intent(IUpdateConfig.class.getName()).setPackage(getPackageName());
		bindService(srv, mConnection, Context.BIND_AUTO_CREATE);
		
		mCheckoutBox = (CheckBox) findViewById(R.id.checkbox);
		mCheckoutBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mRefreshing) {
					return;
				}
				if (isChecked) {
					// Both writes go through updateBoolean, which does nothing while the service
					// is not yet connected; each branch logs its own count.
					updateBoolean("key_cloud_service_fixed_phrase_switch", true);
					UserLog.addCount(getApplicationContext(), 1444);
				} else {
					updateBoolean("key_cloud_service_fixed_phrase_switch", false);
					UserLog.addCount(getApplicationContext(), 1445);
				}
			}
		});
		mCustomFHImg = (ImageView) findViewById(R.id.custom_fixed_phrase_icon);
		findViewById(R.id.custom_fixed_phrase).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only pay status 0 opens the editor; any other value logs a different count and
				// sends the user to login.
				switch (UserInfoHelper.getPayStatus(getApplicationContext())) {
					case 0: // paid
						UserLog.addCount(getApplicationContext(), 1506);
						Intent i = new Intent(CloudFixwordActivity.this, FixedPhraseCustomActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						break;
					default:
						UserLog.addCount(getApplicationContext(), 1507);
						goToLogin();
						break;
				}
			}
		});
		// initHeaderView assigns mBtnOpen before refreshing, so the inherited buy button is
		// configured during creation.
		initTopView();
		initHeaderView();
		// Count that the base class logs when the buy button is tapped.
		setBuyUserlogCount(1446);
	}

	protected void initHeaderView() {
		String url = null;
		// A custom link is used only when its switch is on and the stored string is non-empty;
		// otherwise the built-in page is linked.
		if (SimejiPreference.getBooleanInMulti(this, "key_cloudservice_fixedphrase_url_swtch", false)) {
			url = SimejiPreference.getStringInMulti(this, "key_cloudservice_fxedphrase_url", "");
		}
		String urlTxt = (url == null || url.length() == 0) ? "http://keyboard-help.example/app_recommen/fixed-phrase.html" : url;
		// Html.fromHtml below turns this anchor into a clickable span placed after the summary
		// text.
		urlTxt = " <a href=\"" + urlTxt + "\">もっと便利な使い方はこちら！</a>";
		String title = getString(R.string.setting_cloud_fixword_title);
		String summary = getString(R.string.setting_cloud_fixword_summary) + urlTxt;

		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(title);
		tv = (TextView) findViewById(R.id.summary);
		tv.setText(Html.fromHtml(summary));
		// Makes the link clickable while catching exceptions a tap can raise.
		tv.setMovementMethod(new SafeLinkMovementMethod());
		mBtnOpen = (Button) findViewById(R.id.cs_buybtn);

		resreshStatus();
	}

	@Override
	protected void resreshStatus() {
		super.resreshStatus();
		// Until the service connects this yields the default true, so a paying user sees a checked
		// box until onServiceConnected refreshes again.
		boolean checked = getBoolean("key_cloud_service_fixed_phrase_switch", true);
		mRefreshing = true;
		if (UserInfoHelper.isPayed(getApplicationContext())) {
			// setChecked also fires the listener above when the state flips. While mRefreshing is
			// set, the listener neither writes the value back nor logs a count.
			mCheckoutBox.setChecked(checked);
			mCheckoutBox.setClickable(true);
			// Arrow icon for paying users, lock icon for others.
			mCustomFHImg.setImageResource(R.drawable.setting_icon_arrow);
		} else {
			// Non-paying users always see the feature off and locked, whatever value is stored.
			mCheckoutBox.setChecked(false);
			mCheckoutBox.setClickable(false);
			mCustomFHImg.setImageResource(R.drawable.cloud_service_lock_medium);
		}
		mRefreshing = false;
	}

	@Override
	protected void onResume() {
		// The base onResume refreshes the status each time the screen returns.
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unbindService throws IllegalArgumentException for a connection that is not
			// registered; catching it lets teardown finish.
			unbindService(mConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the object we can use to
			// interact with the service.
			mService = IUpdateConfig.Stub.asInterface(service);
			// Refresh now that stored values can be read, replacing the defaults shown before the
			// connection.
			resreshStatus();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			mService = null;
		}
	};

	/**
	 * Returns def when the service is not connected, when key is null or when the remote call
	 * fails.
	 */
	public boolean getBoolean(String key, boolean def) {
		if (mService != null && key != null) {
			try {
				return mService.getBoolean(key, def);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return def;
	}

	/**
	 * Skipped silently when the service is not connected; a RemoteException is only printed.
	 */
	public void updateBoolean(String key, boolean value) {
		try {
			if (mService != null && key != null) {
				mService.updateBoolean(key, value);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Link handling that prints and swallows any exception from a tap, for example when no app can
	 * open the link, and then reports the event as not handled.
	 */
	public static class SafeLinkMovementMethod extends LinkMovementMethod{
		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			boolean ret = false;
			try {
				ret = super.onTouchEvent(widget, buffer, event);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}
}
