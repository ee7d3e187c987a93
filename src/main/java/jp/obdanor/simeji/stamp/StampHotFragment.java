package jp.obdanor.simeji.stamp;

import android.support.v4.app.Fragment;
import android.view.View;

import jp.obdanor.simeji.stamp.data.StampOursListProvider;
import jp.obdanor.simeji.stamp.widget.StampHotAdapter;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONArray;

/**
 * The store tab of the hot stamps made by users.
 */
public class StampHotFragment extends AbstractStampOursFragment {

    public static Fragment obtainFragment() {
        return new StampHotFragment();
    }

    @Override
    String getKey() {
        return StampOursListProvider.HOT_KEY;
    }

    @Override
    int getDialogKey() {
        return 1;
    }

    @Override
    int getMoreType() {
        return StampMoreActivity.TYPE_HOT;
    }

    @Override
    AbstractHolderAdapter<?> createAdapter(View.OnClickListener stampClickListener) {
        StampHotAdapter adapter = new StampHotAdapter(getActivity(), mManager);
        adapter.setOnStampClickListener(stampClickListener);
        return adapter;
    }

    @Override
    void setAdapterData(AbstractHolderAdapter<?> adapter, JSONArray data) {
        ((StampHotAdapter) adapter).setData(data);
    }

    @Override
    int positionOf(Object tag) {
        return tag instanceof StampHotAdapter.OursStampHotTag ? ((StampHotAdapter.OursStampHotTag) tag).position : -1;
    }
}
