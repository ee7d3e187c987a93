package jp.obdanor.simeji.skin.widget;

import android.view.View;
import android.widget.ImageView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.util.DensityUtil;

public class SkinOursOnlineDialogAdapter$ViewHolder {
   final SkinOursOnlineDialogAdapter mAdapter;
   public ImageView mPreview;

   public SkinOursOnlineDialogAdapter$ViewHolder(SkinOursOnlineDialogAdapter adapter, View view) {
      mAdapter = adapter;
      mPreview = (ImageView) view.findViewById(R.id.dialog_skin_preview_port);
      // The first holder seeds the size from the screen width. validateViewWidth later replaces it
      // with the measured preview width.
      if (adapter.mKeyboardWidth == -1 || adapter.mKeyboardHeight == -1) {
         adapter.mKeyboardWidth = adapter.mContext.getResources().getDisplayMetrics().widthPixels;
         adapter.mKeyboardHeight = (int) (adapter.mKeyboardWidth / DensityUtil.keyboardPortRatio);
      }
      // Height is set now so the first layout already has the keyboard's aspect.
      mPreview.getLayoutParams().height = adapter.mKeyboardHeight;
   }
}
