/*
 * A clickable tile that shows an image filling the layout, with an optional centred caption under
 * it, built in code by the four-argument constructor. A click on the tile passes the tile's own
 * view id to the ISharedPlatformCallBack, so a caller can tell several tiles apart by giving each
 * one a different id.
 */
package jp.obdanor.simeji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

public class SharePlatformView extends RelativeLayout implements OnClickListener{

	private Context mContext;
	private ISharedPlatformCallBack mCallBack;
	public SharePlatformView(Context context) {
		super(context);
	}
	/**
	 * Only this constructor builds the children and registers the click handler. The other
	 * constructors give an empty layout with no callback.
	 */
	public SharePlatformView(Context context,int imgId, String text, ISharedPlatformCallBack callBack) {
		super(context);
		mContext = context;
		mCallBack = callBack;
		initView(imgId, text);
	}
	public SharePlatformView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SharePlatformView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	private void initView(int imgId, String text) {
		ImageView img = new ImageView(mContext);
		img.setImageResource(imgId);
		// The image needs an id so that the caption's BELOW rule can refer to it.
		img.setId(R.id.shared_platefrom);
		LayoutParams imgLayout = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(img, imgLayout);
		
		// A null text gives an image-only tile.
		if (null != text) {
			LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			title.addRule(RelativeLayout.BELOW, img.getId());
			title.addRule(CENTER_HORIZONTAL);
			TextView txt = new TextView(mContext);
			txt.setText(text);
			txt.setGravity(Gravity.CENTER);
			addView(txt, title);
		}
		setOnClickListener(this);
	}
	/**
	 * The listener is registered on this layout, so view is this tile and the id passed on is the
	 * tile's own id, not the image's. Nothing happens when no callback was given.
	 */
	@Override
	public void onClick(View view) {
		if (null != mCallBack) {
			mCallBack.callback(view.getId());
		}
	}

	public interface ISharedPlatformCallBack {
		/**
		 * 使用时请注意判断参数的有效性
		 * @param id 对应布局的id
		 */
		void callback(int id);

	}

}
