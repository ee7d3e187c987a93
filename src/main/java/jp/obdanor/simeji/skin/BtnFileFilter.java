/*
 * Picks out the folder of one button skin from a skin directory listing, and deletes any matching
 * entry that fails the check, so a listing with this filter also prunes broken skin folders. A
 * folder passes when it holds temp.properties and a resource folder whose res/drawable-xhdpi
 * contains the preview image named after the first theme name in those properties.
 */
package jp.obdanor.simeji.skin;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.theme.IResourcesManager.FileInfos;
import jp.obdanor.simeji.theme.ThemeFromFileResManager;
import jp.obdanor.simeji.util.FileUtil;

class BtnFileFilter implements FileFilter {
	private Skin skin;

	public BtnFileFilter(Skin skin) {
		this.skin = skin;
	}

	@Override
	public boolean accept(File fileDir) {
		String fileName = fileDir.getName();
		if (fileName != null) {
			// An empty note is excluded because every name contains the empty string.
			if (fileName.contains(skin.id) || (skin.note != null && !skin.note.equals("") && fileName.contains(skin.note))) {
				/**
				 * 1,判断该皮肤是否文件夹
				 * 2，判断文件夹里是否有preview图片
				 */
				if (fileDir.isDirectory() && checkAllFile(fileDir)) {
					return true;
				} 
				FileUtil.delete(fileDir.getPath());
			}
		}
		return false;
	}

	/**
	 * A folder with fewer than two entries cannot hold both required items, so it fails at once.
	 */
	private boolean checkAllFile(File f) {
		File folder = null;
		File propertiesFile = null;
		File[] listFiles = f.listFiles();
		if (listFiles != null && listFiles.length >= 2) {
			for (File file : listFiles) {
				if (file.getName().equals("temp.properties")) {
					propertiesFile = file;
				} else if (file.isDirectory() && file.getName().equals("resource")) {
					folder = file;
				}
			}
			if (folder == null || propertiesFile == null) {
				return false;
			}
			FileInfos fileInfo = ThemeFromFileResManager.getFileInfo(propertiesFile);
			if (fileInfo == null) {
				return false;
			}
			String themeName = fileInfo.getThemeNames()[0];
			File drawableDir = new File(folder, "res/drawable-xhdpi");
			if (drawableDir.exists() && drawableDir.isDirectory()) {
				String[] list = drawableDir.list();
				String[] btn = { "separatedkey_preview_" + themeName };
				List<String> themeBtn = new ArrayList<String>(Arrays.asList(btn));
				for (String key : list) {
					// ".9.png" is stripped before ".png", so "separatedkey_preview_blue.9.png"
					// becomes "separatedkey_preview_blue" and not "separatedkey_preview_blue.9".
					themeBtn.remove(key.replace(".9.png", "").replace(".png", ""));
				}
				if (themeBtn.isEmpty()) {
					return true;
				}
				for (int i = 2; i < btn.length; i++) {
					themeBtn.remove(btn[i]);
				}
				return themeBtn.isEmpty();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
