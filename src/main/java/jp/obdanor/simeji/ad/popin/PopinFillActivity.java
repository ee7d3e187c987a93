/*
 * Full-screen page that loads the popin list with PopinTask and shows it in a three-column grid
 * through PopinAdapter. A progress view shows while loading. A null result replaces it with the
 * network error view, and the refresh button starts a fresh task.
 */
package jp.obdanor.simeji.ad.popin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

public class PopinFillActivity extends Activity implements PopinTask.OnLoadListener {

    private GridView mGridView;
    private PopinAdapter mAdapter;
    private PopinTask mTask;
    private View mContentView;
    View mProgressView;
    View mNetErrorView;

    private PopinAdapter mPopinAdapter;

    private Button mRefreshBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popin_main_activity);

        mProgressView = findViewById(R.id.progressview);
        mNetErrorView = findViewById(R.id.network_error_vs);
        mRefreshBtn = (Button) findViewById(R.id.refresh);
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressView.setVisibility(View.VISIBLE);
                mNetErrorView.setVisibility(View.GONE);
                // An AsyncTask can be executed only once, so each retry needs a new instance.
                mTask = new PopinTask();
                mTask.setOnLoadListener(PopinFillActivity.this);
                mTask.startExecute();
            }
        });

        mContentView = findViewById(R.id.content);
        mGridView = (GridView)findViewById(R.id.gridview);
        mGridView.setNumColumns(3);

        mTask = new PopinTask();
        mTask.setOnLoadListener(this);
        mTask.startExecute();
    }

    @Override
    public void onLoadFinish(List<PopinData> list) {
        // An empty but non-null list still shows the content view, with an empty grid.
        if (list != null) {
            mProgressView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
            mAdapter = new PopinAdapter(PopinFillActivity.this, list);
            mGridView.setAdapter(mAdapter);
        } else {
            mProgressView.setVisibility(View.GONE);
            mNetErrorView.setVisibility(View.VISIBLE);
        }
    }
}
