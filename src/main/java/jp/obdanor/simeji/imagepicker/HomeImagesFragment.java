package jp.obdanor.simeji.imagepicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The picker's first page: the images of the main folders, newest first.
 */
public class HomeImagesFragment extends Fragment {

    public static HomeImagesFragment newInstance() {
        return new HomeImagesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImagePickerActivity activity = (ImagePickerActivity) getActivity();
        CustomGridView grid = new CustomGridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(new ImagesAdapter(activity, activity.getHomeImages()));
        grid.setOnItemClickListener(activity);
        return grid;
    }
}
