/*
 * Serves theme settings for the built-in theme by parsing temp.properties under the inherited
 * mDrawablePath, without the name and id check the file manager applies.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

public class ThemeFromInnerResManager extends IResourcesManager {

	private ThemeFromInnerResManager(){
	}

	private static IResourcesManager mResourcesManager;

	public static IResourcesManager getInstance() {
		if (mResourcesManager == null) {
			mResourcesManager = new ThemeFromInnerResManager();
		}
		return mResourcesManager;
	}

	@Override
	public FileInfos getFileInfo(String skinName) {
		FileInfos fileinfo = null;

		// skinName is ignored. The path is mDrawablePath joined directly to the file name with no
		// separator added, so mDrawablePath must end with one.
		File tempFile = getFile(mDrawablePath + "temp.properties");
		fileinfo = ThemeFileParser.parse(tempFile);
		return fileinfo;
	}

	@Override
	public InputStream getStream(Context context, String path) {
		// Always null, because this manager offers no streams.
		return null;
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

}
