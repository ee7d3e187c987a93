package jp.obdanor.simeji.skin.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import jp.obdanor.simeji.skin.data.SkinOursDataProvider;
import jp.obdanor.simeji.widget.AbstractHolderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows skins two per row. Each adapter position is one row holding up to ROW_COUNT items.
 */
public class SkinOursCollectionAdapter extends AbstractHolderAdapter<SkinOursCollectionAdapter$SkinOursCollectionViewHolder> {
   private static final int ROW_COUNT = 2;

   private JSONArray mData;

   private SkinOursDataProvider mProvider;
   View.OnClickListener mOnClickListener;
   Context mContext;
   /**
    * Preview size, filled in once by the first view holder from a measured row. -1 means not
    * measured yet.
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
      // Row count is the item count divided by ROW_COUNT, rounded up: 5 items give (5 + 2 - 1) / 2
      // = 3 rows, and 0 items give 0.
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
   protected SkinOursCollectionAdapter$SkinOursCollectionViewHolder createViewHolder(int position, ViewGroup parent) {
      View view = LayoutInflater.from(mContext).inflate(R.layout.item_skin_ours, parent, false);
      return new SkinOursCollectionAdapter$SkinOursCollectionViewHolder(this, view);
   }

   @Override
   protected void bindView(SkinOursCollectionAdapter$SkinOursCollectionViewHolder holder, int position) {
      for (int i = 0; i < ROW_COUNT; i++) {
         // Row 3, slot 1 maps to item 3 * 2 + 1 = 7.
         int childPosition = position * ROW_COUNT + i;
         if (childPosition < mData.length()) {
            try {
               JSONObject child = mData.getJSONObject(childPosition);
               holder.mContainer[i].setVisibility(View.VISIBLE);
               // The tag carries the item index so a click handler can read which item this slot
               // shows.
               holder.mContainer[i].setTag(childPosition);
               holder.mTitles[i].setText(child.optString("title"));

               Picasso.with(mContext)
                  .load(new File(SkinOursDataProvider.buildSkinPath(child)))
                  .resize(mPreviewWidth, mPreviewHeight)
                  .centerCrop()
                  .into(holder.mPreviews[i]);
            } catch (JSONException e) {
               e.printStackTrace();
            }
         } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
            holder.mContainer[i].setVisibility(View.INVISIBLE);
         }
      }
   }
}
