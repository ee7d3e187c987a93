/*
 * Turns a GIF, read from a file or from the app's assets, into an AnimationDrawable. A
 * SimejiRunnable keyed by the path decodes the frames, either inline or through
 * ThreadManager.runImg, and this object, registered as the callback for that same path, receives
 * them in onPostRun. There each frame becomes a BitmapDrawable with its delay, the parent's
 * animation state is cached through ImageManager, and playback starts if the drawable is visible
 * and auto-start is on. The one-shot and auto-start setters only matter if called before onPostRun
 * runs.
 */
package jp.obdanor.simeji.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.DrawableContainer;

import com.talrabex.android.input.simeji.App;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import jp.obdanor.simeji.image.ImageManager;
import jp.obdanor.simeji.util.SimejiRunnable;
import jp.obdanor.simeji.util.ThreadManager;
import jp.obdanor.simeji.widget.gif.GifDecoder.GifFrame;

public class GifAnimationDrawable extends AnimationDrawable implements
		SimejiRunnable.Listener {
	
	private boolean decoded;
	private SimejiRunnable loader;
	String filePath;
	private int width;
	private int height;
	boolean isAssestFile = false;
	Context mContext;
	
	private boolean mOneShot = false; // Only Play once
	private boolean mAutoStart = true;

    public GifAnimationDrawable(File file) {
        this(file, false);
    }

    public void setGifOneShot(boolean oneShot) {
        mOneShot = oneShot;
    }

    public void setAutoStart(boolean isAutoStart) {
        mAutoStart = isAutoStart;
    }

	public GifAnimationDrawable(File file, boolean runNow) {
		// A missing file returns before any registration or decoding, leaving an empty drawable
		// with a null filePath.
		if (file == null || !file.exists()) {
			return;
		}
		this.filePath = file.getAbsolutePath();
		SimejiRunnable.registerCallback(this.filePath, this);
		doDecoder(runNow);
	}

	public GifAnimationDrawable(Context context,String filePath){
		// Here filePath is an asset name, opened through mContext's AssetManager rather than as a
		// filesystem path.
		isAssestFile = true;
		this.filePath = filePath;
		this.mContext = context;
		SimejiRunnable.registerCallback(this.filePath, this);
		doDecoder(false);
	}
	
	private void doDecoder(boolean runNow) {
		loader = new SimejiRunnable(this.filePath) {
			@Override
			public Object onRunning() {
				Vector<GifFrame> frames = null;
				GifDecoder decoder = new GifDecoder();
				FileInputStream fis = null;
				InputStream in = null;
				if(!isAssestFile){
					try {
						File file = new File(filePath);
						fis = new FileInputStream(file);
						in = fis;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					
				}else if (mContext != null) {
					try {
						in = mContext.getAssets().open(filePath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// If opening failed, in is null and the loader returns null frames, so onPostRun
				// only marks the drawable decoded.
				if(in != null){
					decoder.read(new BufferedInputStream(in,
							32768));
					decoder.complete();
					frames = decoder.getFrames();
				}
				
				return frames;
			}

		};
		// With runNow true, decoding and onPostRun happen on the calling thread.
		if (runNow) {
			loader.run();
		} else {
			ThreadManager.runImg(loader);
		}

	}

	public boolean isDecoded() {
		return decoded;
	}

	@Override
	public void onPreRun(String filePath) {
		decoded = false;
	}

	@Override
	public void onPostRun(String filePath, Object data) {
		SimejiRunnable.unRegisterCallback(filePath);
		decoded = true;
		if (data != null) {
			@SuppressWarnings("unchecked")
			Vector<GifFrame> frames = (Vector<GifFrame>) data;
			// An empty frame list returns before the auto-start step, so nothing plays.
			if (frames.isEmpty()) {
				return;
			}
			Bitmap firstBitmap = frames.get(0).image;
			// Only the first frame sets width and height.
			if (firstBitmap != null) {
				height = firstBitmap.getHeight();
				width = firstBitmap.getWidth();
			}
			for (GifFrame frame : frames) {
				this.addFrame(
						new BitmapDrawable(App.instance.getResources(), frame.image),
						frame.delay);
			}
			try {
				// Reads AnimationDrawable's private mAnimationState by reflection, and any failure
				// is swallowed, so the drawable still plays but is not cached.
				Field field = getClass().getSuperclass().getDeclaredField(
						"mAnimationState");
				field.setAccessible(true);
				Object animationState = field.get(this);
				if (animationState != null) {
					ImageManager.addCache(filePath,
							(DrawableContainer.DrawableContainerState) animationState);
				}
			} catch (NoSuchFieldException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		}
		if (isVisible() && mAutoStart) {
			setOneShot(mOneShot);
			// Passing restart as true makes the animation begin again from its first frame.
			this.setVisible(true, true);
			start();
		}
	}

}
