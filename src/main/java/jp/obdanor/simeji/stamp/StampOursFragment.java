package jp.obdanor.simeji.stamp;

import android.support.v4.app.Fragment;
import android.view.View;

import jp.obdanor.simeji.stamp.data.StampOursListProvider;
import jp.obdanor.simeji.stamp.widget.StampOursAdapter;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONArray;

/**
 * The store tab of the rise (fastest rising) stamps made by users.
 */
public class StampOursFragment extends AbstractStampOursFragment {

    public static Fragment obtainFragment() {
        return new StampOursFragment();
    }

    @Override
    String getKey() {
        return StampOursListProvider.RISE_KEY;
    }

    @Override
    int getDialogKey() {
        return 0;
    }

    @Override
    int getMoreType() {
        return StampMoreActivity.TYPE_RISE;
    }

    @Override
    AbstractHolderAdapter<?> createAdapter(View.OnClickListener stampClickListener) {
        StampOursAdapter adapter = new StampOursAdapter(getActivity(), mManager);
        adapter.setOnStampClickListener(stampClickListener);
        return adapter;
    }

    @Override
    void setAdapterData(AbstractHolderAdapter<?> adapter, JSONArray data) {
        ((StampOursAdapter) adapter).setData(data);
    }

    @Override
    int positionOf(Object tag) {
        return tag instanceof StampOursAdapter.OursStampTag ? ((StampOursAdapter.OursStampTag) tag).position : -1;
    }
}
