/*
 * Shows the page whose address arrives as the intent's data in a full-screen WebView, and covers
 * the load with a progress dialog that the WebViewClient dismisses when a page finishes. Load
 * errors replace the page with a bundled sorry page, and the back key walks the WebView history
 * before the activity handles it.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class SimejiWebViewActivity extends Activity {
	/**
	 * Built by startProgressDialog and set back to null after onPageFinished dismisses it, so
	 * later page loads do not dismiss it again.
	 */
	Dialog mLoadingDialog;

	WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWebView = new WebView(getApplicationContext());
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			// Back is consumed only while the WebView has history; returning false otherwise lets
			// the activity handle Back and close.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean comsume = false;
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					if(mWebView.canGoBack()) {
						mWebView.goBack();
						comsume = true;
					}
				}
				return comsume;
			}
	    	
	    });
		
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		
		mWebView.setWebChromeClient(new WebChromeClient(){
	    	
	    });
	    
	    mWebView.setWebViewClient(new WebViewClient() {
	    	@Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    		super.onPageStarted(view, url, favicon);
	    	}
	    	
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				//show sorry html
				mWebView.loadUrl("file:///android_asset/sorry.html");
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished runs for every load, including the sorry page and back
				// navigations, so the null check limits the dismiss to the first finished page.
				if(mLoadingDialog!=null && mLoadingDialog.isShowing()) {
					try {
						mLoadingDialog.dismiss();
					} catch(Exception e) {
						e.printStackTrace();
					}
					mLoadingDialog = null;
				}
			}
	    	
	    	
	    });
		
		Intent intent = getIntent();
		if(intent!=null) {
			// The dialog is shown before loadUrl so it is already up when onPageFinished runs.
			startProgressDialog();
			mWebView.loadUrl(intent.getData().toString());
		}
		setContentView(mWebView);
	}

	@Override
	protected void onDestroy() {
		if(mLoadingDialog!=null) {
			mLoadingDialog.dismiss();
		}
		// Destroying the WebView frees its resources, so the field must not be used after this
		// point.
		mWebView.destroy();
		super.onDestroy();
	}
	
    private void startProgressDialog() {
        mLoadingDialog = new Dialog(this, R.style.Theme_SettingDialogFragment);
        View layout = getLayoutInflater().inflate(R.layout.setting_progress_df, null);
        TextView messageView = (TextView)layout.findViewById(R.id.setting_progress_message);
        messageView.setText(R.string.brownser_dialog_title);
        mLoadingDialog.setContentView(layout);
        mLoadingDialog.show();
    }

}
