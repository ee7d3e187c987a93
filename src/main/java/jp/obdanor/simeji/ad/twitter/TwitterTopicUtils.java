/*
 * Helpers for the Twitter features of the keyboard: formatting like counts and tweet ages, copying
 * to the clipboard, committing text to the current editor, and opening a tweet, profile or action
 * in the Twitter app or its web intents. It also holds one static piece of state, the scene:
 * saveScene classifies the focused editor when Twitter is the host app, and statisticTwitterScene
 * later counts a commit or a non-commit under that scene, so saveScene must run first for a field
 * to be counted correctly. The remaining members draw a close-button bitmap that fades toward its
 * left edge and pick the topic text color for the current theme.
 */
package jp.obdanor.simeji.ad.twitter;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.EditorInfo;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.Logging;

import java.math.BigDecimal;

import jp.obdanor.simeji.ad.log.AdLog;
import jp.obdanor.simeji.ad.utils.AdUtils;
import jp.obdanor.simeji.logsession.GlobalValueUtils;

public class TwitterTopicUtils {
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String LINE_PACKAGE = "jp.naver.line.android";
    public static final int TWEETS_LOAD_LIMIT_TIME = 10 * 1000;// 10s
    public static final int TWEETS_LOAD_OVER_TIME = 5 * 1000;// 5s
    public static final long ONE_MINUTE = 60 * 1000;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;
    public static final long ONE_DAY = 24 * ONE_HOUR;
    public static final int MAX_TOPIC_COUNT = 10;

    public static final int TWEETS_ACTION_FAVORITE = 100;
    public static final int TWEETS_ACTION_RETWEET = 101;
    public static final int TWEETS_ACTION_REPLY = 102;


    //格式化计数，超过1000时以k表示
    public static String num2ThousandStr(String numStr) {
        try {
            // The string is parsed as a float and truncated toward zero, so "1234.7" becomes 1234.
            // Unparseable input is returned unchanged.
            return num2ThousandStr((int)Float.parseFloat(numStr));
        } catch (Exception e) {
            return numStr;
        }
    }

    //格式化计数，超过1000时以k表示
    public static String num2ThousandStr(int num) {
        // Only counts strictly above 1000 get the suffix: 1000 stays "1000". For 1234: 1.234
        // rounds half-up to 1.2, giving "1.2k". For 12000 the float text gives "12.0k".
        if (num > 1000) {
            return String.valueOf(new BigDecimal(num / (float)1000).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()) + "k";
        }
        return String.valueOf(num);
    }

    /**
     * 通过系统播放器查看大图
     */
    public static void browseImageThroughSysWindow(Context context, String path) {
        // A null context or empty path does nothing; when no viewer handles the image the
        // exception is only printed.
        if (!TextUtils.isEmpty(path) && context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse(path), "image/*");
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * copy text to clipboard
     */
    public static boolean copyToClipboard(String text, Context context) {
        boolean success = false;
        if (text != null && context != null) {
            try {
                // Honeycomb and later use the ClipData clipboard; older releases fall back to the
                // text-only android.text manager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(null, text);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                }
                // Reached only if no exception was thrown, so true means the clipboard was
                // actually set.
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * open app twitter to see the special tweet
     */
    public static boolean openTweetsWindow(Context context, String tid) {
        Uri tweetUri = Uri.parse("twitter://status?id=" + tid);
        Intent intent = new Intent(Intent.ACTION_VIEW, tweetUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        boolean result = true;
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 以浏览器模式格式打开
     */
    public static boolean openTweetsBrowser(Context context, String tid, int clickId) {
        boolean result = true;
        StringBuilder builder = new StringBuilder();
        builder.append("https://twitter.com/intent/");

        // Each action id picks the web intent path and query for the tweet id; any other id
        // returns false without launching anything.
        switch (clickId) {
            case TwitterTopicUtils.TWEETS_ACTION_FAVORITE:
                builder.append("favorite/?tweet_id=").append(tid);
                break;
            case TwitterTopicUtils.TWEETS_ACTION_REPLY:
                builder.append("tweet/?in_reply_to")
                        .append("=").append(tid);
                break;
            case TwitterTopicUtils.TWEETS_ACTION_RETWEET:
                builder.append("retweet?")
                        .append("tweet_id").append("=").append(tid);
                break;
            default:
                return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(builder.toString()));

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 跳转到用户主页
     */
    public static void openPersonalHomePage(Context context, String screenName) {
        // Like openTweetsWindow but reports nothing: a failed launch is only printed.
        Uri profileUri = Uri.parse("twitter://user?screen_name=" + screenName);
        Intent intent = new Intent(Intent.ACTION_VIEW, profileUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据推文的日期和当前时间计算发布时间，返回format为 x分前|x時間前|x日前|今（now）
     */
    public static String getTweetTimeStr(String tweetDate) {
        if (TextUtils.isEmpty(tweetDate)) {
            return "";
        }
        String timeStr = "";
        try {
            // tweetDate is epoch seconds, hence the factor of 1000. For a tweet 90 seconds old,
            // 90000 ms is at least one minute but under an hour, and 90000 / 60000 = 1 gives
            // "1分前". A future date gives a negative age and so "今".
            long time = System.currentTimeMillis() - Long.parseLong(tweetDate) * 1000;
            if (time < TwitterTopicUtils.ONE_MINUTE) {
                timeStr = "今";
            } else if (time < TwitterTopicUtils.ONE_HOUR) {
                timeStr = String.valueOf(time / TwitterTopicUtils.ONE_MINUTE) + "分前";
            } else if (time < TwitterTopicUtils.ONE_DAY) {
                timeStr = String.valueOf(time / TwitterTopicUtils.ONE_HOUR) + "時間前";
            } else if (time > TwitterTopicUtils.ONE_DAY) {
                timeStr = String.valueOf(time / TwitterTopicUtils.ONE_DAY) + "日前";
            }
        } catch (Exception e) {
            // A non-numeric date is logged and the result stays the empty string.
            Logging.E("twitter_topic_recommand", "error : ", e);
        }
        return timeStr;
    }

    public static boolean isPortraitMode(Context context) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Compares the current display size; a square display counts as not portrait.
        if (dm.widthPixels < dm.heightPixels) {
            return true;
        } else {
            return false;
        }
    }

	public static final String TOPIC_CONTENT_SUFFIX = " via Simeji";
	public static final int TOPIC_TEXT_COLOR = 0xff6ca2e0;

	public enum TwitterScene {
		SEARCH,
		SEND,
		REPLY,
		OTHER;
	}

	private static TwitterScene sScene = TwitterScene.OTHER;
	
	/**
	 * Returns before resetting when the feature switch is off or the host app is not Twitter, so
	 * sScene keeps its earlier value in those cases. Otherwise it starts from OTHER, which a null
	 * EditorInfo leaves in place.
	 */
	public static void saveScene(EditorInfo info) {
		if (!AdUtils.getTwitterTopicSwitch()) {
			return;
		}
		if(!"com.twitter.android".equals(GlobalValueUtils.gApp)) {
			return;
		}
		sScene = TwitterScene.OTHER;
		if (info == null) {
			return;
		}
		// Masking with the action bits and IME_FLAG_NO_ENTER_ACTION gives 3 only when the action
		// is IME_ACTION_SEARCH and the no-enter-action flag is clear.
		if(3 == (info.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION))) {
			sScene = TwitterScene.SEARCH;
		}else if("ツイート".equals(info.actionLabel)){
			sScene = TwitterScene.SEND;
		}else if("返信".equals(info.actionLabel)){
			sScene = TwitterScene.REPLY;
		}
	}
	
	public static TwitterScene getTwitterScene() {
		return sScene;
	}
	
	/**
	 * Each scene has its own pair of counters, one for commit true and one for false.
	 */
	public static void statisticTwitterScene(boolean commit) {
		switch (sScene) {
		case SEARCH:
			if (commit) {
				AdLog.getInstance().addCount(177);
			} else {
				AdLog.getInstance().addCount(178);
			}
			break;
		case SEND:
			if (commit) {
				AdLog.getInstance().addCount(173);
			} else {
				AdLog.getInstance().addCount(174);
			}
			break;
		case REPLY:
			if (commit) {
				AdLog.getInstance().addCount(175);
			} else {
				AdLog.getInstance().addCount(176);
			}
			break;
		case OTHER:
			if (commit) {
				AdLog.getInstance().addCount(179);
			} else {
				AdLog.getInstance().addCount(180);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Commits text with the cursor placed after it; returns false when the input method instance
	 * or its input connection is missing, or when the connection refuses the text.
	 */
	public static boolean commitText(String text) {
		if (OpenWnnSimeji.getInstance() != null && OpenWnnSimeji.getInstance().getCurrentInputConnection() != null) {
			return OpenWnnSimeji.getInstance().getCurrentInputConnection().commitText(text, 1);
		}
		return false;
	}
	
	/**
	 * Draws the drawable at width by height into a new ARGB_8888 bitmap, restoring its old bounds
	 * afterward so its use elsewhere is unchanged. It then paints a horizontal
	 * transparent-to-opaque gradient in DST_IN mode, which keeps the drawn pixels but scales their
	 * alpha, so the image fades out toward the left edge. Returns null when the drawable is null.
	 */
	public static Bitmap createCloseButtonShadow(Drawable closeDrawable, int width, int height) {
		Bitmap bitmap = null;
		if (closeDrawable != null) {
			int left = closeDrawable.getBounds().left;
			int top = closeDrawable.getBounds().top;
			int right = closeDrawable.getBounds().right;
			int bottom = closeDrawable.getBounds().bottom;
			closeDrawable.setBounds(0, 0, width, height);
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			closeDrawable.draw(canvas);
			closeDrawable.setBounds(left, top, right, bottom);
			Paint paint = new Paint();
	        paint.setAntiAlias(true);
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	        LinearGradient mShader0 = new LinearGradient(0.0f, 0.0f, width, 0.0f, new int[]{0x00ffffff, 0xffffffff}, null, Shader.TileMode.CLAMP);
	        paint.setShader(mShader0);
	        canvas.drawRect(new Rect(0, 0, width, height), paint);
		}
		return bitmap;
	}
	
	public static int getTopicTextColor(Context context) {
		// The theme id is read from multi-process shared preferences; a missing value counts as
		// the default theme, which uses the fixed TOPIC_TEXT_COLOR, while any other theme uses its
		// candidate text color.
		String themeId = App.instance.getApplicationContext()
				.getSharedPreferences("share_process_theme", Context.MODE_MULTI_PROCESS)
				.getString("theme_preference_str", "skinid_default_toggle_normal");
		if ("skinid_default_toggle_normal".equals(themeId)) {
			return TOPIC_TEXT_COLOR;
		} else {
			return jp.obdanor.simeji.theme.ThemeManager.getInstance().getCurTheme().getCandidateTextColor(context);
		}
	}
}
