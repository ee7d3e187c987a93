/*
 * Extends the downloaded-stamp grid with a press-and-hold preview: holding a stamp opens a popup
 * with a larger image above the keyboard, and lifting or cancelling the touch closes it. bindView
 * first lets the parent bind the row, then adds long-click and touch listeners to slots that hold
 * a real stamp. showGifPopup and releasePopup share the single popupwin field, so at most one
 * preview shows at a time. Closing a preview also drops that stamp's image from ImageManager's
 * cache.
 */
package jp.obdanor.simeji.stamp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talrabex.android.input.simeji.OpenWnnSimeji;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.Locale;

import jp.obdanor.simeji.image.ImageManager;
import jp.obdanor.simeji.stamp.data.StampDataManager;

import org.json.JSONObject;

public class GifStampAdapter extends PngStampAdapter {

    public GifStampAdapter(Context context, JSONObject data, StampDataManager manager) {
        super(context, data, manager);
    }

    @Override
    protected void bindView(PngViewHolder holder, final int position) {
        // The parent hides empty slots and loads the thumbnails; this override only adds the
        // listeners.
        super.bindView(holder, position);

        int max = mData.optInt("stamp_count", 0);
        for (int index = 0; index < STAMP_COLUMN; index++) {
            final int  i = position * STAMP_COLUMN + index;
            ImageView imageView = holder.mStamps[index];
            if (i < max) {
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showGifPopup(v, i);
                        return true;
                    }
                });
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {
                        switch (ev.getAction()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // Returning true consumes the up or cancel only when a popup was
                                // actually closed, so an ordinary tap still reaches the click
                                // listener.
                                return releasePopup();
                        }
                        return false;
                    }
                });
            }
        }
    }

    private PopupWindow popupwin;

    final boolean releasePopup() {
        if (popupwin != null && popupwin.isShowing()) {
            popupwin.dismiss();
            View view = popupwin.getContentView();
            if (view.getTag() instanceof Integer) {
                int index = (Integer)view.getTag();
                // The index that showGifPopup stored as the tag rebuilds the same file path the
                // preview was loaded from, so the matching cache entry is cleared.
                String path = String.format(Locale.ROOT, "%s/%d/%03d.%s", ExternalStrageUtil.createStampDir().getAbsoluteFile(), mData.optInt("id"), index + 1, mData.optString("format"));
                ImageManager.clearCache(path);
            }
            if (view != null) {
                view.destroyDrawingCache();
            }
            // Cleared so the next release call returns false and showGifPopup starts fresh.
            popupwin = null;
            return true;
        }

        return false;
    }

    final void showGifPopup(View v, int index) {
        // Stamp files sit at <stamp dir>/<set id>/<1-based number padded to three
        // digits>.<format>, so slot index 4 of set 7 in png gives ".../7/005.png".
        String path = String.format(Locale.ROOT, "%s/%d/%03d.%s", ExternalStrageUtil.createStampDir().getAbsoluteFile(), mData.optInt("id"), index + 1, mData.optString("format"));
        Drawable drawable = ImageManager.getDrawable(path);
        int stampwidth = -1;
        int stampheight = -1;
        if (v instanceof ImageView) {
            ImageView imageView = (ImageView)v;
            Drawable src = imageView.getDrawable();
            // Without a thumbnail there is no aspect ratio to scale by, so no popup is shown.
            if (src == null) {
                return;
            } else {
                // A zero size becomes -1 so the scaling below never divides by zero. If v is not
                // an ImageView, both values stay -1 and the popup comes out square.
                stampwidth = src.getIntrinsicWidth() == 0 ? -1 : src.getIntrinsicWidth();
                stampheight = src.getIntrinsicHeight() == 0 ? -1 : src.getIntrinsicHeight();
            }
        }

        if (drawable != null) {
            View view = View.inflate(mContext, R.layout.gif_popup, null);
            ImageView imageView = (ImageView)view.findViewById(R.id.image);
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.gif_width);

            // Height is fixed by the gif_width dimension and width follows the stamp's aspect, so
            // a 100 x 50 stamp with height 200 gives width 400. If that is narrower than
            // gif_minwidth, width is raised to the minimum and height is recomputed: a 50 x 100
            // stamp gives width 100, and with a minimum of 150 the popup becomes 150 x 300.
            int width = height * stampwidth / stampheight;
            int minwidth = mContext.getResources().getDimensionPixelSize(R.dimen.gif_minwidth);
            if (width < minwidth) {
                width = minwidth;
                height = width * stampheight / stampwidth;
            }
            imageView.setBackgroundDrawable(drawable);
            view.setTag(index);
            // Closes any earlier preview before popupwin is replaced.
            releasePopup();
            popupwin = new PopupWindow(view, width, height, false);

            int[] location = new int[2];
            int[] imgLocation = new int[2];
            v.getLocationOnScreen(location);

            OpenWnnSimeji.getInstance().getKeyboardView().getLocationOnScreen(imgLocation);
            int bottom = v.getHeight() - height;
            // Centres the popup horizontally on the stamp.
            int x = location[0] + (v.getWidth() - width) / 2;
            // Y is measured from the keyboard view's top. The popup's bottom lines up with the
            // stamp's bottom, then moves up by the setup_window_padding_inst dimension.
            int y = location[1] - imgLocation[1] - mContext.getResources().getDimensionPixelSize(R.dimen.setup_window_padding_inst) + bottom;
            popupwin.showAtLocation(OpenWnnSimeji.getInstance().getKeyboardView(), Gravity.NO_GRAVITY, x, y);
        }
    }
}
