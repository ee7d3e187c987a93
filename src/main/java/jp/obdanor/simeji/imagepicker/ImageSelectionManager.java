package jp.obdanor.simeji.imagepicker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The images picked so far, shared by the picker's screens.
 */
public class ImageSelectionManager {

    private static final ImageSelectionManager sInstance = new ImageSelectionManager();

    private final List<ImageItem> mSelected = new ArrayList<ImageItem>();

    public static ImageSelectionManager getSingleton() {
        return sInstance;
    }

    public List<ImageItem> getSelected() {
        return mSelected;
    }

    public void clear(Context context) {
        mSelected.clear();
    }
}
