/*
 * Popup that fills the screen with a grid of popin items bound by PopinAdapter; PopinFacade
 * creates it with up to eight items and shows it below its panel.
 */
package jp.obdanor.simeji.ad.popin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

public class PopinPopupWindow extends PopupWindow{

    private View mPopinView;
    private GridView mGridView;
    private PopinAdapter mPopinAdapter;

    public PopinPopupWindow(Context context, List<PopinData> list){
        super(context);

        mPopinView = LayoutInflater.from(context).inflate(R.layout.popin_grid_layout, null);
        mGridView = (GridView)mPopinView.findViewById(R.id.gridview);
        // Each cell's own listener handles taps on items and resets PopinFacade, which dismisses
        // this popup.
        mPopinAdapter = new PopinAdapter(context, list);
        mGridView.setAdapter(mPopinAdapter);

        setBackgroundDrawable(null);
        setContentView(mPopinView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Clicks that reach the root view dismiss the popup, while grid cells have their own
        // listeners. PopinFacade keeps its reference after such a dismiss and can show it again.
        mPopinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopinPopupWindow.this.dismiss();
            }
        });
    }

}
