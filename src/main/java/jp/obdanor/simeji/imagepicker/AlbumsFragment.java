package jp.obdanor.simeji.imagepicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * The picker's second page: the image folders; a tap shows the folder's images.
 */
public class AlbumsFragment extends Fragment {

    public static AlbumsFragment newInstance(boolean selectable) {
        return new AlbumsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ImagePickerActivity activity = (ImagePickerActivity) getActivity();
        final List<AlbumItem> albums = activity.getAlbumList();
        String[] names = new String[albums.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = albums.get(i).name + " (" + albums.get(i).count + ")";
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activity.switchToAlbumImageView(albums.get(position));
            }
        });
        return list;
    }
}
