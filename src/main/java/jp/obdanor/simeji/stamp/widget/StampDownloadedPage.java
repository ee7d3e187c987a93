/*
 * Builds the keyboard page for one downloaded stamp set as a list view. It picks GifStampAdapter
 * when the set's "format" is "gif" and PngStampAdapter otherwise. The list and adapter are stored
 * in inherited fields, and the background follows the theme on creation and on each update.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.talrabex.android.input.simeji.symbol.AbstractSymbolPage;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.stamp.data.StampDataManager;
import jp.obdanor.simeji.theme.ITheme;
import jp.obdanor.simeji.theme.ThemeManager;

import org.json.JSONObject;

public class StampDownloadedPage extends AbstractSymbolPage {
    private JSONObject mData;
    private StampDataManager mManager;

    public StampDownloadedPage(Context cxt,JSONObject data,StampDataManager manager){
        super(cxt);
        mData = data;
        mManager=manager;
    }

    @Override
    public View obtainView(Context cxt,View.OnClickListener listener) {
        if(cxt != null){
            View mStampDownloadedPage = View.inflate(cxt, R.layout.symbol_list_view, null);

            mListView = (ListView)mStampDownloadedPage.findViewById(R.id.symbol_content_list_view);
            PngStampAdapter adapter;
            // Any other format, including a missing one, for which optString gives an empty
            // string, gets the PNG adapter.
            if ("gif".equals(mData.optString("format")))
                adapter = new GifStampAdapter(mContext,mData,mManager);
            else
                adapter = new PngStampAdapter(mContext,mData,mManager);
            adapter.setOnClickListener(listener);
            mAdapter = adapter;
            mListView.setAdapter(adapter);

            mListView.setDividerHeight(0);
            mStampDownloadedPage.setBackgroundColor(ThemeManager.getInstance().getCurTheme().getEmojiBackgroundColor(mContext));

            return mStampDownloadedPage;
        }

        return null;
    }

    @Override
    public void onThemeUpdate(ITheme iTheme) {
        View view = getRefView();
        if(view != null){
            view.setBackgroundColor(iTheme.getEmojiBackgroundColor(mContext));
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getContentLength() {
        return 0;
    }

}
