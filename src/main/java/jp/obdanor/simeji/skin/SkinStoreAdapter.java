/*
 * Turns a mixed list of store rows into list-item views: each element is a Category header, a
 * ready-made View shown as an ad, or a Skin[] row of one or more skins. getItemType classifies
 * each element by its class and then by the first skin's categoryType, and getView sends it to one
 * builder per kind. The skin builders reuse a recycled view only when its tag holds a SkinHolder[]
 * of a usable size. Each cell's click listener copies the shared OnAdapterViewClickLisister when
 * the cell is created, so setOnLisister must be called before rows are first built. Price labels
 * for strip and grid cells go through setSkinPrice.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrabex.android.input.simeji.util.Logging;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.home.skin.SkinBuyer;
import jp.obdanor.simeji.image.ImageManager;
import jp.obdanor.simeji.image.SimejiImageClient;
import jp.obdanor.simeji.redmark.ExtProcessRedPointManager;
import jp.obdanor.simeji.redmark.RedPointData;
import jp.obdanor.simeji.skin.entity.Category;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.util.AnimUtil;
import jp.obdanor.simeji.util.DensityUtil;
import jp.obdanor.simeji.util.SimejiThemeUtils;
import jp.obdanor.simeji.widget.SimejiSkinItemView;
import jp.obdanor.simeji.widget.SimejiSkinListLayout;

public class SkinStoreAdapter extends BaseAdapter {
    private static final String TAG = SkinStoreAdapter.class.getSimpleName();

    public static final int INDEX_FB_AD_POSITION_3 = 3;
    public static final int INDEX_FB_AD_POSITION_5 = 5;
    /**
     * View-type ids returned by getItemViewType. BaseAdapter requires every id to lie in
     * 0..getViewTypeCount()-1, and these six ids (0 to 5) all fit below viewTypeCount.
     */
    public final static int ITEM_VIEW_TYPE_CATEGORY = 0;
    public static final int ITEM_VIEW_TYPE_CUSTOM = 1;
    public static final int ITEM_VIEW_TYPE_SKIN = 2;
    public static final int ITEM_VIEW_TYPE_TOP_SKIN = 3;
    public static final int ITEM_VIEW_TYPE_FB_AD = 4;
    public static final int ITEM_VIEW_TYPE_CLOUD_SERVICE = 5;
    /**
     * Backing rows, held by reference. setData and addData keep the caller's list rather than a
     * copy, so addData appends into that same list.
     */
    private List<Object> data;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Placeholders shown while remote previews load. The small one is used for top-strip cards and
     * the SS one for grid cells.
     */
    private Drawable loadingDrawableSmall;
    private Drawable loadingDrawableSS;
    /**
     * Reported to the list as the number of view types. It only has to be greater than the largest
     * id that getItemType can return.
     */
    private int viewTypeCount = 10;
    public static final int ADAPTER_TYPE_MYBOX = 1;
    /**
     * Adapter mode. It stays 0 unless the three-argument constructor passes another value, such as
     * ADAPTER_TYPE_MYBOX.
     */
    private int nAdapteType = 0;
    /**
     * Shared click callback. Each cell listener copies this reference when its holder is created,
     * so a later change reaches only rows built after it.
     */
    public OnAdapterViewClickLisister onAdapterViewClickLisister;

    public SkinStoreAdapter(Context context, LayoutInflater inflater) {
        inItAdapter(context, inflater);
    }

    public SkinStoreAdapter(Context context, LayoutInflater inflater, int adaptetype) {
        nAdapteType = adaptetype;
        inItAdapter(context, inflater);
    }

    /**
     * Stores context and inflater and loads both placeholders once, so every bound cell reuses the
     * same two Drawable instances.
     */
    private void inItAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        loadingDrawableSmall = context.getResources().getDrawable(R.drawable.skinsotre_image_load_small);
        loadingDrawableSS = context.getResources().getDrawable(R.drawable.skinsotre_image_load_ss);
    }

    /**
     * Replaces the rows by reference. Neither setter calls notifyDataSetChanged, so callers must
     * do that themselves to refresh the list.
     */
    public void setData(List<Object> listData) {
        data = listData;
    }

    /**
     * With no backing list yet, the given list itself becomes the backing list. Otherwise its
     * elements are appended in order. A null argument while data exists makes addAll throw
     * NullPointerException.
     */
    public void addData(List<Object> list) {

        if (data == null) {
            data = list;
        } else {
            data.addAll(list);
        }
    }

    @Override
    public int getCount() {
        // Returns zero until data is set, so an adapter with no data shows an empty list.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Position is not range-checked here; an out-of-range position makes List.get throw.
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions. Because addData only appends, existing rows keep their ids.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element, or an adapter with no data, is classed as ITEM_VIEW_TYPE_SKIN, because
        // getItemType treats a null Skin[] as a plain grid row.
        return getItemType(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View orgView, ViewGroup parent) {
        // A null element yields a null view. In every other case the recycled orgView is passed
        // on, and each builder decides whether it can reuse it.
        View view = null;
        Object obj = getItem(position);
        if (obj == null) {
            return view;
        }
        switch (getItemType(obj)) {
            case ITEM_VIEW_TYPE_TOP_SKIN:
                view = getHorizontalView((Skin[]) obj, orgView, parent);
                break;
            case ITEM_VIEW_TYPE_CATEGORY:
                view = getViewForCateger((Category) obj, orgView, parent);
                break;
            case ITEM_VIEW_TYPE_SKIN:
                view = getViewForSkin((Skin[]) obj, orgView, parent, 1);
                break;
            case ITEM_VIEW_TYPE_CUSTOM:
                view = getViewForCustom((Skin[]) obj, orgView, parent);
                break;
            case ITEM_VIEW_TYPE_CLOUD_SERVICE:
                // Cloud-service rows reuse the grid builder with item style 3; ordinary skin rows
                // use style 1.
                view = getViewForSkin((Skin[]) obj, orgView, parent, 3);
                // falls through; obj is not a View here, so the skin view is kept
            case ITEM_VIEW_TYPE_FB_AD:
                // getItemType picks ITEM_VIEW_TYPE_FB_AD exactly when obj is a View, so this test
                // holds for every ad row.
                if (obj instanceof View) {
                    view = getAdView((View) obj, orgView);
                }
        }
        if (view != null) {
            // Asks for a new measure pass on the returned row, because its bound text and images
            // may differ in size from its last use.
            view.requestLayout();
        }
        return view;
    }

    /**
     * Wraps the row's ad View in a new RelativeLayout on every call and ignores orgView. The ad is
     * first removed from any earlier RelativeLayout parent, because a View can have only one
     * parent and addView would throw IllegalStateException if it still had one.
     */
    private View getAdView(View adView, View orgView) {
        if (null != adView && adView.getParent() instanceof RelativeLayout) {
            //must remove the root view before use
            ((RelativeLayout) adView.getParent()).removeAllViews();
        }
        RelativeLayout rl = null;
        rl = new RelativeLayout(context);
        // The root of a list row needs AbsListView.LayoutParams. The wrapper fills the row width
        // and wraps the ad's height.
        rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Margins are 12dp on the sides and 4dp above and below, converted to pixels for the
        // current screen density.
        rlParams.setMargins(DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 4),
                DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 4));
        rl.addView(adView, rlParams);
        return rl;
    }

    /**
     * Builds or rebinds a horizontal strip with one card per skin. The list hands back only views
     * of the same view type, so the tag cast sees a SkinHolder[] made by this builder. That view
     * is kept only if its holder count equals skins.length; otherwise the strip is inflated again.
     * Holders and listeners are created once per strip, and each bind only points them at new
     * skins.
     */
    private View getHorizontalView(Skin[] skins, View view, ViewGroup parent) {
        if (skins == null) {
            return null;
        }
        SkinHolder[] holders = null;
        if (view != null) {
            holders = (SkinHolder[]) view.getTag();
            if (holders == null || skins.length != holders.length) {
                view = null;
            }
        }
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.skinstore_horizontal_views, null);
            LinearLayout viewGroup = (LinearLayout) view.findViewById(R.id.rootView);
            int topPadding = DensityUtil.dp2px(context, 10.0f);
            // Card width is two thirds of the screen using integer division; for example, 1080 px
            // gives 1080*2/3 = 720 px.
            int w = (int) DensityUtil.widthPixels * 2 / 3;
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(w,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // One LayoutParams instance is shared by every card: 10dp margins on the left, top and
            // bottom, and none on the right.
            linearLayoutParams.setMargins(topPadding, topPadding, 0, topPadding);
            holders = new SkinHolder[skins.length];
            for (int i = 0; i < holders.length; i++) {
                holders[i] = new SkinHolder();
                SimejiSkinItemView skinItemView = new SimejiSkinItemView(context, 2);
                skinItemView.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The 0.7 factor matches the 0.7 height factor used when the card image is loaded
                // below.
                skinItemView.setImageHWScale(0.7f);
                holders[i].rootView = skinItemView;
                holders[i].prePic = (ImageView) skinItemView.findViewById(R.id.skin_img);
                holders[i].name = (TextView) skinItemView.findViewById(R.id.skin_name);
                holders[i].price = (TextView) skinItemView.findViewById(R.id.skin_price);
                // Only strip cards get an apply listener, placed on the price label. A tap reports
                // both the skin and its card view through onClickApply.
                holders[i].onApplyClickListener = new ItemApplyOnClickListener(onAdapterViewClickLisister);
                holders[i].price.setOnClickListener(holders[i].onApplyClickListener);
                holders[i].onClickListener = new ItemOnClickListener(onAdapterViewClickLisister);
                holders[i].rootView.setOnClickListener(holders[i].onClickListener);
                skinItemView.setLayoutParams(linearLayoutParams);
                viewGroup.addView(skinItemView);

                // 课金
                if (skins[i].categoryType == 11) {
                    CloudServiceSkinManager.overwriteLeftTopLabelAsPremiumOnly(skinItemView);
                }

            }
            view.setTag(holders);
        }
        // Reads the tag again so that the freshly built branch and the reused branch bind the same
        // holder array.
        holders = (SkinHolder[]) view.getTag();
        for (int i = 0; i < skins.length; i++) {
            SkinHolder holder = holders[i];
            Skin skin = skins[i];
            // Listeners are rebound even for null slots, so no listener keeps a skin from an
            // earlier binding.
            holder.onClickListener.setSkin(skin);
            holder.onApplyClickListener.setSkin(skin, holder.rootView);
            // A null slot clears the image and texts and hides the card with INVISIBLE. INVISIBLE
            // keeps the card's space, so the other cards stay in place.
            if (skin == null) {
                holder.prePic.setImageDrawable(null);
                holder.name.setText(null);
                holder.price.setText(null);
                holder.setVisibility(View.INVISIBLE);
            } else {
                holder.setVisibility(View.VISIBLE);
                //不需要一直显示Top
                holder.showTopIcon(false);
                if (skin.isApk()) {
                    // For APK skins, note is passed to getExtApkContext to reach the skin package,
                    // and iconURL holds a decimal resource id inside that package. If parsing or
                    // lookup fails, or the context is null, the image set by the previous binding
                    // stays.
                    Context skinContext = SimejiThemeUtils.getExtApkContext(context, skin.note);
                    if (null != skinContext) {
                        try {
                            int resId = Integer.parseInt(skin.iconURL);
                            holder.prePic.setImageDrawable(skinContext.getResources().getDrawable(resId));
                        } catch (OutOfMemoryError e) {
                            Logging.E(TAG, "oom", e);
                        } catch (Exception e) {

                        }
                    }
                } else {
                    if (skin.iconURL != null) {
                        int w = (int) DensityUtil.widthPixels * 2 / 3;
                        // The image is requested at card size; for example, a 720 px card gives h
                        // = (int)(720*0.7) = 504 px.
                        int h = (int) (w * 0.7f);
                        SimejiImageClient.getInstance().load(skin.iconURL).placeholder(loadingDrawableSmall)
                                .resize(w, h).into(holder.prePic);
                    }
                }
                holder.name.setText(skin.name);
                // Store skins show a price label. Premium-only skins the user has paid for show
                // the free label instead, and local skins always show the free label.
                if (!skin.isLocal()) {
                    holder.price.setVisibility(View.VISIBLE);
                    Resources res = context.getResources();
                    //课金皮肤不显示价格
                    if (CloudServiceSkinManager.isPayedAndTargetIsPremiumOnly(context, skin)) {
                        holder.price.setText(R.string.skin_type_free);
                    } else {
                        setSkinPrice(res, skin, holder.price);
                    }
                } else {
                    holder.price.setText(R.string.skin_type_free);
                }
                // Sets the label visible after setSkinPrice, which hides it for type 0 and for
                // prices of 0 or less, so every strip card shows its label.
                holder.price.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Builds or rebinds a grid row with one column per skin. itemType is the cell style: 1 for
     * ordinary rows and 3 for cloud-service rows. A recycled view is reused only under the same
     * holder-count check as the strip, and all columns share the screen width equally.
     */
    private View getViewForSkin(Skin[] skins, View view, ViewGroup parent, int itemType) {
        if (skins == null) {
            return null;
        }
        SkinHolder[] holders = null;
        if (view != null) {
            holders = (SkinHolder[]) view.getTag();
            if (holders == null || skins.length != holders.length) {
                view = null;
            }
        }
        if (view == null) {
            SimejiSkinListLayout simejiSkinListLayout = new SimejiSkinListLayout(context);
            // The column count follows the row length, so a row of a different length cannot
            // rebind this view; the length check above forces a rebuild in that case.
            simejiSkinListLayout.setNumOfColumn(skins.length);
            int padding = DensityUtil.dp2px(context, 8f);
            simejiSkinListLayout.paddingLeft = padding;
            simejiSkinListLayout.paddingRight = padding;

            holders = new SkinHolder[skins.length];
            for (int i = 0; i < holders.length; i++) {
                holders[i] = new SkinHolder();
                SimejiSkinItemView skinItemView = new SimejiSkinItemView(context, itemType);
                skinItemView.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holders[i].rootView = skinItemView;
                holders[i].prePic = (ImageView) skinItemView.findViewById(R.id.skin_img);
                holders[i].selectPic = (ImageView) skinItemView.findViewById(R.id.skin_pic_selected);
                holders[i].name = (TextView) skinItemView.findViewById(R.id.skin_name);
                holders[i].price = (TextView) skinItemView.findViewById(R.id.skin_price);
                holders[i].onClickListener = new ItemOnClickListener(onAdapterViewClickLisister);
                holders[i].rootView.setOnClickListener(holders[i].onClickListener);
                int p = DensityUtil.dp2px(context, 4);
                // Adds 4dp padding on the sides and bottom and 8dp on top.
                skinItemView.setPadding(p, 2 * p, p, p);
                simejiSkinListLayout.addView(skinItemView);
            }
            simejiSkinListLayout.setTag(holders);
            view = simejiSkinListLayout;
        }
        holders = (SkinHolder[]) view.getTag();
        for (int i = 0; i < skins.length; i++) {
            SkinHolder holder = holders[i];
            Skin skin = skins[i];
            holder.onClickListener.setSkin(skin);
            if (skin == null) {
                holder.prePic.setImageDrawable(null);
                holder.name.setText(null);
                holder.price.setText(null);
                holder.setVisibility(View.INVISIBLE);
            } else {
                holder.setVisibility(View.VISIBLE);
                // Clears the picture first, so a recycled cell does not show the previous skin
                // while the new image loads, or when no branch below sets one.
                holder.prePic.setImageDrawable(null);
                //不需要显示Top
                holder.showTopIcon(false);
                if (skin.isApk()) {
                    Context skinContext = SimejiThemeUtils.getExtApkContext(context, skin.note);
                    if (null != skinContext) {
                        try {
                            int resId = Integer.parseInt(skin.iconURL);
                            holder.prePic.setImageDrawable(skinContext.getResources().getDrawable(resId));
                        } catch (OutOfMemoryError e) {
                            Logging.E(TAG, "oom", e);
                        } catch (Exception e) {

                        }
                    }
                } else {
                    if (skin.iconURL != null) {
                        // Each column gets an equal share of the width; for example, 1080 px over
                        // 3 skins gives w = 360 and h = (int)(360*0.61) = 219.
                        int w = (int) DensityUtil.widthPixels / skins.length;
                        int h = (int) (w * 0.61f);
                        // Remote URLs load with the SS placeholder; other paths load without a
                        // placeholder.
                        if (skin.iconURL.startsWith("http")) {
                            SimejiImageClient.getInstance().load(skin.iconURL).placeholder(loadingDrawableSS).resize(w, h).into(holder.prePic);
                        } else {
                            if (skin.id.equals("NORMAL_OR_PINK")) {
                                SkinManager.checkOldDefaulSkin(context);
                            }
                            SimejiImageClient.getInstance().load(skin.iconURL).resize(w, h).into(holder.prePic);
                        }
                    } else if (skin.id.equals("skinid_default_toggle_material_white")) {
                        holder.prePic.setImageDrawable(context.getResources().getDrawable(R.drawable.stepping_img_skin_mwhite_s));
                    } else if (skin.id.equals("skinid_default_toggle_material_black")) {
                        holder.prePic.setImageDrawable(context.getResources().getDrawable(R.drawable.stepping_img_skin_mblack_s));
                    } else if (skin.id.equals("skinid_default_toggle_white")) {
                        holder.prePic.setImageDrawable(context.getResources().getDrawable(R.drawable.stepping_img_skin_white_s));
                    } else if (skin.id.equals("skinid_default_toggle_normal")) {
                        holder.prePic.setImageDrawable(context.getResources().getDrawable(R.drawable.stepping_img_skin_black_s));
                    } else if (skin.id.equals("541ff05150f09f542e000007")) {
                        holder.prePic.setImageDrawable(context.getResources().getDrawable(R.drawable.separatedkey_preview_pink));
                    } else if (skin.id.equals("53d9a92950f09fbb4b000061")) {
                        holder.prePic.setImageDrawable(context.getResources().getDrawable(R.drawable.separatedkey_preview_black));
                    } else if (skin.iconURL == null) {
                        holder.prePic.setImageDrawable(loadingDrawableSS);
                    }
                }
                holder.name.setText(skin.name);
                // Unlike the strip, local skins hide the label here, and for store skins the
                // visibility chosen by setSkinPrice is kept.
                if (!skin.isLocal()) {
                    holder.price.setVisibility(View.VISIBLE);
                    setSkinPrice(context.getResources(), skin, holder.price);
                } else {
                    holder.price.setVisibility(View.INVISIBLE);
                }
                // ranking icons for the first three skins
                if (skin.categoryType == 9) {
                    // Orders 0, 1 and 2 select rank icons 1 to 3. Any other order leaves the top
                    // icon off, as reset earlier in this bind.
                    if (skin.order == 0) {
                        holder.showTopIcon(true);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.skin_rank_1);
                        holder.rootView.setTopIconDrawable(drawable);
                    } else if (skin.order == 1) {
                        holder.showTopIcon(true);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.skin_rank_2);
                        holder.rootView.setTopIconDrawable(drawable);
                    } else if (skin.order == 2) {
                        holder.showTopIcon(true);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.skin_rank_3);
                        holder.rootView.setTopIconDrawable(drawable);
                    }
                }
                //云业务
                if (skin.categoryType == 10) {
                    // Hides the label after it was filled, so skins of category type 10 show no
                    // price even when they are not local.
                    holder.price.setVisibility(View.INVISIBLE);
                }
                // prefix the name with a gift emoji
                if (skin.categoryType == 12) {
                    // U+1F381 lies outside the Basic Multilingual Plane, so Character.toChars
                    // returns a surrogate pair. The prefix is joined to the name that was just set
                    // on the TextView.
                    String emoji = new String(Character.toChars(0x1F381))
                            + " ";
                    String nameWithIcon = emoji + holder.name.getText();
                    holder.name.setText(nameWithIcon);
                }

            }
        }
        return view;
    }

    /**
     * Builds or rebinds a fixed three-column row for custom skins. Any recycled view of this kind
     * is reused without a size check, because each one is built with three holders. Binding stops
     * at the first column past the end of skins, and any later columns keep what they showed
     * before.
     */
    private View getViewForCustom(Skin[] skins, View view, ViewGroup parent) {
        View convertView = view;
        SkinHolder[] holders;
        if (convertView == null) {
            SimejiSkinListLayout simejiSkinListLayout = new SimejiSkinListLayout(context);
            convertView = simejiSkinListLayout;
            simejiSkinListLayout.setNumOfColumn(3);
            int padding = DensityUtil.dp2px(context, 8f);
            simejiSkinListLayout.paddingLeft = padding;
            simejiSkinListLayout.paddingRight = padding;
            holders = new SkinHolder[3];
            for (int i = 0; i < holders.length; i++) {
                holders[i] = new SkinHolder();
                // Uses the default item style. The gray picture background shows until a
                // display-type 1 skin sets its own image.
                SimejiSkinItemView skinItemView = new SimejiSkinItemView(context);
                holders[i].rootView = skinItemView;
                holders[i].prePic = (ImageView) skinItemView.findViewById(R.id.skin_img);
                holders[i].selectPic = (ImageView) skinItemView.findViewById(R.id.skin_pic_selected);
                holders[i].selectPic.setImageResource(R.drawable.settings_skin_selected);
                holders[i].prePic.setBackgroundColor(Color.GRAY);
                holders[i].name = (TextView) skinItemView.findViewById(R.id.skin_name);
                holders[i].price = (TextView) skinItemView.findViewById(R.id.skin_price);
                holders[i].onClickListener = new ItemOnClickListener(onAdapterViewClickLisister);
                holders[i].rootView.setOnClickListener(holders[i].onClickListener);
                int p = DensityUtil.dp2px(context, 4);
                skinItemView.setPadding(p, p, p, p);
                simejiSkinListLayout.addView(skinItemView);
            }
            convertView.setTag(holders);
        }
        holders = (SkinHolder[]) convertView.getTag();
        for (int i = 0; i < 3; i++) {
            SkinHolder holder = holders[i];
            if (skins.length <= i || null == holder) {
                //如果取不到holder，直接return
                return convertView;
            }
            Skin skin = skins[i];
            holder.onClickListener.setSkin(skin);
            if (skin == null) {
                holder.setVisibility(View.INVISIBLE);
            } else {
                holder.showTopIcon(false);
                // Sets a new shadow background drawable from resources on every bind.
                holder.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.skinstore_item_bg_shadow1));
                holder.setVisibility(View.VISIBLE);
                // Only display type 1 changes the picture. A stored icon fills the cell on a
                // transparent background; without one, a centred photo icon sits on a light gray
                // rgb(205,205,205) background. Other display types keep the picture the cell
                // already had.
                if (skin.displayType == 1) {
                    ImageView prePic = holders[i].prePic;
                    if (skin.iconURL != null) {
                        prePic.setBackgroundColor(Color.TRANSPARENT);
                        prePic.setImageDrawable(ImageManager.getDrawableOld(skin.iconURL, true));
                        prePic.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        prePic.setBackgroundColor(Color.rgb(205, 205, 205));
                        prePic.setImageResource(R.drawable.kisekae_photo_icon1);
                        prePic.setScaleType(ImageView.ScaleType.CENTER);
                    }
                }
                // 自定义单元暂不显示皮肤名称价格
                holder.name.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Inflates a new category header on every call and ignores the recycled view. Because the
     * holder and its MoreOnClickListener are rebuilt each time, the listener always uses the
     * current shared callback.
     */
    private View getViewForCateger(Category cate, View view, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.skinstore_homepage_item_category_more, null);
        CategeryHolder holder = new CategeryHolder();
        holder.text = (TextView) convertView.findViewById(R.id.name);
        holder.button = (Button) convertView.findViewById(R.id.more_btn);
        holder.onClickListener = new MoreOnClickListener(onAdapterViewClickLisister);
        holder.button.setOnClickListener(holder.onClickListener);
        holder.button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AnimUtil.startTouchlAnim(v, event);

                // Returns false so the touch animation runs without consuming the event, which
                // lets the button's click listener still fire.
                return false;
            }
        });
        convertView.setTag(holder);

        CategeryHolder catHolder = (CategeryHolder) convertView.getTag();
        // Category type 5 shows a trailing hot icon only when the red-point record for the mybox
        // key exists and has reallyShow set. Other types clear all compound drawables.
        if (cate.categoryType == 5) {
            RedPointData redPointData = ExtProcessRedPointManager.getInstance().getRedPointData(
                    "id_settings_skin_mybox_mybox");
            if (redPointData != null && redPointData.reallyShow) {
                catHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.settings_hot, 0);
            }
        } else {
            catHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (cate.more) {
            catHolder.button.setVisibility(View.VISIBLE);
            catHolder.onClickListener.setCategory(cate);
        } else {
            catHolder.button.setVisibility(View.INVISIBLE);
            // Without a more link, the button is hidden and its listener's category is cleared, so
            // a tap sends nothing.
            catHolder.onClickListener.setCategory(null);
        }
        catHolder.text.setText(String.valueOf(cate.name));

        return convertView;
    }

    /**
     * Maps skin.type to label text. Types 0 to 4 each set their own text, and any other type sets
     * null, which clears the label. Visibility changes only for types 0 and 2, so callers set
     * visibility before calling this.
     */
    private void setSkinPrice(Resources res, Skin skin, TextView textView) {
        String price = null;
        switch (skin.type) {
            case 0:
                textView.setVisibility(View.INVISIBLE);
                price = res.getString(R.string.skin_type_free);
                break;
            case 1:
                price = res.getString(R.string.skin_type_point);
                break;
            case 2:
                // A type 2 skin counts as bought when its own flag says so or when the purchase
                // manager holds a purchase for its skuId.
                if (skin.purchased || SkinBuyer.getInstance().hasPurchase(skin.skuId)) {
                    price = res.getString(R.string.skin_purchased);
                } else {
                    // An unbought skin shows the currency prefix followed by
                    // String.valueOf(price). A price of 0 or less still sets this text but hides
                    // the label.
                    price = "\u00a5"
                            + String.valueOf(skin.price);
                    if (skin.price <= 0) {
                        textView.setVisibility(View.INVISIBLE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                price = res.getString(R.string.skin_type_present);
                break;
            case 4:
                price = skin.purchased ? res.getString(R.string.invitation_skinstore_skin_gotten)
                        : res.getString(R.string.invitation_skinstore_skin_name);
                break;
        }

        textView.setText(price);
    }

    /**
     * Classifies a row. A Category is a header and any View is an ad. Any other element is cast to
     * Skin[], so data must hold only these three kinds of element. The skin kind comes from
     * skins[0].categoryType alone: 5 is custom, 7 or 11 is the top strip, 10 is cloud service, and
     * anything else is a plain grid row. A null or empty array also counts as plain grid, and a
     * non-empty row needs a non-null first skin.
     */
    private int getItemType(Object obj) {
        int itemType = ITEM_VIEW_TYPE_CATEGORY;
        if (obj instanceof Category) {
            itemType = ITEM_VIEW_TYPE_CATEGORY;
        } else {
            if (obj instanceof View) {
                itemType = ITEM_VIEW_TYPE_FB_AD;
            } else {
                Skin[] skins = (Skin[]) obj;
                if (skins == null || skins.length <= 0) {
                    itemType = ITEM_VIEW_TYPE_SKIN;
                    return itemType;
                }

                if (skins[0].categoryType == 5) {
                    itemType = ITEM_VIEW_TYPE_CUSTOM;
                } else if (skins[0].categoryType == 7
                        || skins[0].categoryType == 11) {
                    //top & 课金
                    itemType = ITEM_VIEW_TYPE_TOP_SKIN;
                } else if (skins[0].categoryType == 10) {
                    //云业务
                    itemType = ITEM_VIEW_TYPE_CLOUD_SERVICE;
                } else {
                    itemType = ITEM_VIEW_TYPE_SKIN;
                }
            }

        }
        return itemType;
    }

    /**
     * Views and listener of one category header, stored as that header's tag.
     */
    static class CategeryHolder {
        public TextView text;
        public Button button;
        public MoreOnClickListener onClickListener;
    }

    static class BannerHolder {
        public ImageView image;
        public TextView text;
        public Button button;
    }

    static class RewardMyskinCategoryHolder {
        public TextView text;
    }

    /**
     * Views and listeners of one cell, created once per row view. Each holder is an element of the
     * row's SkinHolder[] tag, so rebinding finds the cell's views without calling findViewById
     * again.
     */
    static class SkinHolder {
        public SimejiSkinItemView rootView;
        public ImageView prePic;
        public ImageView selectPic;
        public TextView name;
        public TextView price;
        public ItemOnClickListener onClickListener;
        public ItemApplyOnClickListener onApplyClickListener;

        public SkinHolder() {

        }

        public void setVisibility(int visibility) {
            // Clears any animation left on a recycled cell before showing or hiding it.
            rootView.clearAnimation();
            rootView.setVisibility(visibility);
        }

        public void setBackgroundDrawable(Drawable backgroundDrawable) {
            rootView.setBackgroundDrawable(backgroundDrawable);
        }

        public void showTopIcon(boolean showTopIcon) {
            // Only sets the flag on the item view. The grid builder sets the rank drawable
            // separately, after turning the flag on.
            rootView.showTopIcon = showTopIcon;
        }
    }

    /**
     * One instance per cell. setSkin retargets it on every bind, and a tap is ignored while the
     * callback or the bound skin is null.
     */
    static class ItemOnClickListener implements View.OnClickListener {
        private Skin skin;
        private OnAdapterViewClickLisister onLisister;

        public ItemOnClickListener(OnAdapterViewClickLisister l) {
            onLisister = l;
        }

        public void setSkin(Skin skin) {
            this.skin = skin;
        }

        @Override
        public void onClick(View v) {
            if (onLisister != null && skin != null) {
                onLisister.onClickSkin(skin);
            }
        }

    }

    /**
     * Works like ItemOnClickListener but also passes the card view to onClickApply. Only strip
     * cards create it.
     */
    static class ItemApplyOnClickListener implements View.OnClickListener {
        private Skin skin;
        private OnAdapterViewClickLisister onLisister;
        private SimejiSkinItemView itemView;

        public ItemApplyOnClickListener(OnAdapterViewClickLisister l) {
            onLisister = l;
        }

        public void setSkin(Skin skin, SimejiSkinItemView itemView) {
            this.skin = skin;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            if (onLisister != null && skin != null) {
                onLisister.onClickApply(skin, itemView);
            }
        }
    }

    /**
     * Forwards taps on the more button with the bound category. A null category, set when there is
     * no more link, sends no call.
     */
    static class MoreOnClickListener implements View.OnClickListener {
        private Category category;
        private OnAdapterViewClickLisister onLisister;

        public MoreOnClickListener(OnAdapterViewClickLisister l) {
            onLisister = l;
        }

        public void setCategory(Category category) {
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            if (onLisister != null && category != null) {
                onLisister.onClickMore(category);
            }
        }

    }

    /**
     * Must be called before the first rows are built. Cells built before the call keep the
     * callback reference they captured when they were created.
     */
    public void setOnLisister(OnAdapterViewClickLisister l) {
        onAdapterViewClickLisister = l;
    }

    /**
     * Callbacks for the three tap targets: a skin cell, a category's more button, and a strip
     * card's price label.
     */
    public interface OnAdapterViewClickLisister {
        void onClickSkin(Skin skin);

        void onClickMore(Category category);

        void onClickApply(Skin skin, SimejiSkinItemView itemView);

    }

}
