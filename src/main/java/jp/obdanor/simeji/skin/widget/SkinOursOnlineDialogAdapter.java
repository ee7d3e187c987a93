/*
 * Feeds a cover-flow dialog with one skin preview per JSONArray entry, sized to keyboard
 * proportions. A ViewHolder kept in each view's tag holds the preview image. bindView first
 * updates the shared keyboard size from the preview's measured width, then loads the image with
 * Picasso, from a local file for voted skins or from the entry's skin URL otherwise. The size
 * starts from the screen width and is replaced once the preview has been measured.
 */
package jp.obdanor.simeji.skin.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;

import jp.obdanor.simeji.skin.data.SkinOursDataProvider;
import jp.obdanor.simeji.util.DensityUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinOursOnlineDialogAdapter extends AbstractSkinOursDialogAdapter {
   private JSONArray mData;

   private SkinOursDataProvider mProvider;

   /**
    * Preview size in pixels, shared by all items; the height is computed as the width divided by
    * DensityUtil.keyboardPortRatio.
    */
   int mKeyboardWidth = -1;
   int mKeyboardHeight = -1;

   public SkinOursOnlineDialogAdapter(Context context, SkinOursDataProvider provider) {
      super(context);
      mProvider = provider;
   }

   public void setData(JSONArray data) {
      mData = data;
      notifyDataSetChanged();
   }

   @Override
   public int getCount() {
      return mData != null ? mData.length() : 0;
   }

   @Override
   public JSONObject getItem(int position) {
      try {
         // Returns null for a negative or too-large position, when no data is set, or for an entry
         // that is not a JSON object.
         return position >= 0 && mData != null && mData.length() > position ? mData.getJSONObject(position) : null;
      } catch (JSONException e) {
         e.printStackTrace();
         return null;
      }
   }

   @Override
   protected void bindView(View reuseableView, int position) {
      ViewHolder viewHolder;
      Object tag = reuseableView.getTag();
      // Reuses the holder stored on a recycled view; a fresh view gets one attached.
      if (tag instanceof ViewHolder) {
         viewHolder = (ViewHolder) tag;
      } else {
         viewHolder = new ViewHolder(this, reuseableView);
         reuseableView.setTag(viewHolder);
      }

      validateViewWidth(viewHolder);

      try {
         JSONObject data = mData.getJSONObject(position);

         Picasso request = Picasso.with(mContext);
         RequestCreator requestCreator;
         // Voted skins load from their local file path; other skins load from the entry's skin
         // URL.
         if (mProvider.isSkinVoted(data)) {
            requestCreator = request.load(new File(SkinOursDataProvider.buildSkinPath(data)));
         } else {
            requestCreator = request.load(data.optString("skin"));
         }
         // Skips resizing until both dimensions are known and positive.
         if (mKeyboardWidth > 0 && mKeyboardHeight > 0) {
            requestCreator.resize(mKeyboardWidth, mKeyboardHeight).centerCrop();
         }
         requestCreator.into(viewHolder.mPreview);
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   private void validateViewWidth(ViewHolder viewHolder) {
      int imageReqSize = viewHolder.mPreview.getMeasuredWidth();
      if (imageReqSize > 0) {
         // A new measured width changes every item's size, so the height is recomputed and all
         // items are rebound; later binds see the same width and only reapply the height.
         if (mKeyboardWidth != imageReqSize) {
            mKeyboardWidth = imageReqSize;
            mKeyboardHeight = (int) (mKeyboardWidth / DensityUtil.keyboardPortRatio);
            viewHolder.mPreview.getLayoutParams().height = mKeyboardHeight;
            notifyDataSetChanged();
         } else {
            viewHolder.mPreview.getLayoutParams().height = mKeyboardHeight;
         }
      } else {
         // Before layout the preview has no measured width, so it is given the full screen width
         // to match the default size.
         viewHolder.mPreview.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels;
      }
   }


   public static class ViewHolder {
      final SkinOursOnlineDialogAdapter mAdapter;
      public ImageView mPreview;

      public ViewHolder(SkinOursOnlineDialogAdapter adapter, View view) {
         mAdapter = adapter;
         mPreview = (ImageView) view.findViewById(R.id.dialog_skin_preview_port);
         // The first holder seeds the shared size from the screen width.
         if (adapter.mKeyboardWidth == -1 || adapter.mKeyboardHeight == -1) {
            adapter.mKeyboardWidth = adapter.mContext.getResources().getDisplayMetrics().widthPixels;
            adapter.mKeyboardHeight = (int) (adapter.mKeyboardWidth / DensityUtil.keyboardPortRatio);
         }
         mPreview.getLayoutParams().height = adapter.mKeyboardHeight;
      }
   }
}
