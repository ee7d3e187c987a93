package jp.obdanor.simeji.inviteuser;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.skin.entity.SkinGroup;
import jp.obdanor.simeji.util.DensityUtil;

/**
 * Pages through the previews of a skin group's skins; getCurrentItem() is the skin shown. Its
 * height follows the keyboard's proportions for the given width.
 */
public class SkinGroupPreView extends ViewPager {

    private final int mWidth;

    public SkinGroupPreView(Context context, final SkinGroup group, int width) {
        super(context);
        mWidth = width;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return group == null || group.skins == null ? 0 : group.skins.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Skin skin = group.skins.get(position);
                if (skin.iconURL != null && skin.iconURL.length() > 0) {
                    Picasso.with(container.getContext()).load(skin.iconURL)
                            .placeholder(R.drawable.skinsotre_image_load_big).into(image);
                } else {
                    image.setImageResource(R.drawable.skinsotre_image_load_big);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) > 0 ? MeasureSpec.getSize(widthMeasureSpec) : mWidth;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && width > 0) {
            float ratio = DensityUtil.keyboardPortRatio > 0 ? DensityUtil.keyboardPortRatio : 1.0f;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
