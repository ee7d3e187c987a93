package jp.obdanor.simeji.imagepicker;

import android.widget.ImageView;

/**
 * Tag of an image view in the picker: the key of the image it shows, the scale type to use once
 * the image is loaded, and an optional view that gets a blurred copy as background.
 */
public class ImageViewTag {
    public String path;
    public ImageView.ScaleType type;
    public ImageView bg;
}
