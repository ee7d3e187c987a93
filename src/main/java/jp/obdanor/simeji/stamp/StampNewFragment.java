package jp.obdanor.simeji.stamp;

import android.support.v4.app.Fragment;
import android.view.View;

import jp.obdanor.simeji.stamp.data.StampOursListProvider;
import jp.obdanor.simeji.stamp.widget.StampNewAdapter;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONArray;

/**
 * The store tab of the newest stamps made by users.
 */
public class StampNewFragment extends AbstractStampOursFragment {

    public static Fragment obtainFragment() {
        return new StampNewFragment();
    }

    @Override
    String getKey() {
        return StampOursListProvider.NEW_KEY;
    }

    @Override
    int getDialogKey() {
        return 2;
    }

    @Override
    int getMoreType() {
        return StampMoreActivity.TYPE_NEW;
    }

    @Override
    AbstractHolderAdapter<?> createAdapter(View.OnClickListener stampClickListener) {
        StampNewAdapter adapter = new StampNewAdapter(getActivity(), mManager);
        adapter.setOnStampClickListener(stampClickListener);
        return adapter;
    }

    @Override
    void setAdapterData(AbstractHolderAdapter<?> adapter, JSONArray data) {
        ((StampNewAdapter) adapter).setData(data);
    }

    @Override
    int positionOf(Object tag) {
        return tag instanceof StampNewAdapter.OursStampNewTag ? ((StampNewAdapter.OursStampNewTag) tag).position : -1;
    }
}
