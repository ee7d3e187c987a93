package jp.obdanor.simeji.cloudservices.ocr;

import android.view.View;
import android.widget.ImageView;

/**
 * Cached row views, kept in the row's tag, plus the position that row last showed.
 */
public class OcrAllItemAdapter$ViewHolder {
   public ImageView preview;
   public int position;
   public View selectview;
}
