/*
 * Renders one skin-store tile: a cover image whose height follows its width, a name, a price, a
 * hidden selection overlay and an optional "new" badge drawn over the top-left corner. The
 * constructor's viewStyle picks how the children are created, either by inflating one of two XML
 * layouts or by building them in code with rules that depend on the style. onMeasure sizes the
 * image from the available width, onLayout places the badge at a quarter of the tile height, and
 * dispatchDraw paints it over the children. A progress overlay is added lazily when it is first
 * requested.
 */
package jp.obdanor.simeji.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.image.ImageManager;
import jp.obdanor.simeji.image.URLImageView;
import jp.obdanor.simeji.util.AnimUtil;
import jp.obdanor.simeji.util.DensityUtil;

public class SimejiSkinItemView extends RelativeLayout implements
        View.OnClickListener {
    /**
     * Values for viewStyle, read once in the constructor to choose the init routine and again by
     * initView to choose the text alignment rules.
     */
    public static final int VIEWTYPE_PRICE_UNDER_NAME = 0;
    public static final int VIEWTYPE_NORMAL = 1;
    public static final int VIEWTYPE_TOP = 2;
    public static final int VIEWTYPE_FOR_CLOUDSERVICE = 3;
    
    /**
     * Placeholder text that initView shows until setName and setPrice replace it.
     */
    private static final String DEFAULTTEXT = "unknow";
    /**
     * 尺寸
     */
    int newHeight;
    
    /**
     * 宽和高的比值，默认0.61
     */
    private float hwScale = 0.61f;
    public static final float DEFAULTIMGSCALE = 0.61f;
    public static final float BIGIMGSCALE = 0.7f;
    public URLImageView imageView;

    public TextView nameTv;

    public TextView priceTv;

    private Context mContext;

    public ImageView selectedImage;
    /**
     * 是否显示左上角的new标签
     */
    public boolean showTopIcon;
    public int viewStyle=VIEWTYPE_PRICE_UNDER_NAME;
    public RelativeLayout progressLayout =null;
    
    /**
     * Only initView creates this badge. The other init routines set it to null, so their badge
     * appears only after setTopIconDrawable.
     */
    private Drawable newDrawable;
    /**
     * 
     * @param context 上下文
     */
    public SimejiSkinItemView(Context context) {
        this(context, VIEWTYPE_PRICE_UNDER_NAME);
    }
    
    /**
     * 
     * @param context 上下文
     * @param viewStyle 风格
     * {@link #VIEWTYPE_PRICE_UNDER_NAME}||{@link #VIEWTYPE_NORMAL}||{@link #VIEWTYPE_TOP}||{@link #VIEWTYPE_FOR_CLOUDSERVICE}
     */
    public SimejiSkinItemView(Context context, int viewStyle) {
        this(context, null, viewStyle);
    }
    
    public SimejiSkinItemView(Context context, AttributeSet attrs, int viewStyle) {
        this(context, attrs, 0, viewStyle);
    }

    /**
     * 
     * @param context 上下文
     * @param defStyle 默认样式
     * @param viewStyle 风格
     * {@link #VIEWTYPE_PRICE_UNDER_NAME}||{@link #VIEWTYPE_NORMAL}||{@link #VIEWTYPE_TOP}||{@link #VIEWTYPE_FOR_CLOUDSERVICE}
     */
    public SimejiSkinItemView(Context context, AttributeSet attrs, int defStyle,
            int viewStyle) {
        // The constructor dispatches on viewStyle, and any value not listed falls back to
        // initView.
        super(context, attrs, defStyle);
        mContext = context;
        this.viewStyle = viewStyle;
        switch (viewStyle) {
        case VIEWTYPE_PRICE_UNDER_NAME:
        {
            initView(context);
            break;
        }
        case VIEWTYPE_NORMAL:
        {
            initViewForNormal(context);
            break;
        }
        case VIEWTYPE_TOP:
        {
            initViewForTop(context);
            break;
        }
        case VIEWTYPE_FOR_CLOUDSERVICE:
        {
            initViewForCloudService(context);
            break;
        }
        // For an unknown style, initView matches neither alignment branch: the name sits below the
        // image with no horizontal rule, and the price has no rules at all.
        default:
        {
        	initView(context);
        }
        }
    }
    
    private void initViewForNormal(Context context){
        LayoutInflater inflater=LayoutInflater.from(context);
        // Attaching to this view makes the inflated children direct children of this tile, and the
        // call returns this tile as rootView.
        ViewGroup rootView= (ViewGroup)inflater.inflate(R.layout.skinstore_item_view, this, true);
        imageView=(URLImageView) rootView.findViewById(R.id.skin_img);
        selectedImage=(ImageView) rootView.findViewById(R.id.skin_pic_selected);
        priceTv=(TextView) rootView.findViewById(R.id.skin_price);
        nameTv=(TextView) rootView.findViewById(R.id.skin_name);
        newDrawable=null;
    }
    
    private void initViewForTop(Context context){
        LayoutInflater inflater=LayoutInflater.from(context);
        inflater.inflate(R.layout.skinstore_item_top, this, true);
        imageView=(URLImageView) findViewById(R.id.skin_img);
        selectedImage=(ImageView) findViewById(R.id.skin_pic_selected);
        priceTv=(TextView) findViewById(R.id.skin_price);
        nameTv=(TextView) findViewById(R.id.skin_name);
        newDrawable=null;
    }
    
    private void initViewForCloudService(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.skinstore_item_view, this, true);
        imageView = (URLImageView) rootView.findViewById(R.id.skin_img);
        selectedImage = (ImageView) findViewById(R.id.skin_pic_selected);
        priceTv = (TextView) rootView.findViewById(R.id.skin_price);
        // The price text is drawn struck through in the cloud-service style.
        priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        nameTv = (TextView) rootView.findViewById(R.id.skin_name);
        newDrawable=null;
    }
    
    /**
     * status is a View visibility constant. The overlay is inflated and added on the first call
     * only, and later calls just change its visibility. Its bottom is aligned to the skin_name
     * view.
     */
    public void showProgressLayout(int status){
        if(progressLayout ==null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.skinstore_item_progress, null);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.skin_name);
            progressLayout =(RelativeLayout)rootView;
            addView(progressLayout, layoutParams);
        }
        progressLayout.setVisibility(status);
    }

    /**
     * Builds the image, overlay, price and name in code. The image size is left to onMeasure.
     */
    private void initView(Context context) {
        // 封面图片
        imageView = new URLImageView(context);

        imageView.setId(R.id.skin_img);
        LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        addView(imageView, layout);
        
        // 选中状态下显示的蒙层
        selectedImage = new ImageView(context);
        selectedImage.setId(R.id.skin_pic_selected);
        selectedImage.setVisibility(View.GONE);
        LayoutParams selecteImageParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The selection overlay sits on the image's bottom-right corner and stays GONE until a
        // caller shows it.
        selecteImageParams.addRule(ALIGN_BOTTOM, R.id.skin_img);
        selecteImageParams.addRule(ALIGN_RIGHT, R.id.skin_img);
        addView(selectedImage, selecteImageParams);
        
        // 价格
        priceTv = new TextView(context);
        priceTv.setId(R.id.skin_price);
        priceTv.setText(DEFAULTTEXT);
        priceTv.setTextColor(0xffa7abb4);
        priceTv.setSingleLine();
        priceTv.setGravity(Gravity.BOTTOM);
        
        priceTv.setTextSize(11);
        // The 15dp value is used as the price's minimum width.
        int textBaseHeight = DensityUtil.dp2px(context, 15);
        priceTv.setMinWidth(textBaseHeight);
        
        // 标题
        nameTv = new TextView(context);
        nameTv.setId(R.id.skin_name);
        nameTv.setText(DEFAULTTEXT);
        nameTv.setTextColor(Color.BLACK);
        nameTv.setSingleLine();
        nameTv.setEllipsize(TextUtils.TruncateAt.END);
        nameTv.setTextSize(12);
        nameTv.setGravity(Gravity.LEFT);
        
        //布局
        LayoutParams priceTvParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.BELOW, R.id.skin_img);
        tvParams.topMargin = DensityUtil.dp2px(context, 4);
        // With price under name, both texts are pinned to the image's left edge and the price goes
        // below the name. With normal, the name and price share the line under the image: the
        // price is on the right, and the name stops 10dp short of it.
        if (viewStyle == VIEWTYPE_PRICE_UNDER_NAME) {
        	tvParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.skin_img);
        	tvParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.skin_img);
        	priceTvParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.skin_img);
        	priceTvParam.addRule(RelativeLayout.BELOW, R.id.skin_name);
        	priceTv.setGravity(Gravity.LEFT);
		}else if (viewStyle == VIEWTYPE_NORMAL){
			priceTv.setGravity(Gravity.RIGHT);
        	priceTvParam.topMargin = DensityUtil.dp2px(context, 4);
        	priceTvParam.addRule(RelativeLayout.BELOW, R.id.skin_img);
        	priceTvParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.skin_img);
        	priceTvParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.skin_name);
        	tvParams.addRule(RelativeLayout.BELOW, R.id.skin_img);
        	tvParams.addRule(RelativeLayout.LEFT_OF, R.id.skin_price);
        	tvParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.skin_img);
        	tvParams.rightMargin = DensityUtil.dp2px(context, 10);
		}
        
        addView(priceTv, priceTvParam);
        addView(nameTv, tvParams);
        
        // The decoded badge's ConstantState is cached under a fixed string key, so later tiles
        // reuse it instead of decoding the resource again.
        Resources resources = context.getResources();
        Drawable.ConstantState constantState = ImageManager
                .getStateFromCache("R.drawable.skinstore_item_new");
        if (constantState == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(resources,
                    R.drawable.skinstore_item_new);
            newDrawable = new BitmapDrawable(resources, bitmap);
            ImageManager.addCache("R.drawable.skinstore_item_new",
                    newDrawable.getConstantState());
        } else {
        	// newDrawable gives each tile its own Drawable that shares the cached bitmap state, so
        	// the bounds set in onLayout do not clash between tiles.
        	newDrawable = constantState.newDrawable();
        }
    }

    public void setImage(String url) {
    }

    public void setName(String name) {
        nameTv.setText(name);
    }

    public void setPrice(String price) {
        priceTv.setText(price);
    }
    
    /**
     * The badge is a square a quarter of the tile's height, offset by one 4dp gap from the left
     * and two from the top. For example, a 400px tall tile with a 4dp gap of 8px gives bounds (8,
     * 16, 108, 116).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
        if(newDrawable!=null){
        	newHeight = (int) (getHeight() / 4f);
            int gapWidth= DensityUtil.dp2px(mContext, 4);
            newDrawable.setBounds(gapWidth, 2*gapWidth, newHeight + gapWidth,
            		newHeight + 2*gapWidth);
        }
    }
    
    /**
     * Drawing after super places the badge over every child. It needs both a drawable and
     * showTopIcon set to true.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (newDrawable != null && showTopIcon) {
        	newDrawable.draw(canvas);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.skin_img && imageOnClickListener != null) {
            imageOnClickListener.onClick(v);
        }
    }

    private OnClickListener imageOnClickListener;

    

    /**
     * The image's layout size must be set before super.onMeasure so the children are measured with
     * it. For example, a width of 300 with 10px padding on each side gives an image 280 wide and
     * (int)(280 × 0.61) = 170 tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int width = MeasureSpec.getSize(widthMeasureSpec);
        //图片宽度为view去掉左右padding后的宽度
    	imageView.getLayoutParams().width = (width - getPaddingLeft() - getPaddingRight());
        imageView.getLayoutParams().height = (int) (imageView.getLayoutParams().width * hwScale);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置图片缩放比例
     * 
     * @param scale 高宽的比例
     */
    public void setImageHWScale(float scale) {
        // The new ratio is used only at the next measure, because this setter does not request a
        // layout.
        hwScale = scale;
    }
    
    /**
     * 设置左上角图标样式
     * @param icon 图片的drawable(new)
     */
    public void setTopIconDrawable(Drawable icon){
    	// The new icon gets its bounds in the next onLayout. This setter neither invalidates nor
    	// requests a layout.
    	newDrawable = icon;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch animation starts before the default handling, and the result of the default
        // handling is returned unchanged.
        AnimUtil.startTouchlAnim(this, event);
        return super.onTouchEvent(event);
    }
}
