/*
 * Base fragment for skin-store screens: it builds a root view that can wrap subclass content with
 * a top bar and with progress and network-error overlays, and starts the first data load from
 * onResume. Subclasses opt into each piece through useTopBar, useProgressView and useNetErrorView,
 * and supply content and fetching through onCreateContentView and loadData. It also routes skin
 * and category clicks to detail, custom-skin and more screens. It runs the wallpaper flow too:
 * pick an image, resolve it to a file through MediaStore or a background stream copy, launch a
 * crop activity, then decode the result into cache images, with SkinManager.picPath carrying the
 * chosen path from startCropTools to getPhoto.
 */
package jp.obdanor.simeji.skin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.ImageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import jp.obdanor.simeji.ad.core.AdMainProvider;
import jp.obdanor.simeji.home.skin.LocalSkinDetailActivity;
import jp.obdanor.simeji.home.skin.MoreSkinActivity;
import jp.obdanor.simeji.home.skin.SkinDetailActivity;
import jp.obdanor.simeji.imagepicker.ImagePickerActivity;
import jp.obdanor.simeji.media.gallery.SimejiGalleryActivity;
import jp.obdanor.simeji.newsetting.SettingTopView;
import jp.obdanor.simeji.redmark.ExtProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.skin.entity.Category;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.util.IoUtils;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.SimejiRunnable.Listener;
import jp.obdanor.simeji.util.SimejiThemeUtils;
import jp.obdanor.simeji.util.UserLogIntent;
import jp.obdanor.simeji.widget.SimejiSkinItemView;

/**
 * Listener receives SimejiRunnable callbacks registered per URL, and the adapter interface
 * receives skin, apply and more clicks; the base versions either navigate or do nothing.
 */
abstract public class SkinStoreFragment extends Fragment implements Listener,
			SkinStoreAdapter.OnAdapterViewClickLisister{
		private static final String TAG = "SimejiFragment";
		/**
		 * Holds the inner container of the layout that has a top bar and overlays; content is
		 * inserted into it rather than into the root.
		 */
		private ViewGroup contaner;
		/**
		 * Left as a stub until the error view is first shown, so the error layout is inflated only
		 * when needed.
		 */
		private ViewStub networkErrorStub;
		private SettingTopView topbar;
		private View progressView;
		/**
		 * Subclasses set this once content exists; loadData then skips showing the progress
		 * overlay on reloads.
		 */
		protected boolean mHasData = false;
		protected View mAdView;
		protected AdMainProvider mAdProvider;
		/**
		 * Static, so it is shared by every instance; the first fragment resumed after it is set
		 * consumes it and clears it.
		 */
		static boolean isMoreFragment = false;

		//首次打开可以加载首次的数据
		protected boolean hadLoadData = false;

		/**
		 * Final, so subclasses shape their view only through the use* switches,
		 * onCreateContentView and onCreateViewFinished.
		 */
		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			 hadLoadData= false;
				Logging.D(TAG, getClass().getName() + " onCreateView");
				View view = getView( inflater, container, savedInstanceState);
				onCreateViewFinished(view);
				// Consuming every touch on the root stops touches from passing through to views
				// that lie underneath this fragment's view.
				view.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				return view;
		}
		public SettingTopView getTopbar() {
			return topbar;
		}

		/**
		 * Picks one of four layouts from useTopBar and whether either overlay is wanted; when
		 * neither is, the bare content view is returned without a wrapper.
		 */
		private View getView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view;
			if(useTopBar()) {
				if(useNetErrorView() || useProgressView()) {
					View rootview = inflater.inflate(R.layout.skinstore_progress_networkerror, null);
					view = rootview;
					initTopBar(view);
					initNetProgressView(view);
					contaner = (ViewGroup) rootview.findViewById(R.id.container);
					View contentView = onCreateContentView(inflater, container, savedInstanceState);
					// Index 0 places content first among the container's children, so the progress
					// and error views drawn after it sit on top.
					contaner.addView(contentView, 0);
				} else {
					RelativeLayout rootview = (RelativeLayout) inflater.inflate(R.layout.skinstore_topbar, null);
					view = rootview;
					initTopBar(view);
					View contentView = onCreateContentView(inflater, container, savedInstanceState);
					// Without overlays, the content fills the space below the top bar through a
					// BELOW rule on the bar's id.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					lp.addRule(RelativeLayout.BELOW, R.id.topbar);
					rootview.addView(contentView, lp);
				}
			} else {
				if(useNetErrorView() || useProgressView()) {
					FrameLayout rootview = (FrameLayout) inflater.inflate(R.layout.skinstore_progress_networkerror_notopbar, null);
					view = rootview;
					initNetProgressView(view);
					View contentView = onCreateContentView(inflater, container, savedInstanceState);
					rootview.addView(contentView, 0);
				} else {
					view = onCreateContentView(inflater, container, savedInstanceState);
				}
			}
			return view;
		}

		private void initTopBar(View view) {
			topbar = (SettingTopView)view.findViewById(R.id.topbar);
			topbar.setVisibility(View.VISIBLE);
			topbar.setBg(R.color.skinstore_topbar_bg);
			topbar.setImageResource(R.drawable.setting_actionbar_arrow_back);
			topbar.findViewById(R.id.setting_title_back).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTopbarClick();
				}
			});
		}
		
		public void setTopBarBg(int bgId) {
			if (topbar != null) {
				topbar.setBg(bgId);
			}
		}

		private void initNetProgressView(View view) {
			networkErrorStub = (ViewStub)view.findViewById(R.id.network_error_vs);
			progressView = view.findViewById(R.id.progressview);
			// Not clickable, so the spinner does not absorb taps itself, while the root still
			// swallows all touches.
			progressView.setClickable(false);
		}

		@Override
		public void onResume() {
			super.onResume();
			// The first resume after view creation always loads; later resumes reload only when
			// isMoreFragment was set.
			if( !hadLoadData ){
				hadLoadData= true;
				loadData();
			}else{
				if(isMoreFragment){
					isMoreFragment= false;
					loadData();
				}
			}
			
		}

		
		protected void onCreateViewFinished(View view) {
			
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Logging.D(TAG, getClass().getName() + " onCreate");
		}

		@Override
		public void onDetach() {
			super.onDetach();
			// Hiding both overlays on detach and destroy keeps a spinner or error view from
			// showing when the fragment comes back.
			setProgressViewVisibility(View.GONE);
			setNetworkErrorViewVisibility(View.GONE);
			Logging.D(TAG, getClass().getName() + " onDetach");
		}

		@Override
		public void onDestroy() {
			setProgressViewVisibility(View.GONE);
			setNetworkErrorViewVisibility(View.GONE);
			super.onDestroy();
			Logging.D(TAG, getClass().getName() + " onDestroy");
		}

		/**
		 * Returns the application context, falling back to App.instance when the fragment is not
		 * attached, so callers get a non-activity context either way.
		 */
		protected Context getContext() {
			Context context ;
			Activity activity = getActivity();
			if(activity != null) {
				context = activity.getApplicationContext();
			} else {
				context = App.instance.getApplicationContext();
			}
			return context;
		}
		
		/**
		 * Does nothing when the subclass did not enable the overlay or its view was never built;
		 * showing progress also hides the error view, and since the GONE branch calls nothing
		 * else, the two setters cannot recurse.
		 */
		public void setProgressViewVisibility(int visibility) {
			if(!useProgressView() || progressView == null ) {
				return;
			}
			Logging.V(TAG , getClass().getName() + "  setProgressViewVisibility " + visibility);
			if(visibility == View.VISIBLE) {
				progressView.setVisibility(View.VISIBLE);
				setNetworkErrorViewVisibility(View.GONE);
			} else {
				progressView.setVisibility(View.GONE);
			}
		}

		public void setNetworkErrorViewVisibility(int visibility) {
			if(!useNetErrorView() || networkErrorStub == null) {
				return;
			}
			if(visibility == View.VISIBLE) {
				setProgressViewVisibility(View.GONE);
				// Making the stub visible inflates the error layout the first time, which is why
				// the refresh button can be found only after this call.
				networkErrorStub.setVisibility(View.VISIBLE);
				// This is the fragment's no-argument root view, not the private three-argument
				// builder; refresh just calls loadData again, which shows the progress view and so
				// hides this one.
				Button refreshView = (Button) getView().findViewById(R.id.refresh);
				refreshView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						loadData();
					}
				});
			} else {
				networkErrorStub.setVisibility(visibility);
			}
		}

		/**
		 * Subclasses override this to provide the content placed inside whatever wrapper getView
		 * chose.
		 */
		public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		/**
		 * Base step for subclasses to call before fetching: the spinner appears only on the first
		 * load, while mHasData is false.
		 */
		protected  void loadData() {
			if(useProgressView() && !mHasData) {
				setProgressViewVisibility(View.VISIBLE);
			}
		}

		protected boolean useProgressView() {
			return false;
		}

		protected boolean useNetErrorView() {
			return false;
		}
		
		protected boolean useTopBar() {
			return true;
		}

		protected  void setTopbar(int iconId, String title) {
			if(useTopBar() && topbar != null) {
				topbar.setIcon(iconId);
				topbar.setTitle(title);
			}
		}
		
		protected  void setTopbarClick(OnClickListener listener) {
			if(useTopBar() && topbar != null) {
				topbar.setOnClickListener(listener);
			}
		}

		/**
		 * Callbacks are keyed by URL in SimejiRunnable, so registering again for the same URL goes
		 * through that map.
		 */
		public void registerCallback( String url, Listener listener) {
			SimejiRunnable.registerCallback(url, listener);
		}


		public void unRegisterCallback(String url) {
			SimejiRunnable.unRegisterCallback(url);
		}

		@Override
		public void onPreRun(final String url){
		}
		@Override
		public void onPostRun(final String url, final Object result){
		}
		@Override
		public void onClickSkin(Skin skin) {
			// An APK skin that is not yet set up is handed to its external app by
			// isInvalidApkSkin, and the click stops there.
			if( skin == null || isInvalidApkSkin( skin )){
				return;
			}
			isInvalidApkSkin(skin);
			// A skin with displayType 1 and no icon URL stands for the custom-skin entry: it opens
			// the editor, counts the click and clears the my-box red point.
			if(skin.displayType == 1 && skin.iconURL == null ) {
				// custom skin
				CustomSkinActivity.startCustomSkin(getActivity(), null, null);
				UserLog.addCount(getActivity(), 1050);
				//自定义皮膚，點擊清掉小紅點
				SimejiPreference.saveBooleanInMulti(App.instance, "key_v8.7_my_box_category", false);
				RedPointData redPointData = ExtProcessRedPointManager.getInstance().getRedPointData("id_settings_skin_mybox_mybox");
				if (redPointData != null && redPointData.reallyShow) {
					ExtProcessRedPointManager.getInstance().saveRedPointsChange(App.instance, "id_settings_skin_mybox_mybox", false);
				}
			} else {
				// jumptype 1 opens the local detail screen and any other value except 0 does
				// nothing; for a remote skin with children, the first child id replaces the skin's
				// id before the screen opens.
				if(skin.jumptype == 1) {
					if(!skin.isLocal() && skin.childIds != null && skin.childIds.length > 0) {
						skin.id = skin.childIds[0];
					}
					// Started through the activity, not the fragment, so the result with code
					// 40001 is delivered to the activity's onActivityResult.
					getActivity().startActivityForResult(LocalSkinDetailActivity.newIntent(getActivity(), skin), LOCAL_SKIN_DETAIL_ACTIVITY_REQUEST);
				} else if(skin.jumptype == 0) {
					startActivity(SkinDetailActivity.newIntent(getActivity(), skin));
				}
			}
		}
		
		/**
		 * Returns true only for an APK skin whose package, looked up by skin.note, fails the
		 * contract check; in that case the external app has already been opened as a side effect.
		 */
		protected boolean isInvalidApkSkin(Skin skin) {
			boolean isinvildapkskin = false;
			if( skin.isApk()){
				Context extApkContext = SimejiThemeUtils.getExtApkContext(getContext(), skin.note);
				boolean hasContracted = SkinManager.checkHasContracted(skin.note, extApkContext);
				Logging.D(TAG, "has contracted " + Boolean.toString(hasContracted));
				if( !hasContracted ){	
					//跳转去皮膚包打开
					SkinManager.openExtApp(getContext(), skin.note);
					isinvildapkskin = true;
				}
			}
			return isinvildapkskin;
		}
		
		public static final int LOCAL_SKIN_DETAIL_ACTIVITY_REQUEST = 40001;
		@Override
		public void onClickMore(Category category) {
			// Only categoryType 5 sends log 774 before the more screen opens; other categories
			// open it without logging.
			if (category.categoryType == 5) {//点击更多时的日志
				UserLogIntent.sendUserLogItentByBroadcast(App.instance, 774);
			}
			startActivity(MoreSkinActivity.newIntent(getActivity(), category));
		}

		@Override
		public void onClickApply(Skin skin, SimejiSkinItemView itemView) {
		}

		public void onTopbarClick() {
			finish();
		}

		public void finish() {
			if(getActivity() != null) {
				getActivity().onBackPressed();
			}
		}
		
	    public void onNewIntent(Bundle data){
	    }


//		------------------------------------
//		change wallpaper
//		------------------------------------

		public void pickPicture( Skin skin, int request) {
			// If the image picker cannot be launched, for example because the start call throws,
			// the gallery activity is used with the same request code.
			try {
				startActivityForResult(ImagePickerActivity.newIntent(), request);
			} catch (Exception e) {
				startActivityForResult(SimejiGalleryActivity.newIntent(), request);
			}
		}

		/**
		 * Returns false when no bitmap could be recovered from the result; otherwise the bitmap is
		 * saved under both cache names through SkinManager.
		 */
		protected boolean crop(int requestCode, Intent data) {
			Bitmap bitmap = getPhoto(requestCode, data);
			if(bitmap == null) {
				return false;
			}
			// 並且直接保存到sdcard上
			SkinManager.getInstance().saveCachePic(bitmap, CACHE_PIC_NAME_P, CACHE_PIC_NAME_L);
			return true;
		}

		/**
		 * Tries three sources in order: a bitmap in the result's data extra, then the file at
		 * SkinManager's temp URI for this request code, and, only when the result intent is null,
		 * the path stored by startCropTools.
		 */
		private Bitmap getPhoto(int requestCode, Intent data) {
			String picPath = null;
			Bitmap bitmap = null;
			if (data != null) {
				Bundle extras = data.getExtras();

				if (extras != null) {
					bitmap = (Bitmap) extras.get("data");

					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					if (bitmap != null) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100,
								byteArrayOutputStream);
					}
				}
				
				if (bitmap == null) {
					Uri saveTo = SkinManager.getInstance().getTempUri(requestCode);
					if (saveTo != null) {
						bitmap = BitmapFactory.decodeFile(saveTo.getPath());
					}
				}
			} else {
				if (SkinManager.picPath != null) {
					picPath = SkinManager.picPath;
					BitmapFactory.Options opts = new BitmapFactory.Options();
					if (requestCode == 2) {
						opts.outWidth = SkinManager.PORT_WIDTH;
						opts.outHeight = SkinManager.PORT_HEIGHT;
					} else if (requestCode == 3) {
						opts.outWidth = SkinManager.LAND_WIDTH;
						opts.outHeight = SkinManager.LAND_HEIGHT;
					}
					// The required size is saved before decoding because the bounds-only decode
					// overwrites outWidth and outHeight with the file's real size; for request
					// codes other than 2 and 3 they stay zero and the image is decoded at full
					// size.
					int reqWidth = opts.outWidth;
					int reqHeight = opts.outHeight;
					if (reqWidth > 0 && reqHeight > 0) {
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(picPath, opts);
						int sample = 1;
						// Doubles the sample size while the halved image still covers the required
						// size; for a 2880x1800 file and a 720x400 target, sample goes 1, 2, 4 and
						// stops since 2880/8 is below 720, so the file decodes at 720x450.
						while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
							sample *= 2;
						}
						opts.inSampleSize = sample;
						opts.inJustDecodeBounds = false;
					}
					bitmap = BitmapFactory.decodeFile(picPath, opts);
				}
			}
			// Cleared on every call so a later result cannot reuse a stale path.
			SkinManager.picPath = null;
			return bitmap;
		}

		/**
		 * Saves the picked image under the _p cache name when isAdjust is true and _l otherwise,
		 * then makes sure the other cache name has an image too before turning the skin into a new
		 * unnamed custom skin.
		 */
		protected void doPickPictureProcess(int requestCode, boolean isAdjust, Intent data, Skin skin) {
			/**
			 * 若取消Crop操作 则不進行保存圖片操作
			 */
			Bitmap bitmap = getPhoto(requestCode, data);
			if(bitmap == null || skin == null) {
				return;
			}

			/**
			 * 保存背景圖片
			 */
			File dir = ExternalStrageUtil.createSkinDir();
			String customSkinPath = dir.getAbsolutePath();
			ImageUtil.savePhotoToSDCard(bitmap, customSkinPath,
					isAdjust ? CACHE_PIC_NAME_P : CACHE_PIC_NAME_L);

			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			
			/**
			 * 生成一个新的皮膚
			 */
			String off = customSkinPath + File.separator + ( isAdjust ? CACHE_PIC_NAME_L : CACHE_PIC_NAME_P);
			
			String note = null;

			String extPath = skin.name + File.separator + ( isAdjust ? "land.png" : "port.png");
			
			// When the skin's own folder holds the other image, it is copied into off and the skin
			// name is kept as the note; failing that, if the other cache image is missing, the
			// image just saved is copied there so both exist.
			if (SkinManager.isFileExist(extPath)) {
				SkinManager.copy(customSkinPath + File.separator + extPath, off);
				note = skin.name;
			} else if (!SkinManager.isFileExist(isAdjust ? CACHE_PIC_NAME_L : CACHE_PIC_NAME_P)){
				SkinManager.copy(customSkinPath + File.separator + ( isAdjust  ? CACHE_PIC_NAME_P : CACHE_PIC_NAME_L), off);
			}

			// A millisecond timestamp becomes the new name, and land and port are cleared so the
			// skin no longer points at its old images.
			String name = String.valueOf(System.currentTimeMillis());

			skin.name = name;
			skin.note = note;
			skin.land = null;
			skin.port = null;
		}


		private static final String CACHE_PIC_NAME_P = "cache_pic_p.png";
		private static final String CACHE_PIC_NAME_L = "cache_pic_l.png";
		/**
		 * Turns a picked content URI into a file path and URI for cropping; a null data string
		 * ends it at once, and a failed query on a URI from another source returns without any
		 * message.
		 */
		protected void cropPicture(int requestCode, Intent data) {
			String path = data.getDataString();
			if (path == null) {
				return;
			}
		
			String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
			Activity activity = getActivity();
			ContentResolver resolver = activity.getContentResolver();
			Uri uri = Uri.parse(path);
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri, projection, null, null, null);
			} catch (Exception e) {
			}
		
			if (cursor == null) {
				if( isGooglePhotosUri(uri)){
					String decodedPath = path.substring( path.lastIndexOf("content"), path.length());
					decodedPath = URLDecoder.decode(decodedPath);
					if( !uri.getLastPathSegment().matches("[0-9]*")){
						decodedPath = decodedPath.substring( 0, decodedPath.lastIndexOf("/"));
					}
		
					int index = decodedPath.lastIndexOf("/ACTUAL");
					if( index > 0 ){
						decodedPath = decodedPath.substring( 0, index);
					}
		
					uri = Uri.parse(decodedPath);
					try {
						cursor = resolver.query(uri, projection, null, null, null);
					} catch (Exception e) {
						showDialog(getString(R.string.preference_my_skin_no_selected_image_found));
						return;
					}
				}else{
					return;
				}
			}
		
			// Still no cursor after the second query, so the image is copied through a stream
			// instead of read from a file.
			if (cursor == null) {
				// 如果是谷歌照片集上
				processOtherImage(requestCode, path);
				return;
			}
		
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int indexId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			String picPath = null;
			// An empty cursor is closed and the flow still reaches startCropTools, with a null
			// path and the original URI.
			if (!cursor.moveToFirst()) {
				cursor.close();
			} else {
				picPath = cursor.getString(index);
				if (picPath == null) {
					// 如果是谷歌照片集上
					processOtherImage(requestCode, path);
					cursor.close();
					return;
				}
				long _id = cursor.getLong(indexId);
				cursor.close();
		
				File file = new File(picPath);
				// When the recorded file is gone, the thumbnail row for the same image id is
				// tried; a missing thumbnail file shows an error, while a missing row leaves the
				// original path in place.
				if( !file.exists() ){
					String[] evilStoreColumn = new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
					Cursor evilCursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, evilStoreColumn,
							MediaStore.Images.Thumbnails.IMAGE_ID + " = ?",
							new String[]{String.valueOf(_id)}, null);
					if (evilCursor != null && evilCursor.moveToFirst()) {
						picPath = evilCursor.getString(evilCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
						File evilFile = new File(picPath);
						evilCursor.close();
						if ( !evilFile.exists()) {
							// 如果媒體發生問題，俺們會報錯
							showDialog(getString(R.string.preference_my_skin_no_selected_image_found));
							return;
						} else {
							Uri evilUri = Uri.fromFile(evilFile);
							uri = evilUri;
						}
					} else if (evilCursor != null) {
						evilCursor.close();
					}
				}
			}
			startCropTools(requestCode, picPath, uri);
		}

		/**
		 * Matches by authority prefix, so a null URI or an empty authority gives false.
		 */
		private boolean isGooglePhotosUri(Uri uri) {
		    if (uri != null) {
		        final String authority = uri.getAuthority();
		        if (!TextUtils.isEmpty(authority)) {
		        	return authority.startsWith("com.google.android.apps.photos.content");
		        }
		    }
		    return false;
		}

		/**
		 * Stores the path in SkinManager.picPath so getPhoto can decode it when the crop result
		 * has no intent; if starting fails, a URI-only crop intent is tried, and a second failure
		 * is ignored.
		 */
		final void startCropTools(int requestCode, String picPath, Uri uri) {
			Context context = getContext();
			SkinManager instance = SkinManager.getInstance();
			Intent intent = instance.getCropIntent(context, requestCode, picPath, uri);
			SkinManager.picPath = picPath;
			try {
				startActivityForResult(intent, requestCode);
			} catch (Exception e) {
				// 为了防止某些系统没有裁切包,于是换个参数重新请求
				intent = instance.getCropIntent(context, requestCode, uri);
				try {
					startActivityForResult(intent, requestCode);
				} catch (Exception e2) {
				}
			}
		}

		/**
		 * Only paths starting with the checked content prefix are handled; any other path returns
		 * without feedback.
		 */
		private void processOtherImage(final int requestCode, String path) {
			if (path != null && path.startsWith("content://com.google.android")) {
				final ProgressDialog progressDialog = new ProgressDialog(getActivity());
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				progressDialog.setOwnerActivity(getActivity());
				progressDialog.show();
				progressDialog.setMessage(getString(R.string.skin_crop_loading_img));

				// 在子线程中把图片保存进文件，再进行裁切
				final String dataString = path;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs off the UI thread because reading a remote content stream can
						// block; if the fragment has detached by the time it finishes, nothing
						// more is done.
						File file = savePicasaImage(dataString);
						final Activity activity = getActivity();
						if (activity == null) {
							return;
						}

						if (file != null) {
							final Uri uri = Uri.fromFile(file);
							// The copy's path is stored in the shared picPath as well as passed
							// on, the same as startCropTools does.
							final String imgPath = SkinManager.picPath = file.getAbsolutePath();
							
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									progressDialog.dismiss();
									startCropTools(requestCode, imgPath, uri);
								}
							});
						} else {
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									progressDialog.dismiss();
									showDialog(getString(R.string.preference_my_skin_no_selected_image_found));
								}
							});

						}
					}
				}).start();
			}
		}

		/**
		 * Writes to the skin temp directory when external storage is mounted and to the app cache
		 * otherwise; the fixed file name means each call overwrites the previous copy.
		 */
		final File savePicasaImage(String path) {
			File file = null;
			File rootPath = null;
			
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				rootPath = ExternalStrageUtil.createSkinTmpDir();
			} else {
				rootPath = getActivity().getCacheDir();
			}
			File caputerPath = new File(rootPath, "picasa_cache.jpg");
			InputStream is = null;
			OutputStream os = null;
			try {
				String  orgPath;
				orgPath = path;
				is = getActivity().getContentResolver().openInputStream(Uri.parse(orgPath));
		
				os = new FileOutputStream(caputerPath);
				byte[] buffer = new byte[8192];
				int length;
		
				// Copies in 8192-byte chunks until read returns -1; any exception, including a
				// null stream from the resolver, leaves file null so the caller shows the
				// not-found dialog.
				while ((length = is.read(buffer, 0, 8192)) != -1) {
					os.write(buffer, 0, length);
				}
		
				os.close();
				is.close();
				file = caputerPath;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// The streams are closed again here so they are released even when the copy throws
				// partway.
				IoUtils.closeStream(os);
				IoUtils.closeStream(is);
			}
			return file;
		}
		public void onBackPressed() {
		
		}

		/**
		 * Shows a message dialog with only an OK button through the child fragment manager, so it
		 * is tied to this fragment's lifecycle.
		 */
		protected void showDialog(String msg) {
			SettingMyskinPopupDialogFragment dialogFragment = new SettingMyskinPopupDialogFragment();
			dialogFragment.setStyle(0, R.style.dialogNoTitleDialogInstructionClose);
			Bundle bundle = new Bundle();
			bundle.putString("YESNO_DIALOG_FRAGMENT_TITLE", msg);
			bundle.putBoolean("YESNO_DIALOG_SHOW_YES_BUTTON", true);
			bundle.putBoolean("YESNO_DIALOG_SHOW_NO_BUTTON", false);
			bundle.putString("YESNO_DIALOG_YES_BUTTON_TITLE", "ok");
			dialogFragment.setArguments(bundle);
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.add(dialogFragment, "simeji_dialog_fragment");
			ft.commit();
		}
}
