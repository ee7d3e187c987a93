/*
 * A popup panel that reads the current clipboard text, translates it in the background and shows a
 * loading, error or result view, with buttons to close, retry and copy the result. Height is
 * controlled by scrolling the content: for a given visible height y the scroll offset is maxHeight
 * - y. SlideLayout reports drag positions to updateView while the user drags and to cancelView on
 * release. cancelView then drives AnimationHandler, which steps currentY until the panel is fully
 * open or dismissed. dismiss also cancels any translation still running.
 */
package jp.obdanor.simeji.cloudinput.translation;

import android.content.ClipData;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talrabex.android.input.simeji.suggestion.SuggestionViewManager;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.lang.reflect.Method;

import jp.obdanor.simeji.kdb.adjust.KbdSizeAdjustUtils;

public class CloudTranslationWnd extends PopupWindow {
	private static final int MSG_ANIMATE_OPEN = 1;
	private static final int MSG_ANIMATE_CLOSE = 2;
	private static final int MSG_DISMISS = 3;
	Context context;
	SlideLayout slideLayout;
	/**
	 * Created during construction, so the handler is bound to the looper of the thread that
	 * constructs the window.
	 */
	AnimationHandler animationHandler = new AnimationHandler(this);
	/**
	 * Visible height used by the open and close animations; cancelView seeds it with the release
	 * position.
	 */
	int currentY = 0;
	int maxHeight;
	int maxWidth;
	int minHeight;
	View contentView;
	View loadingLayout;
	TextView resultText;
	View errLayout;
	View pullView;
	TextView copyTextView;
	TextView selectLanguage;
	AsyncTask task;
	/**
	 * Stays null until a translation succeeds, so copying does nothing while loading, after an
	 * error or while the introduction text is shown.
	 */
	String translateResult;
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pull:
				dismiss();
				break;
			case R.id.refresh:
				translate();
				break;
			case R.id.copy:
				if (translateResult != null) {
					copyTextToClipboard(translateResult);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The y reported by SlideLayout is treated as the visible height of the panel.
	 */
	private SlideLayout.MoveListener moveListener = new SlideLayout.MoveListener() {

		@Override
		public void onMoving(int x, int y) {
			updateView(y);
		}

		@Override
		public void onStopMove(int x, int y) {
			cancelView(y);
		}
	};

	public CloudTranslationWnd(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.cloud_translation_result_wnd, null);
		slideLayout = (SlideLayout) view;
		slideLayout.setMoveListener(moveListener);
		slideLayout.setHandleView(view.findViewById(R.id.fakepull));
		contentView = view.findViewById(R.id.content);
		loadingLayout = view.findViewById(R.id.loading);
		errLayout = view.findViewById(R.id.err_layout);
		resultText = (TextView)view.findViewById(R.id.result_text);
		selectLanguage = (TextView) view.findViewById(R.id.language);
		view.findViewById(R.id.refresh).setOnClickListener(listener);
		pullView = view.findViewById(R.id.pull);
		pullView.setOnClickListener(listener);
		copyTextView = (TextView) view.findViewById(R.id.copy);
		copyTextView.setOnClickListener(listener);
		setContentView(view);
		setBackgroundDrawable(null);
		setAnimationStyle(0);
		// Width is the screen width minus the candidate padding; height is the keyboard total
		// height plus two landscape candidate rows plus 2 px.
		maxWidth = context.getResources().getDisplayMetrics().widthPixels - KbdSizeAdjustUtils.getInstance().getCandidatesPadding();
		maxHeight = KbdSizeAdjustUtils.getInstance().getKbdTotalHeight() + context.getResources().getDimensionPixelSize(R.dimen.conpane_land_height) * 2 + 2;
		setWidth(maxWidth);
		// Collapsed height is one landscape candidate row.
		minHeight = context.getResources().getDimensionPixelSize(R.dimen.conpane_land_height) * 1;
		setHeight(maxHeight);
		setWindowLayoutType();
	}

	private void setWindowLayoutType() {
		// Looks up setWindowLayoutType by reflection and applies the sub-panel window type
		Method[] methods = PopupWindow.class.getMethods();
		if (methods != null) {
			// Stops at the first method with this name; if none is found the window type is left
			// unchanged, and a failed invoke is only printed.
			for (Method method : methods) {
				if (method.getName().equals("setWindowLayoutType")) {
					try {
						method.invoke(this, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}
		}
	}
	public void show() {
		updateSelectLanguage();
		View view = SuggestionViewManager.getsInstance().getMainView();
		if (view != null) {
			int[] location = KbdSizeAdjustUtils.getInstance().getCandidatesLayoutPadding();
			// Sets the same offset updateView would set for y = minHeight, so the panel opens at
			// its collapsed height.
			contentView.scrollTo(0, maxHeight - minHeight);
			showAtLocation(view, Gravity.LEFT | Gravity.TOP, location[0], location[1]);
		}

		// The counter is incremented even when there is no main view and nothing is shown.
		UserLog.addCount(2247);
	}

	public void updateView(int y) {
		// A drag to 10 px or less closes the window. With maxHeight 500, y = 495 gives an offset
		// of 5, which snaps to 0 (fully open); y = 200 gives 300.
		if (y > 10) {
			int scrollY = maxHeight - y;
			if (scrollY < 10) {
				scrollY = 0;
			}
			contentView.scrollTo(0, scrollY);
		} else {
			dismiss();
		}
	}

	public void cancelView(int y) {
		currentY = y;
		// Releasing above half height opens fully, otherwise closes. With maxHeight 500, y = 260
		// opens and y = 250 closes.
		if (currentY > maxHeight / 2) {
			animationHandler.sendEmptyMessage(MSG_ANIMATE_OPEN);
		} else {
			animationHandler.sendEmptyMessage(MSG_ANIMATE_CLOSE);
		}
	}

	public void translate() {
		// Cleared first so that copy ignores the previous result while a new one loads.
		translateResult = null;
		String text = null;
		// Before Honeycomb the text-only clipboard API is used; later versions read the first item
		// of the primary clip.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.getText() != null) {
				text = clipboard.getText().toString();
			}
		} else {
			android.content.ClipboardManager manager = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (manager.getPrimaryClip() != null) {
				ClipData.Item item = manager.getPrimaryClip().getItemAt(0);
				if (item.getText() != null) {
					text = item.getText().toString();
				}
			}
		}
		// Missing or empty clipboard text sends no request; the introduction is shown and a toast
		// reports the problem.
		if (text != null && text.length() > 0) {
			showLoading();
			translate(text);
		} else {
			showResultText(context.getString(R.string.cloud_translation_introduce));
			Toast.makeText(context, R.string.cloud_translation_gettext_err, Toast.LENGTH_SHORT).show();
		}
	}

	private void translate(String text) {
		// Each call replaces the task reference without cancelling the previous task; only dismiss
		// cancels.
		task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				// The source language comes from the current setting and the target is always JP;
				// a null return means the request or parsing failed.
				return DataParser.parseCloudTranslate(params[0],DataParser.getParams(),DataParser.JP);
			}
			@Override
			protected void onPostExecute(String result) {
				// onPostExecute runs on the UI thread, so the views can be updated here directly.
				if (result != null && result instanceof String) {
					translateResult = result;
					showResultText(translateResult);
				} else {
					showErrLayout();
				}
			}
		};
		task.execute(new String[] { text });
	}
	final void copyTextToClipboard(String text) {
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
	        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
	                .getSystemService(Context.CLIPBOARD_SERVICE);
	        clipboard.setText(text);
	    } else {
	        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	        clipboard.setText(text);
	    }
	    // The success toast is shown on both API branches.
	    Toast.makeText(context, R.string.cloud_translation_copy_success, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The three show methods keep exactly one of loading, error and result visible, and copy is
	 * clickable only in the result state.
	 */
	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		errLayout.setVisibility(View.GONE);
		resultText.setVisibility(View.GONE);
		copyTextView.setClickable(false);
	}

	public void showErrLayout() {
		errLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		resultText.setVisibility(View.GONE);
		copyTextView.setClickable(false);
	}

	public void showResultText(String result) {
		resultText.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errLayout.setVisibility(View.GONE);
		// Also used for the introduction text, where copy becomes clickable but does nothing
		// because translateResult is null.
		resultText.setText(result);
		copyTextView.setClickable(true);
	}

    public void updateSelectLanguage() {
        if (selectLanguage == null) return;
        // Codes outside 0 to 2 leave the label unchanged.
        switch (CloudTranslationManager.getInstance().getCurLanguage()) {
        case 0:
            selectLanguage.setText(R.string.cloud_en_jp);
            break;
        case 1:
            selectLanguage.setText(R.string.cloud_ch_jp);
            break;
        case 2:
            selectLanguage.setText(R.string.cloud_kr_jp);
            break;
        default:
            break;
        }
    }
	@Override
	public void dismiss() {
		super.dismiss();
		// A cancelled AsyncTask does not call onPostExecute, so a late result cannot update a
		// dismissed window.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		task = null;
	}

	// Scrolls the content step by step to open or close the panel
	class AnimationHandler extends Handler {
		final CloudTranslationWnd wnd;

		AnimationHandler(CloudTranslationWnd wnd) {
			this.wnd = wnd;
		}

		/**
		 * Each message performs one step and queues the next one 10 ms later until the end
		 * condition is met.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CloudTranslationWnd.MSG_ANIMATE_CLOSE:
				// Closing shrinks by 30 px per step. From 200 the steps are 170, 140 … 20, then
				// -10, which is clamped to 0 (offset maxHeight), and dismissal follows 20 ms
				// later.
				wnd.currentY -= 30;
				if (wnd.currentY < 10) {
					wnd.currentY = 0;
					// Drops any close steps still queued so that no further scrolling happens
					// after reaching 0.
					wnd.animationHandler.removeMessages(CloudTranslationWnd.MSG_ANIMATE_CLOSE);
					wnd.animationHandler.sendEmptyMessageDelayed(CloudTranslationWnd.MSG_DISMISS,20);
				} else {
					wnd.animationHandler.sendEmptyMessageDelayed(CloudTranslationWnd.MSG_ANIMATE_CLOSE,10);
				}
				int scrollY = wnd.maxHeight - wnd.currentY;
				wnd.contentView.scrollTo(0, scrollY);
				break;
			case CloudTranslationWnd.MSG_ANIMATE_OPEN:
				// Opening grows by 40 px per step. With maxHeight 500, starting at 260, the steps
				// reach 500; the offset is then 0, below 10, so currentY snaps to maxHeight and
				// the steps stop.
				wnd.currentY += 40;
				scrollY = wnd.maxHeight - wnd.currentY;
				if (scrollY < 10) {
					wnd.currentY = wnd.maxHeight;
					wnd.animationHandler.removeMessages(CloudTranslationWnd.MSG_ANIMATE_OPEN);
					scrollY = 0;
				} else {
					wnd.animationHandler.sendEmptyMessageDelayed(CloudTranslationWnd.MSG_ANIMATE_OPEN,10);
				}
				wnd.contentView.scrollTo(0, scrollY);
				break;
			case CloudTranslationWnd.MSG_DISMISS:
				wnd.dismiss();
				break;
			default:
				break;
			}
		}
	}

}
