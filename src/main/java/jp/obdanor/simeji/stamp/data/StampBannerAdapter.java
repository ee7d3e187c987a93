/*
 * Feeds a ViewPager with one full-size ImageView per JSON banner object. setData swaps the array,
 * and instantiateItem builds each page, tags it with its item and has Picasso load the item's
 * "banner" image. A shared click listener reads the tag back to open the item's "url".
 */
package jp.obdanor.simeji.stamp.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampBannerAdapter extends PagerAdapter{

    private JSONArray mData;

    Context mContext;

    public StampBannerAdapter(Context c){
        mContext = c;
    }

    /**
     * Compares by reference, so refilling the same JSONArray instance does not notify the pager;
     * pass a new array to redraw the pages.
     */
    public void setData(JSONArray data){
        if(mData != data){
            mData = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.length() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the ImageView itself as the page key, which
        // destroyItem casts back to remove.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView img = new ImageView(mContext);
        img.setOnClickListener(mOnClickListener);
        container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            JSONObject item = mData.getJSONObject(position);
            // The tag carries the item to mOnClickListener; if getJSONObject throws, the page
            // stays untagged and clicks on it do nothing.
            img.setTag(item);
            Picasso.with(mContext.getApplicationContext()).load(item.optString("banner")).into(img);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return img;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if(obj instanceof JSONObject && mContext != null){
                JSONObject item = (JSONObject) obj;
                Intent intent = new Intent("android.intent.action.VIEW");

                intent.setData(Uri.parse(item.optString("url")));
                // Starts the VIEW intent only when some activity can handle the parsed url, so an
                // empty or unhandled link is ignored.
                if(intent.resolveActivity(mContext.getPackageManager()) != null)
                    mContext.startActivity(intent);
            }
        }
    } ;

}
