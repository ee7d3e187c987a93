/*
 * Builds animated keyboard backgrounds from frame images kept in a theme directory.
 * initKeyboardBackgroundIfApk unpacks an apk and copies chosen images into portrait and landscape
 * frame directories, using names of the form anim_<layer>_<id>_<time>.png.
 * initKeyboardBackgroundIfAnimation later lists those files, parses each name into an AnimData,
 * sorts them by layer and then id, and hands them to createBackground. createBackground stacks one
 * AnimationDrawable per layer into a LayerDrawable. The directory names are shared by both
 * methods, so they must stay in step.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.obdanor.simeji.util.FileUtil;

public class AnimBackgroundHelper {
    /**
     * Returns true whenever the path ends in "apk", even if the file is missing or the copy fails;
     * an IOException is printed and swallowed.
     */
    public static boolean initKeyboardBackgroundIfApk(String apkPath, String savePath) {
        boolean isAnimApk = false;
        if (apkPath != null && apkPath.endsWith("apk")) {
            isAnimApk = true;
            File file = new File(apkPath);
            if (file.exists()) {
                try {
                    File keyboardBackgroundAnimDir = new File(savePath, "keyboard_background_anim");
                    if (!keyboardBackgroundAnimDir.exists()) {
                        keyboardBackgroundAnimDir.mkdirs();
                    }
                    File keyboardLandBackgroundAnimDir = new File(savePath, "keyboard_land_background_anim");
                    if (!keyboardLandBackgroundAnimDir.exists()) {
                        keyboardLandBackgroundAnimDir.mkdirs();
                    }
                    // Unpack the apk and copy its images as animation frames
                    FileUtil.unZip(apkPath, savePath + "/backup");
                    // The copied name anim_1_1_1500.png parses later as layer 0, id 0, 1500 ms.
                    // The four portrait copies form one looping layer of four frames.
                    FileUtil.copyFile(savePath + "/backup/res/drawable-xhdpi-v4/kitty_normal.png", savePath + "/keyboard_background_anim/anim_1_1_1500.png");
                    FileUtil.copyFile(savePath + "/backup/res/drawable-xhdpi-v4/kitty_wink.png", savePath + "/keyboard_background_anim/anim_1_2_1500.png");
                    FileUtil.copyFile(savePath + "/backup/res/drawable-xhdpi-v4/kitty_normal.png", savePath + "/keyboard_background_anim/anim_1_3_1500.png");
                    FileUtil.copyFile(savePath + "/backup/res/drawable-xhdpi-v4/child_kitty_wink.png", savePath + "/keyboard_background_anim/anim_1_4_1500.png");
                    // Only one landscape frame is written, so the landscape directory later yields
                    // a static drawable rather than an animation.
                    FileUtil.copyFile(savePath + "/backup/res/drawable-land-hdpi-v4/kitty_normal.png", savePath + "/keyboard_land_background_anim/anim_1_1_1500.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isAnimApk;
    }

    /**
     * Returns null if the directory is missing, holds no anim_*.png files, or none of their names
     * parse to valid values. The file list is not ordered, which is why the sort below is needed.
     */
    public static Drawable initKeyboardBackgroundIfAnimation(Context context, String dirPath, boolean isPortrait, IResourcesManager resourcesManager) {
        String backgroundDirName = isPortrait ? "keyboard_background_anim" : "keyboard_land_background_anim";
        File backgroundDir = new File(dirPath, backgroundDirName);
        if (backgroundDir.exists()) {
            String[] listAnimFileName = backgroundDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith("anim_") && name.endsWith(".png");
                }
            });
            if (listAnimFileName != null) {
                if (listAnimFileName.length == 1) {
                    // A single frame becomes a plain drawable, and its name is never parsed.
                    return IResourcesManager.getNormalDrawable(new File(backgroundDir, listAnimFileName[0]));
                } else if (listAnimFileName.length > 1) {
                    List<AnimData> dataList = new ArrayList(listAnimFileName.length);
                    Set<Integer> layerSet = new HashSet<>();
                    for (int i = 0; i < listAnimFileName.length; i++) {
                        // File name format: anim_<layer>_<id>_<time>.png
                        String temp = listAnimFileName[i].substring(0, listAnimFileName[i].indexOf(".png"));
                        String[] items = temp.split("_");
                        // Names that do not split into exactly four parts are skipped.
                        if (items.length == 4) {
                            int id = Integer.parseInt(items[2]) - 1;
                            int time = Integer.parseInt(items[3]);
                            int layer = Integer.parseInt(items[1]) - 1;
                            // Layer and id are one-based in file names, so a 0 becomes -1 and the
                            // frame is dropped; the duration must be positive.
                            if (id >= 0 && time > 0 && layer >= 0) {
                                layerSet.add(layer);
                                dataList.add(new AnimData(backgroundDir.getAbsolutePath() + "/" + listAnimFileName[i], layer, id, time));
                            }
                        }
                    }
                    if (dataList.size() > 0) {
                        // createBackground depends on this order to group frames of the same layer
                        // together.
                        Collections.sort(dataList, new AnimComparator());
                    } else {
                        return null;
                    }
                    // The count of distinct layers sizes the layer array. It must match the number
                    // of groups found in the sorted list.
                    return createBackground(dataList, layerSet.size(), resourcesManager);
                }
            }
        }
        return null;
    }

    /**
     * Returns null when layerSize is 0. Otherwise dataList must be non-empty and sorted. Layer
     * numbers need not be contiguous: frames on layers 0, 0 and 4 produce two slots, holding two
     * frames and one frame.
     */
    public static Drawable createBackground(List<AnimData> dataList, int layerSize, IResourcesManager resourcesManager) {
        LayerDrawable layerDrawable = null;
        if (layerSize > 0) {
            Drawable[] layers = new Drawable[layerSize];
            List<AnimData> list = null;
            int layer = -1;
            int currentLayer = -1;
            for (int i = 0; i < dataList.size(); i++) {
                AnimData data = dataList.get(i);
                // Each frame's layer is compared with the previous frame's layer, and each new
                // layer takes the next slot. The list must therefore be sorted, and layerSize
                // must equal the number of distinct layers.
                if (list == null || data.layer != currentLayer) {
                    if (list != null) {
                        layers[layer] = createLayer(list, resourcesManager);
                    }
                    layer++;
                    currentLayer = data.layer;
                    list = new ArrayList<>();
                }
                list.add(data);
            }
            // Closes the last group, which the loop never closes because no layer change follows
            // it.
            layers[layer] = createLayer(list, resourcesManager);
            layerDrawable = new LayerDrawable(layers);
        }

        return layerDrawable;
    }

    /**
     * Frames whose image fails to load are skipped. The animation is not started here, so the
     * caller must start it.
     */
    private static Drawable createLayer(List<AnimData> list, IResourcesManager resourcesManager) {
        AnimationDrawable drawable = new AnimationDrawable();
        for (int i = 0; i < list.size(); i++) {
            AnimData data = list.get(i);
            Drawable temp = data.getDrawable(resourcesManager);
            if (temp != null) {
                drawable.addFrame(temp, data.time);
            }
        }
        if (list.size() > 1) {
            drawable.setOneShot(false);
        }
        return drawable;
    }

    public static class AnimComparator implements Comparator<AnimData> {
        @Override
        public int compare(AnimData lhs, AnimData rhs) {
            if (lhs.layer != rhs.layer) {
                // Plain subtraction cannot overflow, because parsing admits only non-negative
                // layer and id values.
                return lhs.layer - rhs.layer;
            }
            return lhs.id - rhs.id;
        }
    }

    public static class AnimData {
        public String path;
        public int layer;
        /**
         * Zero-based frame order within a layer; time is the frame duration in milliseconds, as
         * AnimationDrawable.addFrame expects.
         */
        public int id;
        public int time;

        public AnimData(String path, int layer, int id, int time) {
            this.path = path;
            this.layer = layer;
            this.id = id;
            this.time = time;
        }

        /**
         * Loads the image straight from path through the static
         * IResourcesManager.getNormalDrawable.
         */
        public Drawable getDrawable(IResourcesManager resourcesManager) {
            return IResourcesManager.getNormalDrawable(new File(path));
        }
    }
}
