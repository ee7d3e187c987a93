/*
 * Shares an image and text with one chosen app, picked by package name. findClient asks the
 * PackageManager for activities accepting ACTION_SEND of image/jpeg, keeps those whose package or
 * activity name contains the tag, and builds a chooser from them. When nothing matches, Twitter
 * falls back to a web intent URL and the other apps show a toast. Instagram images are first
 * padded onto a square white canvas and saved next to the original.
 */
package jp.obdanor.simeji.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import com.talrabex.android.input.simeji.util.ImageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareSNSUtil {

	private static final String PACKAGE_TWITTER = "com.twitter.android";
	private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
	private static final String PACKAGE_INSTAGRAM = "com.instagram.android";
	private static final String PACKAGE_LINE = "naver.line.android";
	/**
	 * shareTwitter appends "&text=" and the encoded text to this base.
	 */
	private static final String BROWSER_URL = "https://twitter.com/intent/tweet?related=Simeji&tw_p=tweetbutton";


	/**
	 * Always starts an activity: the client chooser, or else the browser URL.
	 * FLAG_ACTIVITY_NEW_TASK is added because context may not be an Activity.
	 */
	public static void shareTwitter(Context context, String imgPath, String text) {
		Intent intent = findClient(context, ShareSNSUtil.PACKAGE_TWITTER, imgPath, text);
		if (intent == null) {
			// Uri.encode escapes the text, e.g. "a b" becomes "a%20b".
			Uri uri = Uri.parse(BROWSER_URL + "&text=" + Uri.encode(text));
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	public static void shareFacebook(Context context, String imgPath, String text) {
		Intent intent = findClient(context, ShareSNSUtil.PACKAGE_FACEBOOK, imgPath, text);

		if (intent == null) {
			Toast.makeText(context, R.string.share_no_app, Toast.LENGTH_LONG).show();
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	//line
	public static void shareLine(Context context, String imgPath, String text) {

		Intent intent = findClient(context, ShareSNSUtil.PACKAGE_LINE, imgPath, text);
		if (intent == null) {
			Toast.makeText(context, R.string.share_no_app, Toast.LENGTH_LONG).show();
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void shareInstgram(Context context, String imgPath, String text) {
		Intent intent = findClient(context, ShareSNSUtil.PACKAGE_INSTAGRAM, imgPath, text);
		if (intent == null) {
			Toast.makeText(context, R.string.share_no_app, Toast.LENGTH_LONG).show();
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}


	/**
	 * The tag is matched as a substring of the lower-cased package name and activity class name.
	 * Returns null when no app handles image/jpeg or none matches.
	 */
	public static Intent findClient(Context context, String tag, String imgPath, String text) {
		List theIntents = new ArrayList();
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(
				share, 0);

		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(Intent.ACTION_SEND);
				targetedShare.setType("image/jpeg");
				if (info.activityInfo.packageName.toLowerCase().contains(tag) ||
						info.activityInfo.name.toLowerCase().contains(tag)) {
					targetedShare.putExtra(Intent.EXTRA_TEXT, text);
					// With no image path, the share is text only and typed text/plain.
					if (imgPath == null || imgPath.equals("")) {
						targetedShare.setType("text/plain");
					} else {
						String parsePath = imgPath;
						// 画像をandroidでそのまま(正方形になってないの場合)でinstagramに送信する時、強制的に正方形の画像にする
						if (PACKAGE_INSTAGRAM.equals(tag)) {
							parsePath = processInstagram(imgPath);
						}
						File imgFile = new File(parsePath);
						// If the file is missing, the Intent keeps the image/jpeg type but carries
						// only the text.
						if (imgFile != null && imgFile.exists() && imgFile.isFile()) {
							//Uri を変更
							targetedShare.setType("image/jpg");
							targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
						}
					}

					// Pins each Intent to its package so the chooser offers only matched apps.
					targetedShare.setPackage(info.activityInfo.packageName);
					theIntents.add(targetedShare);
				}
			}
			// The first matched Intent becomes the chooser target and the rest go in
			// EXTRA_INITIAL_INTENTS, so each match is listed once.
			if (theIntents != null && theIntents.size() > 0) {
				// Then show the title and pick your app
				Intent theChoice = Intent
						.createChooser(
								(Intent) theIntents.remove(0),
								"Select twitter client to share");
				theChoice.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) theIntents
						.toArray(new Parcelable[] {}));

				return theChoice;
			}
		}
		return null;
	}


	/**
	 * Draws the image on a white square whose side is the larger of width and height, at x 0 and
	 * centred vertically: 800×600 gives 800×800 with the image at y (800-600)/2 = 100. The result
	 * is saved and its path returned, e.g. "/sdcard/a.jpg" becomes "/sdcard/a_instagram.jpg". If
	 * decoding fails, imgPath is returned unchanged.
	 */
	public static String processInstagram(String imgPath) {
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
		if (bitmap == null) {
			return imgPath;
		}
		int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
		Bitmap modifyImg = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(modifyImg);
		c.drawARGB(0xff, 0xff, 0xff, 0xff);
		c.drawBitmap(bitmap, 0, (size - bitmap.getHeight()) / 2, new Paint());
		imgPath = imgPath.replace(".", "_instagram.");
		ImageUtil.savePhotoToSDCard(modifyImg, imgPath);
		return imgPath;
	}
}
