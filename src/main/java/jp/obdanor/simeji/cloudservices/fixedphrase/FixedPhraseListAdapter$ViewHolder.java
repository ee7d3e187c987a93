package jp.obdanor.simeji.cloudservices.fixedphrase;

import android.widget.ImageView;
import android.widget.TextView;

public class FixedPhraseListAdapter$ViewHolder {
    TextView word;
    ImageView lock;
    public CloudFixedWord fixedword;

    /**
     * The adapter argument is not kept; the adapter fills the fields itself.
     */
    public FixedPhraseListAdapter$ViewHolder(FixedPhraseListAdapter adapter) {
    }
}
