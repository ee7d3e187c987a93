/*
 * Lets the user pick one image from the device's media store and returns its content URI as the
 * activity result. onCreate builds the views and starts LoadAlbumsThread, which reads every image
 * row newest first into mImagelist and groups them by folder into mAlbumList. When the thread is
 * done it posts MSG_REFRESH_IMAGES to mHandler, and on the main thread initHomeImageView fills the
 * home list and attaches the two-page pager (home images, albums). Opening an album swaps the
 * pager for a grid of that folder's images. The shared static mCurrentMode decides what Back does.
 */
package jp.obdanor.simeji.imagepicker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.App;
import com.talrabex.android.input.simeji.util.UserLog;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.newsetting.SettingTopView;

public class ImagePickerActivity extends BaseWonderFragmentActivity implements OnClickListener,
        OnItemClickListener {
    private static final String TAG = "ImagePickerActivity";

    public static final String EXTRA_RETURN_DIRECTLY = "ImagePicker.ReturnDirectly";
    private static final int MSG_REFRESH_IMAGES = 1;

    /**
     * Read from the CALL_TYPE_PICK_MODE extra in onCreate and stays -1 when the extra is absent.
     */
    private int callType = -1;
    /**
     * When true, onDestroy clears the shared ImageSelectionManager state. The CLEAR_STATUS extra
     * defaults to true.
     */
    private boolean mClearStatus = false;
    Context mContext;

    public static final String CALL_TYPE_PICK_MODE = "call_type_pick";
    public static final String IS_PICK_MODE = "is_pick_mode";

    public static final String CLEAR_STATUS = "clear_status";

    private SettingTopView mTopBar;
    ViewPager mViewPager;

    private View mAlbumsPagerBar;
    private AlbumsPagerAdapter mAlbumsPagerAdapter;

    ImageView mBtnImages, mBtnAlbums;

    private ImageSelectionManager mPhotoManager;

    /**
     * Static, so a setExit(true) made while this screen is in the background makes the next
     * onStart finish it.
     */
    private static boolean isExit = false;
    private static boolean nextAble = false;

    /**
     * Every readable image, filled by the loader thread. Each item's type equals the type of its
     * album, not that album's position in mAlbumList.
     */
    List<ImageItem> mImagelist = new ArrayList<ImageItem>();
    /**
     * Albums in display order: pinned folders come first, then the other folders in the order they
     * were first seen.
     */
    List<AlbumItem> mAlbumList = new ArrayList<AlbumItem>();

    /**
     * Subset of mImagelist whose type is in mHomeImageTypeList, rebuilt by initHomeImageView and
     * exposed through getHomeImages.
     */
    private List<ImageItem> mHomeImagelist = new ArrayList<ImageItem>();

    // type list that included in mHomeImagelist
    List<Integer> mHomeImageTypeList = new ArrayList<Integer>();

    private LoadAlbumsThread mLoadAlbumsThread;

    private GridView mAlbumImagesView = null;
    private LayoutInflater inflater = null;
    private ProgressDialog mLoadingDialog = null;
    private LinearLayout.LayoutParams lp;
    private AsyncBitmapLoader mAsyncBitmapLoader;

    public static final int FORMAT_JPG = 0;
    public static final int FORMAT_PNG = 1;
    public static final int FORMAT_BMP = 2;
    public static final int LOAD_ERROR = 3;

    public static final int LOAD_IMAGE_NUMBER = 20;

    public static final int BUFFER_IMAGE_NUMBER = 50;

    final static String mDcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    final static String mCustomPath;

    static {
        // Drops the last character of the custom root path. If that path ends with a slash, the
        // loader's lastIndexOf("/") then yields the folder's own name and not an empty string.
        mCustomPath = Directories.getCustomRootPath().substring(0, Directories.getCustomRootPath().length() - 1);
    }

    /**
     * Static and volatile, so it is shared by all instances and written from the button, pager and
     * back handlers.
     */
    static volatile ListMode mCurrentMode = ListMode.None;

    public static Intent newIntent() {
        Intent intent = new Intent(App.instance, ImagePickerActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing picker on the task's back stack and closes
        // any activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callType = getIntent().getIntExtra(CALL_TYPE_PICK_MODE, -1);
        // Defaults to true, so the selection is cleared on destroy unless the caller asks
        // otherwise.
        mClearStatus = getIntent().getBooleanExtra(CLEAR_STATUS, true);
        setContentView(R.layout.albums_activity);
        mContext = this;
        mPhotoManager = ImageSelectionManager.getSingleton();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAsyncBitmapLoader = AsyncBitmapLoader.getInstance(this);

        // Must run before the loader starts, because the refresh message handled by mHandler uses
        // mViewPager and mAlbumsPagerBar.
        findview();
        getWidth();
        mLoadAlbumsThread = new LoadAlbumsThread(this);
        mLoadAlbumsThread.start();

        // The dialog is dismissed by initHomeImageView or by the first-bitmap callback, whichever
        // comes first.
        showLoadingDialog();

        UserLog.addCount(getApplicationContext(), 2306);
    }

    final void initHomeImageView() {
        // Keeps an image only if its type matches one of the pinned album types. With types [0,
        // 2], items of type 0 and 2 are kept and type 1 is dropped.
        mHomeImagelist.clear();
        for (ImageItem item : mImagelist) {
            if (item != null) {
                int type = item.type;
                for (Integer ty : mHomeImageTypeList) {
                    if (type == ty.intValue()) {
                        mHomeImagelist.add(item);
                        break;
                    }
                }
            }
        }

        // The adapter is attached only now, so the fragments are created after both lists have
        // been filled.
        mViewPager.setAdapter(mAlbumsPagerAdapter);
        if (mHomeImagelist.size() == 0) {
            // With no pinned-folder images, the albums page is shown instead of an empty home
            // page.
            mViewPager.setCurrentItem(1);
        }
        hideLoadingDialog();
    }

    final void switchToHomeImageView() {
        mCurrentMode = ListMode.HomeImages;
        mAlbumsPagerBar.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        // The grid exists only after an album has been opened once, so it may still be null here.
        if (mAlbumImagesView != null) {
            mAlbumImagesView.setVisibility(View.GONE);
        }

        mTopBar.setTitle("");
    }

    public void switchToAlbumImageView(AlbumItem album) {
        mAlbumsPagerBar.setVisibility(View.INVISIBLE);
        mViewPager.setVisibility(View.GONE);

        // The pager bar is made INVISIBLE rather than GONE, so it keeps its space and the layout
        // does not shift.
        mTopBar.setTitle(album.name);

        int type = album.type;
        List<ImageItem> listimage = new ArrayList<ImageItem>();

        // Album types are assigned from mAlbumList.size() when each album is created, so a type
        // below the list size refers to a known album.
        if (type < mAlbumList.size()) {
            for (ImageItem item : mImagelist) {
                if (item != null && item.type == type) {
                    listimage.add(item);
                }
            }

            String pickercover = album.name;
        }

        mCurrentMode = ListMode.ImagesInFolder;
        if (mAlbumImagesView == null) {
            ((ViewStub) findViewById(R.id.albums_album_imgs_stub)).setVisibility(View.VISIBLE);
            mAlbumImagesView = (GridView) findViewById(R.id.albums_album_imgs);
            mAlbumImagesView.setOnItemClickListener(this);
        } else {
            mAlbumImagesView.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on every call, so the grid always shows only the chosen folder's
        // images.
        ImagesAdapter adapter = new ImagesAdapter(this, listimage);
        mAlbumImagesView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public static void setNext(boolean _nextAble) {
        nextAble = _nextAble;
    }

    private void findview() {
        mTopBar = (SettingTopView) findViewById(R.id.top);
        mTopBar.setLeftIconClickListener(this);

        mAlbumsPagerBar = findViewById(R.id.albums_pager_bar);
        mAlbumsPagerAdapter = new AlbumsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.albums_pager);

        mBtnImages = (ImageView) findViewById(R.id.images_btn);
        mBtnImages.setImageResource(R.drawable.albums_image_selected);
        mBtnImages.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mBtnImages.setImageResource(R.drawable.albums_image_selected);
                mBtnAlbums.setImageResource(R.drawable.albums_album);
                // Changing the page also fires onPageSelected, which sets the same icons and mode
                // and logs a count.
                mViewPager.setCurrentItem(0);

                mCurrentMode = ListMode.HomeImages;
            }
        });

        mBtnAlbums = (ImageView) findViewById(R.id.albums_btn);
        mBtnAlbums.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mBtnImages.setImageResource(R.drawable.albums_image);
                mBtnAlbums.setImageResource(R.drawable.albums_album_selected);
                mViewPager.setCurrentItem(1);

                mCurrentMode = ListMode.HomeAlbums;
            }
        });

        mViewPager.setOnPageChangeListener(new SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    mBtnImages.setImageResource(R.drawable.albums_image_selected);
                    mBtnAlbums.setImageResource(R.drawable.albums_album);

                    mCurrentMode = ListMode.HomeImages;

                    UserLog.addCount(getApplicationContext(), 2307);
                } else {
                    mBtnImages.setImageResource(R.drawable.albums_image);
                    mBtnAlbums.setImageResource(R.drawable.albums_album_selected);

                    mCurrentMode = ListMode.HomeAlbums;

                    UserLog.addCount(getApplicationContext(), 2308);
                }
            }
        });
    }

    private void getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // DisplayMetrics is filled in, but the size comes from the album_select_width dimension.
        int width = (int) getResources().getDimension(R.dimen.album_select_width);

        lp = new LinearLayout.LayoutParams(width, width);
        // The left margin is a tenth of the side: a width of 100 px gives a 10 px margin.
        lp.setMargins(width / 10, 0, 0, 0);

    }

    public static void setExit(boolean exit) {
        isExit = exit;
    }


    public boolean isExit() {
        return isExit;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag is reset before finishing, so only one start is consumed per setExit(true).
        if (isExit()) {
            isExit = false;
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume because onPause calls cleanup on the shared loader.
        mAsyncBitmapLoader.setOnFirstBitmapLoadedListener(mOnFirstBitmapLoadedListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mAsyncBitmapLoader.cleanup();
    }

    @Override
    protected void onDestroy() {
        if (mClearStatus) {
            // ImageSelectionManager is a process-wide singleton, so the selection outlives this
            // activity unless it is cleared here.
            ImageSelectionManager.getSingleton().clear(this);
        }

        mAsyncBitmapLoader = null;

        super.onDestroy();
    }

    private AsyncBitmapLoader.OnFirstBitmapLoadedListener mOnFirstBitmapLoadedListener = new AsyncBitmapLoader.OnFirstBitmapLoadedListener() {

        @Override
        public void OnFirstBitmapLoaded() {
            // The loader may call back off the main thread, so dismissing the dialog is posted to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    hideLoadingDialog();
                }
            });
        }
    };

    public List<ImageItem> getHomeImages() {
        return mHomeImagelist;
    }

    public List<AlbumItem> getAlbumList() {
        return mAlbumList;
    }

    /**
     * Exact, case-sensitive linear match on folderPath. The loader calls it once per image row, so
     * the cost grows with images times albums.
     */
    final AlbumItem getAlbumWithPath(String path) {
        for (int i = 0; i < mAlbumList.size(); i++) {
            AlbumItem item = mAlbumList.get(i);
            if (item.folderPath.equals(path)) {
                return item;
            }
        }
        return null;
    }

    final int getFormatFromDisplayname(String displayname) {
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1 and the whole name
        // is compared. "IMG.JPEG" gives FORMAT_JPG, and "clip.gif" gives -1, which makes the
        // loader skip that row.
        String extension = "";
        int index = displayname.lastIndexOf(".");
        extension = displayname.substring(index + 1);
        if (extension.equalsIgnoreCase("jpg")
                || extension.equalsIgnoreCase("jpeg")
                || extension.equalsIgnoreCase("jpe")) {
            return FORMAT_JPG;
        } else if (extension.equalsIgnoreCase("png")) {
            return FORMAT_PNG;
        } else if (extension.equalsIgnoreCase("bmp")) {
            return FORMAT_BMP;
        } else {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {

        // The activity itself only listens to the top bar's left icon, so that click behaves like
        // Back.
        onBack();
    }

    /**
     * Set and closed by LoadAlbumsThread, which runs on a background thread.
     */
    Cursor cursor;

    public void onBack() {
        switch (mCurrentMode) {
            case None:
                // no break
            case HomeAlbums:
                // no break
            case HomeImages:
                // All three home-level modes leave the picker without a result.
                finish();
                break;

            case ImagesInFolder:
                // Inside a folder, Back returns to the pager on the albums page instead of
                // finishing.
                switchToHomeImageView();
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // Back is consumed on key-up, so onBack runs once per press.
            case KeyEvent.KEYCODE_BACK:
                onBack();
                ret = true;
                break;
            default: {
                ret = super.onKeyUp(keyCode, event);
            }
        }
        return ret;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both home fragments and the folder grid can route clicks here, and every adapter is
        // expected to hold ImageItem objects.
        ImageItem item = (ImageItem) parent.getItemAtPosition(position);

        Uri path = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + item.imageId);

        Intent intent = new Intent();
        intent.setData(path);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showLoadingDialog() {
        try {
            // Dismisses any previous dialog so that repeated calls never stack dialogs.
            hideLoadingDialog();

            // Indeterminate and not cancelable, so the user waits until the load finishes or the
            // first bitmap appears. Exceptions are printed and ignored.
            mLoadingDialog = ProgressDialog.show(this, getString(R.string.chooser_please_wait_text),
                    getString(R.string.skin_crop_loading_img), true, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void hideLoadingDialog() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            // Reset even when dismiss throws, so a later show starts clean.
            mLoadingDialog = null;
        } catch (Exception ex) {
        }
    }

    enum ListMode {
        HomeImages, // All images
        HomeAlbums, // All folders
        ImagesInFolder, // Images in a folder
        None
    }

    public class AlbumsPagerAdapter extends FragmentPagerAdapter {

        public AlbumsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two fixed pages: 0 is home images and 1 is albums. The mode and icon logic in
            // findview uses the same numbering.
            return 2;
        }

        @Override
        public Fragment getItem(int index) {
            Fragment fragment = null;

            if (index == 0) {
                fragment = HomeImagesFragment.newInstance();
            } else if (index == 1) {
                // Only indexes 0 and 1 reach here because getCount returns 2.
                fragment = AlbumsFragment.newInstance(false);
            }

            return fragment;
        }
    }

    /**
     * Static nested thread holding an explicit activity reference. It fills the activity's lists
     * directly and signals completion through mHandler.
     */
    static class LoadAlbumsThread extends Thread {
        final ImagePickerActivity activity;

        LoadAlbumsThread(ImagePickerActivity o) {
            activity = o;
        }

        @Override
        public void run() {
            final Context context = activity.mContext;

            // Columns to read from the media store
            final String[] proj = {Media.DATA, Media._ID, Media.TITLE, Media.DATE_MODIFIED, Media.DISPLAY_NAME};
            // Newest first, so each album's cover fields come from the most recently modified
            // image the loader sees in that folder.
            final String dateDesc = "date_modified desc";

            // Create a cursor
            activity.cursor = Media.query(context.getContentResolver(), Media.EXTERNAL_CONTENT_URI,
                    proj, null, null, dateDesc);

            // typecount counts pinned albums (custom folder, Camera, DCIM subfolders). xIME and
            // Camera become 1 once those folders are seen and steer where later pinned albums are
            // inserted.
            int typecount = 0, Camera = 0, xIME = 0;
            int index = mCustomPath.lastIndexOf("/");
            String xIMEStr = mCustomPath.substring(index + 1);
            // Name of the DCIM directory itself. Folders directly inside it are pinned.
            String DCIM = mDcimPath.substring(mDcimPath.lastIndexOf("/") + 1);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            if (activity.cursor != null) {
                if (activity.cursor.getCount() > 0) {
                    // Lists are cleared only when rows exist, so an empty or failed query keeps
                    // whatever the lists held before.
                    activity.mAlbumList.clear();
                    activity.mImagelist.clear();

                    activity.cursor.moveToFirst();

                    do {
                        int type;
                        int imageID;
                        long dateModified;
                        String imgPath;
                        String displayname;
                        String folderPath;

                        try {
                            imgPath = activity.cursor.getString(activity.cursor.getColumnIndexOrThrow(Media.DATA));
                            File file = new File(imgPath);

                            if (imgPath.equals("") || !file.exists()) {
                                // In a do-while, continue jumps to moveToNext, so the row is
                                // skipped and the loop goes on.
                                continue;
                            }

                            imageID = activity.cursor.getInt(activity.cursor.getColumnIndexOrThrow(Media._ID));
                            dateModified = activity.cursor.getLong(activity.cursor.getColumnIndexOrThrow(Media.DATE_MODIFIED));
                            displayname = activity.cursor.getString(activity.cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME));
                            int imageFormat = activity.getFormatFromDisplayname(displayname);
                            if (imageFormat < 0) {
                                continue;
                            }
                            // Parent directory of the image. Images in one directory share one
                            // album.
                            folderPath = imgPath.substring(0, imgPath.lastIndexOf("/"));
                            AlbumItem album = activity.getAlbumWithPath(folderPath);
                            if (album == null) {
                                // The type is fixed as the list size before insertion, so it
                                // records creation order while the list position can differ.
                                // Example: custom folder gets type 0 at index 0, Download type 1
                                // is appended, then Camera type 2 goes in at index 1, giving
                                // [custom, Camera, Download] with home types [0, 2].
                                type = activity.mAlbumList.size();

                                int lastSlash = folderPath.lastIndexOf("/");
                                String name = folderPath.substring(lastSlash + 1);
                                String folder = folderPath.substring(0, lastSlash);
                                String path = folder.substring(folder.lastIndexOf("/") + 1);

                                if (name.equalsIgnoreCase(xIMEStr)) {
                                        album = new AlbumItem(type, name, folderPath, imgPath, imageID, dateModified);
                                        activity.mAlbumList.add(0, album);
                                        typecount++;

                                        xIME = 1;
                                } else if ("Camera".equalsIgnoreCase(name)) {
                                    album = new AlbumItem(type, name, folderPath, imgPath, imageID, dateModified);
                                    activity.mAlbumList.add(xIME, album);
                                    Camera = 1;
                                    typecount++;
                                } else if (DCIM.equalsIgnoreCase(path)) {
                                        // DCIM
                                        album = new AlbumItem(type, name, folderPath, imgPath, imageID, dateModified);

                                        // The DCIM subfolder is placed after whichever of the
                                        // custom and Camera albums already exist: index 2 after
                                        // both, 0 before either, 1 after one.
                                        if (Camera == 1 && xIME == 1) {
                                            activity.mAlbumList.add(2, album);
                                        } else if (Camera == 0 && xIME == 0) {
                                            activity.mAlbumList.add(0, album);
                                        } else {
                                            activity.mAlbumList.add(1, album);
                                        }

                                        typecount++;
                                } else {
                                    album = new AlbumItem(type, name, folderPath, imgPath, imageID, dateModified);
                                    activity.mAlbumList.add(album);
                                }
                            } else {
                                type = album.type;
                                // Each later image in an existing folder only increments the
                                // album's count.
                                album.count++;
                            }

                            activity.mImagelist.add(new ImageItem(type, imgPath, imageID, dateModified));
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                    } while (activity.cursor.moveToNext());

                    // Pinned albums are the first typecount entries of mAlbumList, so their types
                    // become the home-image filter.
                    for (int i = 0; i < typecount; i++) {
                        activity.mHomeImageTypeList.add(activity.mAlbumList.get(i).type);
                    }
                }
            }

            if (activity.cursor != null) {
                activity.cursor.close();
            }

            // Sent even when the query returns nothing, so the dialog is still dismissed and the
            // pager is attached.
            Message message = new Message();
            message.what = MSG_REFRESH_IMAGES;
            activity.mHandler.sendMessage(message);
        }
    }

    class UpdateHandler extends Handler {
        WeakReference<ImagePickerActivity> mSelfReference;

        UpdateHandler(ImagePickerActivity instance) {
            mSelfReference = new WeakReference<ImagePickerActivity>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler reaches the activity through a weak reference and drops the message if
            // the activity has been collected.
            ImagePickerActivity instance = mSelfReference.get();
            if (instance == null) {
                // the weak reference has been destroyed
                return;
            }

            switch (msg.what) {
                case MSG_REFRESH_IMAGES:
                    // Both run on the main thread. The order matters: initHomeImageView attaches
                    // the adapter, then switchToHomeImageView shows the pager and sets the mode.
                    instance.initHomeImageView();
                    instance.switchToHomeImageView();
                    break;

                case LOAD_ERROR:
                    ToastMaker.showToastLong("Open error.");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Created during field initialization on the thread that constructs the activity, so it binds
     * to that thread's looper.
     */
    UpdateHandler mHandler = new UpdateHandler(this);

}
