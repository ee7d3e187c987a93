/*
 * Downloads an image off the UI thread, scales it to a quarter of the screen width on each side,
 * blurs it and shows the result in the banner of the fragment it was given. onPreExecute first
 * puts a dark grey fill in the banner, and onPostExecute replaces it only when a blurred bitmap
 * came back.
 */
package jp.obdanor.simeji.usercenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.squareup.picasso.Picasso;

import jp.obdanor.simeji.util.Blur;

class BlurTask extends AsyncTask<String, Void, Bitmap> {

    final UserCenterBannerFragment fragment;

    BlurTask(UserCenterBannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap src;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            // Returns null when the fragment has no activity or it is finishing, which leaves the
            // grey fill in place, because the calls below need a live activity.
            if(fragment.getActivity()==null || fragment.getActivity().isFinishing()){
                return null;
            }
            fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int px = dm.widthPixels;
            // Picasso's get() loads synchronously on this worker thread; on a 1080-pixel-wide
            // screen the image is resized to 270 by 270 before the radius-8 blur.
            src = Picasso.with(fragment.getActivity()).load(urls[0]).resize(px/4, px/4).get();
            return Blur.fastblur(fragment.getActivity(), src, 8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.banner.setImageDrawable(new ColorDrawable(Color.rgb(0x44, 0x44, 0x44)));
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A null result from either early exit or a caught exception keeps the grey fill.
        if (bitmap != null) {
            fragment.banner.setImageBitmap(bitmap);
        }
    }
}
