/*
 * Provides a feedback dialog with a message field and an optional contact field, and sends them to
 * a server or passes the message to a tweet client. Construction inflates the layout and wires the
 * listeners. It also stores the version, user id and session id that every post includes. The OK
 * button stays disabled until the message field has text. A post runs on a worker thread and
 * reports back through mHandler, which shows a toast. On failure it appends the text to
 * preferences under the two key constants, and the static sendMsg overload removes those keys
 * after a successful resend.
 */
package jp.obdanor.simeji.newsetting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.BaiduSimeji;
import com.talrabex.android.input.simeji.util.SimejiMutiPreference;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.baidu.passport.SessionManager;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class DialogFeedback extends Dialog {

	public DialogFeedback(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		initValueAndAction();
	}

private static final String TEST_URL = "https://10.252.26.41:8443/fb/feedback.php";

	private static final String RELEASE_URL = "https://stat.example/fb/feedback.php";
	
	public static final String KEY_FEEDBACK_CONTENT = "key_feedback_content";
	public static final String KEY_FEEDBACK_CONTACK = "key_feedback_contact";
	
	private static final String POST_URL = "https://stat.example/fb/feedback.php";	
	/**
	 * Set in show() and reset in onStop, which runs however the dialog is closed.
	 */
	public static boolean gShow = false;
	private static final String BROWSER_URL = "https://twitter.com/intent/tweet?related=app_support&tw_p=tweetbutton";
	
	/**
	 * Every click ends with dismiss and gShow false, and the cancel button takes only that path.
	 * For OK, sendMsg copies both fields into mContent and mContact before clear empties them.
	 * Reversing the two calls would post empty strings.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.feedback_ok:
				sendMsg();
				clear();
                break;
            case R.id.feedback_twitter:
            	initShareIntent();
            	UserLog.addCount(449);
                break;
			default:
				break;
			}
			dismiss();
			DialogFeedback.gShow = false;
		}		
	};	

	final void initShareIntent() {

		String content = mContentEditText.getText().toString();
		String msg = "@app_support ";

		if (!"".equals(content)&&content!=null) { 
			msg += content;
		}

		// When no installed client matches, the text is URL-encoded and appended as a text
		// parameter to the web intent address, so it opens in a browser instead.
		Intent twttier = findTwitterClient();
		if (twttier == null) {
			Uri uri = Uri.parse(BROWSER_URL + "&text=" + Uri.encode(msg));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK is added because the activity is started from the dialog's context rather
			// than from an activity stack.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(it);
		} else {
			twttier.putExtra(Intent.EXTRA_SUBJECT, "Tweet");
			twttier.putExtra(Intent.EXTRA_TEXT, msg);
			twttier.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(twttier);
		}
	}
	
	/**
	 * Finds share targets for image/jpeg sends and picks the first one whose package starts with
	 * an entry in twitterApps. Returns null when nothing matches.
	 */
	private Intent findTwitterClient() {
		final String[] twitterApps = { "com.twitter.android" };
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.setType("image/jpeg");
		Intent it = null;
		boolean found = false;
		PackageManager pm = getContext().getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(tweetIntent,
				PackageManager.MATCH_DEFAULT_ONLY);

		for (int i = 0; i < twitterApps.length; i++) {
			for (ResolveInfo rInfo : list) {
				String pkg = rInfo.activityInfo.packageName;
				if (pkg != null && pkg.startsWith(twitterApps[i])) {
					// Setting the package sends the intent straight to that app, so no chooser
					// appears.
					tweetIntent.setPackage(pkg);
					found = true;
					it = tweetIntent;
					break;
				}
			}

			if (found) {
				break;
			}

		}

		return it;
	}

   public void clear(){
   	if(mContentEditText!=null)
   		mContentEditText.setText("");
   	if(mContactEditText!=null)
   		mContactEditText.setText("");
   }

	Context mContext;
	Button mBtnOK;
	public EditText mContentEditText;
	public EditText mContactEditText;
	
	/*user information*/
	String mVerson;
	String mUID;
	String mSessID;
	
	/* feedback content */
	String mContent;
	String mContact;
	
	private TextView mTextViewPrivacy;
	private RelativeLayout mTwitter;
	
	/**
	 * Runs once, from the constructor, because mContext must already be assigned.
	 */
	public void initValueAndAction() {
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View root = inflater.inflate(R.layout.feedback, null);
    	
		root.findViewById(R.id.feedback_cancel).setOnClickListener(mClick);
		mBtnOK = (Button)root.findViewById(R.id.feedback_ok);
		mBtnOK.setOnClickListener(mClick);
		// OK starts disabled, and only mWatcher turns it on once the message field is no longer
		// empty.
		mBtnOK.setClickable(false);
		mBtnOK.setEnabled(false);
		
		mContentEditText = (EditText)root.findViewById(R.id.feedback_content);
		mContentEditText.addTextChangedListener(mWatcher);
		mTwitter = (RelativeLayout)root.findViewById(R.id.feedback_twitter);
		mTwitter.setOnClickListener(mClick);
		mContactEditText = (EditText)root.findViewById(R.id.feedback_contact);
		mTextViewPrivacy = (TextView)root.findViewById(R.id.feedback_privacy);
		ClickableSpan onClick = new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				Uri uri = Uri.parse("http://app.example/privacy/termofuse.html");
				Intent it = new Intent(Intent.ACTION_VIEW,uri);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(it);
			}
		};
        String privacyText = mContext.getString(R.string.feedback_privacy);
        // the link's position in the text depends on the localized string
        if (privacyText.contains("privacy")) {
            // The span covers a fixed range counted back from the end of the text. With a
            // 60-character string that contains "privacy", it covers characters 40 to 54. Without
            // that word, the same length gives 46 to 50.
            setClickableSpanForTextView(mTextViewPrivacy, onClick, privacyText, privacyText.length() - 20, privacyText.length() - 6);
        } else {
            setClickableSpanForTextView(mTextViewPrivacy, onClick, privacyText, privacyText.length() - 14, privacyText.length() - 10);
        }
		
		// These three values are read once, at construction, and every later send posts them
		// unchanged.
		mVerson = BaiduSimeji.version(mContext, "");
		mUID = SimejiMutiPreference.getUserId(mContext);
		mSessID = SessionManager.getSessionIDWithoutLogin();
		
    	this.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Only the message field decides whether OK is enabled. The contact field has no
			// watcher and may stay empty.
			if (!"".equals(mContentEditText.getText().toString())&&mContentEditText.getText().toString()!=null) {
				mBtnOK.setClickable(true);
				mBtnOK.setEnabled(true);
			} else {
				mBtnOK.setClickable(false);
				mBtnOK.setEnabled(false);
			}
		}
	};

	/**
	 * indexOfStart and indexOfEnd must fall within value, or setSpan throws.
	 */
	private void setClickableSpanForTextView(TextView tv, ClickableSpan action, String value, int indexOfStart, int indexOfEnd){
		SpannableString cs = new SpannableString(value);
		cs.setSpan(action, indexOfStart, indexOfEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		tv.setText(cs);
		// The link movement method is what routes touches on the text to the span's onClick.
		tv.setMovementMethod(LinkMovementMethod.getInstance()); 
		// These flags are set after setMovementMethod so they override the focus and click
		// settings it applies.
		tv.setFocusable(false);
		tv.setClickable(false);
		tv.setLongClickable(false);
	}
	
	
	/**
	 * Field text is copied on the calling thread, and only the network work runs on the new
	 * thread, so the UI can be cleared at once.
	 */
	final void sendMsg() {
		mContent = mContentEditText.getText().toString();
		mContact = mContactEditText.getText().toString();

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpEntityEnclosingRequestBase request = new HttpPost(RELEASE_URL);
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("content", mContent));
				params.add(new BasicNameValuePair("contact", mContact));
				params.add(new BasicNameValuePair("system", Build.VERSION.SDK));
				params.add(new BasicNameValuePair("device", Build.MODEL));
				params.add(new BasicNameValuePair("version", mVerson));
				params.add(new BasicNameValuePair("uid", mUID));
				params.add(new BasicNameValuePair("sessid", mSessID));

				try {
					request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				} catch (Exception e) {
					// If the form entity cannot be built, the thread reports failure and returns
					// before any client is created.
					mHandler.sendEmptyMessage(2);
					return;
				}
				HttpClient client = new DefaultHttpClient();
				try {
					HttpResponse response = client.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					
					// Only HTTP 200 counts as success. Any other status, or any exception from
					// execute, posts message 2.
					if (responseCode == HttpStatus.SC_OK){
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(2);
					return;
				} finally {
					// The connection manager is shut down on every path once the client exists,
					// whether or not the request succeeded.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
	
	/**
	 * Static variant that needs no dialog instance. Every value is passed in, and on HTTP 200 it
	 * clears the stored failed-feedback keys. It gives no toast and ignores every error.
	 */
	public static void sendMsg(final Context context, final String Content,final String Contact,final String mVerson,final String mUID,final String mSessID){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpEntityEnclosingRequestBase request = new HttpPost(POST_URL);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				HttpClient client = new DefaultHttpClient();
				try {


                    params.add(new BasicNameValuePair("content", Content));
                    params.add(new BasicNameValuePair("contact", Contact));
                    params.add(new BasicNameValuePair("system", Build.VERSION.SDK));
                    params.add(new BasicNameValuePair("device", Build.MODEL));
                    params.add(new BasicNameValuePair("version", String.valueOf(mVerson)));
                    params.add(new BasicNameValuePair("uid", mUID));
                    params.add(new BasicNameValuePair("sessid", mSessID));
				
					request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				
						HttpResponse response = client.execute(request);
					int responseCode = response.getStatusLine().getStatusCode();
					
					if (responseCode == HttpStatus.SC_OK){
						// These two keys are the ones mHandler appends to on failure, so a
						// successful post empties that backlog.
						SimejiPreference.remove(context, KEY_FEEDBACK_CONTENT);
						SimejiPreference.remove(context, KEY_FEEDBACK_CONTACK);
					}
				} catch (Exception e) {
					return;
				} finally {
					client.getConnectionManager().shutdown();
				}
				
			}
		}).start();
	}

	@Override
	public void show() {
		super.show();
		// gShow is set only after super.show() has returned without throwing.
		gShow = true;
		UserLog.addCount(193);
	}

	@Override
	protected void onStop() {
		super.onStop();
		gShow = false;
	}
	
	private static final int MSG_SEND_SUCCESS = 1;
	private static final int MSG_SEND_FILED = 2;
	/**
	 * The handler is bound to the looper of the thread that builds the dialog, so toasts from the
	 * worker thread's messages run there. It overrides dispatchMessage and calls super first.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			switch (msg.what) {
            case MSG_SEND_SUCCESS:
                Toast.makeText(mContext, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                UserLog.addCount(195);
                break;
            case MSG_SEND_FILED:
                Toast.makeText(mContext, R.string.feedback_fail, Toast.LENGTH_SHORT).show();
                final String feedbackContent = SimejiPreference.getPreference(mContext, KEY_FEEDBACK_CONTENT);
                final String feedbackContact = SimejiPreference.getPreference(mContext, KEY_FEEDBACK_CONTACK);
                // Each failed message is joined to the stored text after a newline. Its own
                // newlines become spaces, so each entry stays on one line.
                SimejiPreference.save(mContext, KEY_FEEDBACK_CONTENT, feedbackContent + "\n" + mContent.replace('\n', ' '));
                SimejiPreference.save(mContext, KEY_FEEDBACK_CONTACK, feedbackContact + "\n" + mContact);
                break;
            default:
                break;
			}
		}
		
	};
	
}
