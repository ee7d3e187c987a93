/*
 * Loads theme resources from ordinary files on disk. Streams and File objects come straight from
 * the given path. Theme settings are parsed from temp.properties inside the named skin's directory
 * and are accepted only when they list theme names and ids.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ThemeFromFileResManager extends IResourcesManager {

	private ThemeFromFileResManager(){
	}

	private static IResourcesManager mResourcesManager;

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static IResourcesManager getInstance() {
		if (mResourcesManager == null) {
			mResourcesManager = new ThemeFromFileResManager();
		}
		return mResourcesManager;
	}

	@Override
	public InputStream getStream(Context context, String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(new File(path));
		} catch (FileNotFoundException e1) {
			// The stream stays null when the file cannot be opened, so callers receive null rather
			// than an exception.
			e1.printStackTrace();
		}
		return in;
	}

	@Override
	public File getFile(String path) {
		return new File(path);
	}

	@Override
	public boolean isFileExist(String path) {
		File file = getFile(path);
		return file.exists();
	}

	@Override
	public FileInfos getFileInfo(String skinName) {
		FileInfos fileinfo = null;
		File dir = ExternalStrageUtil.createSkinDir();
		// The settings file sits at <skin dir>/<skinName>/temp.properties.
		File tempFile = new File(dir,skinName + "/" + "temp.properties");
		fileinfo = getFileInfo(tempFile);

		// A parse with no theme names or no theme ids counts as no theme. A missing file, for
		// example, parses to an empty FileInfos and so yields null here.
		if (fileinfo == null || fileinfo.getThemeNames() == null || fileinfo.getThemeNames().length <= 0 || fileinfo.getThemeIds() == null
				|| fileinfo.getThemeIds().length <= 0) {
			return null;
		}
		return fileinfo;
	}

	/**
	 * Parses the given file directly, without the name and id check above.
	 */
	public static FileInfos getFileInfo(File tempFile) {
		return ThemeFileParser.parse(tempFile);
	}
}
