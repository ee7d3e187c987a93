package jp.obdanor.simeji.cloudservices.fixedphrase;

import android.view.View;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class FixedPhraseAdapter$ViewHolder {
    TextView mDictionary[];

    /**
     * The click listener is read from the adapter here, so setListener must be called before the
     * first row is inflated.
     */
    public FixedPhraseAdapter$ViewHolder(FixedPhraseAdapter adapter, View root) {
        mDictionary = new TextView[2];
        mDictionary[0] = (TextView) root.findViewById(R.id.item_dictionary_0);
        mDictionary[0].setOnClickListener(adapter.mOnClickListener);
        mDictionary[1] = (TextView) root.findViewById(R.id.item_dictionary_1);
        mDictionary[1].setOnClickListener(adapter.mOnClickListener);
    }

}
