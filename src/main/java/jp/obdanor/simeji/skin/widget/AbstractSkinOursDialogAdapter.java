/*
 * Base adapter for the skin dialog cover flow. getCoverFlowItem inflates item_skin_dialog through
 * obtainView only when no recycled view is given, then always hands the view to the subclass's
 * bindView, so bindView must fully reset a reused view. Items default to a null JSONObject and id
 * 0 unless a subclass overrides them.
 */
package jp.obdanor.simeji.skin.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.widget.FancyCoverFlowAdapter;

import org.json.JSONObject;

public abstract class AbstractSkinOursDialogAdapter extends FancyCoverFlowAdapter {
   protected Context mContext;
   
   public AbstractSkinOursDialogAdapter(Context context) {
      mContext = context;
   }
   
   @Override
   public View getCoverFlowItem(int position, View reuseableView, ViewGroup parent) {
      if (reuseableView == null) {
         reuseableView = obtainView(parent, position);
      }
      bindView(reuseableView, position);
      return reuseableView;
   }
   
   @Override
   public JSONObject getItem(int position) {
      return null;
   }
   
   @Override
   public long getItemId(int position) {
      return 0;
   }
   
   protected abstract void bindView(View reuseableView, int position);
   
   protected View obtainView(ViewGroup parent, int position) {
      return LayoutInflater.from(mContext).inflate(R.layout.item_skin_dialog, parent, false);
   }
}
