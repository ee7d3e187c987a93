package jp.obdanor.simeji.skin.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.widget.AbstractHolderAdapter;

/**
 * Holds the two slots of one row. Indexes 0 and 1 match the adapter's ROW_COUNT of 2.
 */
public class SkinOursCollectionAdapter$SkinOursCollectionViewHolder extends AbstractHolderAdapter.ViewHolder {
   final SkinOursCollectionAdapter mAdapter;
   View[] mContainer = new View[2];
   ImageView[] mPreviews;
   TextView[] mTitles;
   private TextView[] mVotes;

   public SkinOursCollectionAdapter$SkinOursCollectionViewHolder(SkinOursCollectionAdapter adapter, View view) {
      super(view);
      mAdapter = adapter;
      mContainer[0] = view.findViewById(R.id.item_skin_ours_online_0);
      // The listener is read only here, so setOnClickListener must be called before rows are
      // created for it to reach them.
      mContainer[0].setOnClickListener(adapter.mOnClickListener);
      mContainer[1] = view.findViewById(R.id.item_skin_ours_online_1);
      mContainer[1].setOnClickListener(adapter.mOnClickListener);
      mPreviews = new ImageView[2];
      mPreviews[0] = (ImageView) view.findViewById(R.id.item_skin_ours_online_preview_0);
      mPreviews[1] = (ImageView) view.findViewById(R.id.item_skin_ours_online_preview_1);
      mTitles = new TextView[2];
      mTitles[0] = (TextView) view.findViewById(R.id.item_skin_ours_online_title_0);
      mTitles[1] = (TextView) view.findViewById(R.id.item_skin_ours_online_title_1);
      mVotes = new TextView[2];
      mVotes[0] = (TextView) view.findViewById(R.id.item_skin_ours_online_vote_0);
      // Vote counts are always hidden in this list.
      mVotes[0].setVisibility(View.GONE);
      mVotes[1] = (TextView) view.findViewById(R.id.item_skin_ours_online_vote_1);
      mVotes[1].setVisibility(View.GONE);

      // Only the first holder measures, and later holders reuse the cached size. The row is
      // measured at exactly the screen width so the preview size can be read before any layout
      // pass.
      if (adapter.mPreviewWidth == -1 || adapter.mPreviewHeight == -1) {
         view.measure(
            View.MeasureSpec.makeMeasureSpec(adapter.mContext.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST));
         adapter.mPreviewWidth = mPreviews[0].getMeasuredWidth();
         adapter.mPreviewHeight = mPreviews[0].getMeasuredHeight();
      }
   }
}
