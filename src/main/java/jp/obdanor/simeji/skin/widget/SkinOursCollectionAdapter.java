/*
 * Shows skin entries from a JSONArray two per row. getCount turns the entry count into a row
 * count, createViewHolder inflates a two-slot row, and bindView maps each row and slot to a flat
 * index into the array. The first holder created measures its row against the screen width and
 * stores the preview size on the adapter, and every later bind uses that size for Picasso. The
 * click listener is read when a holder is built, so it must be set before rows are created.
 */
package jp.obdanor.simeji.skin.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import jp.obdanor.simeji.skin.data.SkinOursDataProvider;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinOursCollectionAdapter extends AbstractHolderAdapter<SkinOursCollectionAdapter.SkinOursCollectionViewHolder> {
   /**
    * Entries per row; the holder's arrays are fixed at two, matching this value.
    */
   private static final int ROW_COUNT = 2;

   private JSONArray mData;

   private SkinOursDataProvider mProvider;
   View.OnClickListener mOnClickListener;
   Context mContext;
   /**
    * Preview size in pixels, -1 until the first view holder measures its row.
    */
   int mPreviewWidth = -1, mPreviewHeight = -1;

   public SkinOursCollectionAdapter(Context context, SkinOursDataProvider provider) {
      mContext = context;
      mProvider = provider;
   }

   public void setData(JSONArray data) {
      mData = data;
      notifyDataSetChanged();
   }

   public JSONArray getData() {
      return mData;
   }

   public void setOnClickListener(View.OnClickListener onClickListener) {
      mOnClickListener = onClickListener;
   }

   @Override
   public int getCount() {
      // Rounds up to whole rows: 5 entries give (5 + 2 - 1) / 2 = 3 rows, and a null or empty
      // array gives (0 + 2 - 1) / 2 = 0, so no row is bound without data.
      int count = mData != null ? mData.length() : 0;
      count += ROW_COUNT;
      return (count - 1) / ROW_COUNT;
   }

   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return 0;
   }

   @Override
   protected SkinOursCollectionViewHolder createViewHolder(int position, ViewGroup parent) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.item_skin_ours, parent, false);
      return new SkinOursCollectionViewHolder(this, view);
   }

   @Override
   protected void bindView(SkinOursCollectionViewHolder holder, int position) {
      for (int i = 0; i < ROW_COUNT; i++) {
         // Flat index of this slot, e.g. row 2, slot 1 gives 2 * 2 + 1 = 5.
         int childPosition = position * ROW_COUNT + i;
         if (childPosition < mData.length()) {
            try {
               JSONObject child = mData.getJSONObject(childPosition);
               holder.mContainer[i].setVisibility(View.VISIBLE);
               // The flat index on the tapped container lets the shared click listener find which
               // entry was chosen.
               holder.mContainer[i].setTag(childPosition);
               holder.mTitles[i].setText(child.optString("title"));

               // Loads the local skin file, scaled and cropped to the measured preview size.
               Picasso.with(mContext)
                  .load(new File(SkinOursDataProvider.buildSkinPath(child)))
                  .resize(mPreviewWidth, mPreviewHeight)
                  .centerCrop()
                  .into(holder.mPreviews[i]);
            } catch (JSONException e) {
               e.printStackTrace();
            }
         } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so a lone last entry stays
            // in its column.
            holder.mContainer[i].setVisibility(View.INVISIBLE);
         }
      }
   }

   public static class SkinOursCollectionViewHolder extends AbstractHolderAdapter.ViewHolder {
      final SkinOursCollectionAdapter mAdapter;
      View[] mContainer = new View[2];
      ImageView[] mPreviews;
      TextView[] mTitles;
      private TextView[] mVotes;

      public SkinOursCollectionViewHolder(SkinOursCollectionAdapter adapter, View view) {
         super(view);
         mAdapter = adapter;
         mContainer[0] = view.findViewById(R.id.item_skin_ours_online_0);
         // The listener is copied at construction, so changing it later does not reach holders
         // already built.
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
         // Vote counts are hidden in this list.
         mVotes[0].setVisibility(View.GONE);
         mVotes[1] = (TextView) view.findViewById(R.id.item_skin_ours_online_vote_1);
         mVotes[1].setVisibility(View.GONE);

         // Only the first holder measures: the row is measured at the exact screen width with no
         // fixed height, and the resulting preview size is then shared by all rows.
         if (adapter.mPreviewWidth == -1 || adapter.mPreviewHeight == -1) {
            view.measure(
               View.MeasureSpec.makeMeasureSpec(adapter.mContext.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
               View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST));
            adapter.mPreviewWidth = mPreviews[0].getMeasuredWidth();
            adapter.mPreviewHeight = mPreviews[0].getMeasuredHeight();
         }
      }
   }
}
