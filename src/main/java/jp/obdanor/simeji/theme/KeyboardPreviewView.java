/*
 * Draws a keyboard layout as a still image. init or setKeyboard chooses the layout. onDraw paints
 * every key once into an offscreen bitmap scaled to the view, and later draws reuse that bitmap
 * until a keyboard change or invalidateAllKeys marks it stale. Key backgrounds, frame lines and
 * divider colors come from the current ITheme, while labels and icons follow the key text color
 * through a color matrix built from it. saveFrame exports the rendered view as a PNG. A theme must
 * be set through updateTheme or setTheme before the first draw, because drawing reads it for every
 * key.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.talrabex.android.input.simeji.KeyboardRootView;
import com.talrabex.android.input.simeji.SimejiSoftKeyboard;
import com.talrabex.android.input.simeji.kbd.KeyTopColorManager;
import com.talrabex.android.input.simeji.util.ExternalStrageUtil;
import com.talrabex.android.input.simeji.util.ImageUtil;
import com.talrabex.android.input.simeji.util.Logging;
import com.talrabex.android.input.simeji.util.SimejiPreference;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.SimejiKeyboard;
import jp.obdanor.simeji.skin.SkinPreferences;

public class KeyboardPreviewView
        extends View
{
    public static final int LANGUAGE_JA  = 0;
    public static final int LANGUAGE_EN  = 1;
    public static final int LANGUAGE_NUM = 2;
    /**
     * Keys whose first code equals this value are drawn without a background, though frame lines,
     * label and icon are still drawn.
     */
    public static       int BLANK_KEY_CODE = -2008;
    /**
     * Bitmap captured by saveFrame from the view's drawing cache; it stays null until a capture
     * succeeds.
     */
    public Bitmap drawingCache;
    /**
     * Reused by onBufferDraw to receive the canvas clip bounds, so no Rect is allocated per draw.
     */
    private       Rect                    mClipRegion = new Rect(0, 0, 0, 0);
    private       Paint                   mPaint;
    private       Rect                    mPadding;
    private       Drawable                mKeyBackground;
    private       Drawable                toggleModeKeyTop = null;
    private       int                     mKeyTextSize;
    private       int                     mLabelTextSize;
    private       int                     mShadowColor;
    private       float                   mShadowRadius;
    protected     int                     mKeyTextColor;
    private       Keyboard.Key[]          mKeys;
    private       SimejiKeyboard          mKeyboard;
    /**
     * Set by setKeyboard and cleared by onBufferDraw once the buffer has been checked for size and
     * rescaled.
     */
    private       boolean                 mKeyboardChanged;
    private       Keyboard.Key            mInvalidatedKey;
    private       Canvas                  mCanvas;
    /**
     * Offscreen image of the whole keyboard, drawn by onBufferDraw and copied to the screen by
     * onDraw; mCanvas draws into it.
     */
    private       Bitmap                  mBuffer;
    /**
     * Resource id of the layout that init loaded last; it starts at 0, which init never produces,
     * so the first init always builds a keyboard.
     */
    private       int                     mPreKeyboardId;
    private       float                   mBackgroundDimAmount;
    /**
     * True when the buffer must be repainted before the next onDraw copies it.
     */
    private       boolean                 mDrawPending;
    private       ITheme                  mTheme;
    private       boolean                 mMiniKeyboardOnScreen;
    private       Context                 mContext;
    private       KeyTopColorManager      mKeyTopColorManager = KeyTopColorManager.getInstance();
    private       int                     mCurLanguage     = 0;
    /**
     * Set to true on the first buffer paint, but only when cacheable was set beforehand.
     */
    public        boolean                 inited           = false;
    public        boolean                 cacheable        = false;
    private       boolean                 mNeedDrawPressCenter = false;
    private       ColorMatrix             mColorMatrix;
    private       ColorMatrixColorFilter  mColorMatrixColorFilter;
    /**
     * Fixed size set by setAbsoluteWidthAndHeight; -1 means unset, and onMeasure uses it only when
     * both values are set.
     */
    private       int                     absoluteHeight   = -1;
    private       int                     absoluteWidth    = -1;

    public KeyboardPreviewView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        // Attributes are matched by index in the switch below; any index not listed is ignored.
        TypedArray keyboardViewStyle = context.obtainStyledAttributes(attrs,
                R.styleable.SimejiKeyboardView, 0, defStyle);
        int n = keyboardViewStyle.getIndexCount();
        for (int i = 0; i < n; i++)
        {
            int attr = keyboardViewStyle.getIndex(i);
            switch (attr)
            {
                case 1:
                    mKeyBackground = keyboardViewStyle.getDrawable(attr);
                    break;
                case 5:
                    mKeyTextColor = keyboardViewStyle.getColor(attr, 0xFF000000);
                    break;
                case 2:
                    mKeyTextSize = keyboardViewStyle.getDimensionPixelSize(attr, 18);
                    break;
                case 3:
                    mLabelTextSize = keyboardViewStyle.getDimensionPixelSize(attr, 14);
                    break;
                case 11:
                    mShadowColor = keyboardViewStyle.getColor(attr, 0);
                    break;
                case 12:
                    mShadowRadius = keyboardViewStyle.getFloat(attr, 0f);
                    break;
                case 13:
                    mShadowRadius = keyboardViewStyle.getFloat(attr, 0.5f);
                    break;
            }
        }
        // Runs after the loop, so the current theme's key color replaces any text color read from
        // the style.
        updataKeytopColor();
        // Builds the icon tint from the final text color; see getColorArray.
        mColorMatrix = getColorArray(mKeyTextColor);
        mColorMatrixColorFilter = new ColorMatrixColorFilter(mColorMatrix);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(0);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAlpha(255);
        mPadding = new Rect(0, 0, 0, 0);
        // Requires the style to have supplied a key background, because its padding is read here.
        mKeyBackground.getPadding(mPadding);
        keyboardViewStyle.recycle();
    }

    public void setNeedDrawCenter(boolean need)
    {
        mNeedDrawPressCenter = need;
    }

    public KeyboardPreviewView(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.style.SimejiKeyboardViewStyle);
    }

    public void init()
    {
        String pref = getContext().getString(R.string.keyboard_simeji_ja_default_id);
        String tag = SimejiPreference.load(getContext(), "keyboard_ja_style", pref);
        Logging.V(SimejiSoftKeyboard.class, "kbd_ja_style: " + tag);
        // getIdentifier returns 0 for an unknown name, which falls back to the flick layout. Names
        // are looked up in the com.talrabex.android.input.simeji package.
        int resid = getResources().getIdentifier(tag, "xml", "com.talrabex.android.input.simeji");
        if (resid == 0)
        {
            resid = R.xml.keyboard_simeji_flick;
        }
        // The flick layout switches to its complex variant when the flick_simple_keytop preference
        // is false; the preference defaults to true.
        if (resid == R.xml.keyboard_simeji_flick)
        {
            if (!SimejiPreference.load(getContext(), "flick_simple_keytop", true))
            {
                resid = R.xml.keyboard_simeji_flick_complex;
            }
        }
        // The keyboard is rebuilt only when the resolved layout changes, so repeated init calls
        // with the same preference reuse the existing keys and buffer.
        if (mPreKeyboardId != resid)
        {
            mPreKeyboardId = resid;
            setKeyboard(new SimejiKeyboard(getContext(), resid, R.id.keyboard_preview));
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Width comes from the parent spec; height defaults to the spec but is replaced by the
        // keyboard height once a keyboard is set.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mKeyboard != null)
        {
            height = mKeyboard.getHeight();
        }
        // A fixed size overrides both, and only when neither value is -1.
        if (absoluteHeight != -1 && absoluteWidth != -1)
        {
            setMeasuredDimension(absoluteWidth, absoluteHeight);
        } else
        {
            setMeasuredDimension(width, height);
        }
    }

    public void setAbsoluteWidthAndHeight(int w, int h)
    {
        absoluteWidth = w;
        absoluteHeight = h;
    }

    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Repaints the buffer only when it is stale, missing or the keyboard changed; otherwise
        // the earlier image is copied unchanged.
        if (mDrawPending || mBuffer == null || mKeyboardChanged)
        {
            onBufferDraw();
            if (!inited && cacheable)
            {
                inited = true;
            }
        }
        canvas.drawBitmap(mBuffer, 0, 0, null);
    }

    public void saveFrame()
    {
        System.out.println(this.getParent());
        // When the parent is a KeyboardRootView, the capture is left to it; otherwise this view
        // captures itself.
        if (this.getParent() != null && this.getParent() instanceof KeyboardRootView)
        {
            KeyboardRootView root = (KeyboardRootView) this.getParent();
            root.saveFrame();
        } else
        {
            this.setDrawingCacheEnabled(true);
            this.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
            // Discards any old cache so getDrawingCache builds a fresh image of the current state.
            this.destroyDrawingCache();
            drawingCache = this.getDrawingCache();
            // The stored number picks the output name. If shareimage3.png exists, it is deleted,
            // shareimage4.png is written and 4 is stored; otherwise shareimage3.png is written and
            // 3 is stored.
            int skinNum = SkinPreferences.getInt(mContext, "key_sd_share_skin_num", 0);
            int skinNumAfter = skinNum + 1;
            File file = new File(ExternalStrageUtil.createSimejiDir(), "shareimage" + skinNum + ".png");
            File fileAfter = new File(ExternalStrageUtil.createSimejiDir(), "shareimage" + skinNumAfter + ".png");
            if (drawingCache != null)
            {
                FileOutputStream output;
                try
                {
                    if (file.exists())
                    {
                        file.delete();
                        if (fileAfter.exists())
                        {
                            fileAfter.delete();
                        }
                        output = new FileOutputStream(fileAfter);
                        SkinPreferences.saveInt(mContext, "key_sd_share_skin_num", skinNumAfter);
                    } else
                    {
                        output = new FileOutputStream(file);
                        SkinPreferences.saveInt(mContext, "key_sd_share_skin_num", skinNum);
                    }
                    drawingCache.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.flush();
                    output.close();
                } catch (OutOfMemoryError e)
                {
                    Logging.D(e.toString());
                } catch (FileNotFoundException e)
                {
                    Logging.D(e.toString());
                } catch (IOException e)
                {
                    Logging.D(e.toString());
                }
            }
        }
    }

    private void onBufferDraw()
    {
        Keyboard.Key[] keys;
        boolean clipRegionIsEmpty;
        float kbdScalheight;
        float kbdScalWidth;
        // The buffer is checked only when it is missing or the keyboard changed. The inner test
        // groups as null OR (changed AND size differs), so a changed keyboard of the same size
        // keeps the old bitmap and scale.
        if (mBuffer == null || mKeyboardChanged)
        {
            if (mBuffer == null || mKeyboardChanged &&
                    (mBuffer.getWidth() != getWidth() || mBuffer.getHeight() != getHeight()))
            {
                // Width and height are clamped to at least 1, because the bitmap cannot be created
                // while the view still measures 0 before layout.
                int width = Math.max(1, getWidth());
                int height = Math.max(1, getHeight());
                mBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                mCanvas = new Canvas(mBuffer);
                if (mKeyboard != null){
                    // The canvas is scaled so keyboard coordinates fill the view. A keyboard 400
                    // wide and 200 high in a 800 by 300 view gives scale 2.0 by 1.5.
                    kbdScalheight = (float)getHeight() / mKeyboard.getHeight();
                    kbdScalWidth = (float)getWidth() / mKeyboard.getMinWidth();
                    mCanvas.scale(kbdScalWidth, kbdScalheight);
                }
            }
            // Marks every key for repainting, because a new or resized buffer holds nothing yet.
            invalidateAllKeys();
            mKeyboardChanged = false;
        }
        Canvas canvas = mCanvas;
        if (null == mKeyboard)
        {
            return;
        }
        Paint paint = mPaint;
        Rect clipRegion = mClipRegion;
        Rect padding = mPadding;
        int keyboardPaddingLeft = getPaddingLeft();
        int keyboardPaddingTop = getPaddingTop();
        keys = mKeys;
        final Keyboard.Key invalidKey = mInvalidatedKey;
        paint.setAlpha(255);
        paint.setColor(mKeyTextColor);
        clipRegionIsEmpty = false;
        // When the clip bounds lie inside the invalidated key's rectangle, give or take 1 pixel,
        // the loop below draws only that key.
        if (invalidKey != null)
        {
            if (canvas.getClipBounds(clipRegion) && invalidKey.x + keyboardPaddingLeft - 1 <= clipRegion.left && invalidKey.y + keyboardPaddingTop - 1 <= clipRegion.top && invalidKey.x + invalidKey.width + keyboardPaddingLeft + 1 >= clipRegion.right && invalidKey.y + invalidKey.height + keyboardPaddingTop + 1 >= clipRegion.bottom)
            {
                clipRegionIsEmpty = true;
            }
        }
        // Clears the buffer to transparent, so the image has no background of its own behind the
        // keys.
        canvas.drawColor(0x00000000, android.graphics.PorterDuff.Mode.CLEAR);
        int keyCount = keys.length;
        int i;
        Keyboard.Key key;
        i = 0;
        while (i < keyCount)
        {
            key = keys[i];
            if (clipRegionIsEmpty && invalidKey != key)
            {
                i++;
                continue;
            }
            // Layouts with more than 30 keys are treated as the larger kind: they get a different
            // background from the theme, a different frame-line style, and no function-section
            // divider.
            final boolean keyHasSlaveKeyboard = keyCount > 30;

            final Drawable keyBackground = this.mTheme.getKeyBackground(mContext, key.functionKey, keyHasSlaveKeyboard);

            // The background takes the key's current state before it is drawn, so pressed or
            // checked looks carry into the preview.
            keyBackground.setState(key.getCurrentDrawableState());
            String label = key.label == null ? null : key.label.toString();
            final Rect bounds = keyBackground.getBounds();

            // Resizes the shared background only when its bounds differ from this key, because one
            // drawable is reused for keys of different sizes.
            if (key.width != bounds.right ||
                    key.height != bounds.bottom)
            {
                keyBackground.setBounds(0, 0, key.width, key.height);
            }
            // Each key is drawn in its own coordinates with a clip, and restore at the end of the
            // loop undoes both before the next key.
            canvas.save();
            int translateX = +key.x + keyboardPaddingLeft;
            int translateY = +key.y + keyboardPaddingTop;
            canvas.translate(translateX, translateY);
            canvas.clipRect(0, 0, key.width, key.height);
            if (mNeedDrawPressCenter)
            {
                // When setNeedDrawCenter(true) was called, a key whose first code is 1005 is
                // forced into the pressed state.
                if (key.codes[0] == 1005)
                {
                    keyBackground.setState(new int[]{android.R.attr.state_pressed});
                }
            }

            if (key.codes[0] != BLANK_KEY_CODE)
            {
                keyBackground.draw(canvas);
            }
            if (this.mTheme.showKeyFrame())
            {
                drawKeyBoarderLine(canvas, paint, key, keyCount);
            }
            if (!keyHasSlaveKeyboard && this.mTheme.showFlickModeFunctionSectionDivide() && key.functionKey)
            {//添加分割线
                drawFlickModeFunctionSectionDivide(canvas, paint, key);
            }

            if (label != null)
            {
                // Multi-character labels on keys with fewer than two codes use the smaller label
                // size in bold; all other labels use the key text size.
                if (label.length() > 1 && key.codes.length < 2)
                {
                    paint.setTextSize(mLabelTextSize);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                } else
                {
                    paint.setTextSize(mKeyTextSize);
                    paint.setTypeface(Typeface.DEFAULT);
                }
                if (key.codes[0] == 1100)
                {
                    paint.setTextSize(ImageUtil.dip2px(mContext, 14.0f));
                    paint.setTypeface(Typeface.DEFAULT);
                }
                // The shadow is added only for white text and is cleared after drawing, so the
                // next key does not inherit it.
                if (mKeyTextColor == Color.WHITE)
                {
                    paint.setShadowLayer(mShadowRadius, 0, 0, mShadowColor);
                }
                // The baseline centers the text in the padded area. With a key 100 high, no
                // padding, text size 40 and descent 10, the baseline is 50 + (40 - 10) / 2 = 65.
                canvas.drawText(label, (key.width - padding.left - padding.right) / 2 + padding.left, (key.height - padding.top - padding.bottom) / 2 + (paint.getTextSize() - paint.descent()) / 2 + padding.top, paint);
                paint.setShadowLayer(0, 0, 0, 0);
            } else if (key.icon != null)
            {
                // Scale the icon down to the key height, keeping its aspect ratio, and center it
                int iconHeight = key.icon.getIntrinsicHeight();
                if (iconHeight > key.height)
                {
                    iconHeight = key.height;
                }
                // The width keeps the aspect ratio. An icon 60 by 120 on a key 80 high becomes 80
                // high and 60 * 80 / 120 = 40 wide; on a key 100 wide with no padding it starts at
                // x = (100 - 40) / 2 = 30.
                int iconWidth = key.icon.getIntrinsicWidth() * iconHeight / key.icon.getIntrinsicHeight();
                int drawableX = (key.width - padding.left - padding.right - iconWidth) / 2 + padding.left;
                int drawableY = (key.height - padding.top - padding.bottom - iconHeight) / 2 + padding.top;
                canvas.translate(drawableX, drawableY);
                Drawable drawable;
                // For non-white text the icon's non-shadow version is used. It is looked up once
                // through KeyTopColorManager and kept on the key; if none exists, the normal icon
                // is used.
                if (mKeyTextColor != Color.WHITE)
                {
                    if (key.iconNonShadow != null)
                    {
                        drawable = key.iconNonShadow;
                    } else
                    {
                        drawable = mKeyTopColorManager.getMappedNonShadowDrawable(mContext, key.iconRef);
                        if (drawable != null)
                        {
                            key.iconNonShadow = drawable;
                        } else
                        {
                            drawable = key.icon;
                        }
                    }
                } else
                {
                    drawable = key.icon;
                }

                if (drawable != null)
                {
                    drawable.setBounds(0, 0, iconWidth, iconHeight);
                    // Keys with first code -114 or -230 keep whatever filter they already have;
                    // every other icon is tinted to the text color, or shown untinted when the
                    // text is white.
                    if (key.codes[0] != -114 && key.codes[0] != -230)
                    {
                        if (mKeyTextColor != Color.WHITE)
                        {
                            drawable.setColorFilter(mColorMatrixColorFilter);
                        } else
                        {
                            drawable.setColorFilter(null);
                        }
                    }
                    // The key with first code -230 is tinted with the theme's toggle highlight
                    // color, and the mode key top is drawn beneath its icon.
                    if (key.codes[0] == -230)
                    {
                        drawable.setColorFilter(mTheme.getToggleHighLightColor(mContext), PorterDuff.Mode.SRC_ATOP);

                        setToggleKeyColor(key, canvas, iconWidth, iconHeight);
                        toggleModeKeyTop.draw(canvas);
                    }
                    drawable.draw(canvas);
                    // The filter is removed after drawing, because the same drawable can be drawn
                    // again elsewhere.
                    drawable.setColorFilter(null);
                }
                // Undoes the icon offset; canvas.restore below would also reset it.
                canvas.translate(-drawableX, -drawableY);
            }
            canvas.restore();
            i++;
        }

        mInvalidatedKey = null;
        if (mMiniKeyboardOnScreen)
        {
            // The dim amount becomes the alpha of black over the whole keyboard. An amount of 0.5
            // gives 127 << 24, which is 0x7F000000.
            paint.setColor((int) (mBackgroundDimAmount * 0xFF) << 24);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        mDrawPending = false;
    }

    private void drawKeyBoarderLine(Canvas canvas, Paint paint, Keyboard.Key key, int keyCount)
    {
        int oldColor = paint.getColor();
        // Keyboards with up to 30 keys draw the top line only on keys with a label or icon, and
        // function keys use their own color for it. Larger keyboards draw it in the normal color
        // on the same keys. Both kinds always draw the left line.
        if (keyCount <= 30)
        {
            paint.setColor(mTheme.getNormalKeyDivideLineColor(mContext, mKeyTextColor));
            canvas.drawLine(1, 0, 1, key.height, paint);
            if(key.label != null || key.icon != null){
                if (key.functionKey)
                    paint.setColor(mTheme.getFlickModeFunctionKeyDivideLineColor(mContext, mKeyTextColor));
                canvas.drawLine(0, 1, key.width, 1, paint);
            }
        } else
        {
            paint.setColor(mTheme.getNormalKeyDivideLineColor(mContext, mKeyTextColor));
            if (key.label != null || key.icon != null)
                canvas.drawLine(0, 1, key.width, 1, paint);
            canvas.drawLine(1, 0, 1, key.height, paint);
        }
        // Restores the caller's paint color, because the key loop reuses the same Paint for
        // labels.
        paint.setColor(oldColor);
    }

    private void drawFlickModeFunctionSectionDivide(Canvas canvas, Paint paint, Keyboard.Key key)
    {
        int oldColor = paint.getColor();

        paint.setColor(mTheme.getFuctionSectionDividerColor(mContext));

        // Bit 1 of edgeFlags draws the divider on the key's right edge and bit 2 on its left edge;
        // bit 1 wins if both are set.
        if ((key.edgeFlags & 1) > 0)
        {
            canvas.drawLine(key.width, 0, key.width, key.height, paint);
        } else if ((key.edgeFlags & 2) > 0)
        {
            canvas.drawLine(0, 0, 0, key.height, paint);
        }
        paint.setColor(oldColor);
    }

    public void invalidateAllKeys()
    {
        mDrawPending = true;
        invalidate();
    }

    private ColorMatrix getColorArray(int curColor)
    {
        // Only the RGB channels are taken; the color's alpha byte is ignored.
        int r = (curColor & 0x00ff0000) >> 16;
        int g = (curColor & 0x0000ff00) >> 8;
        int b = (curColor & 0x000000ff);
        ColorMatrix cm = new ColorMatrix();
        // Multipliers are zero and the offsets are the text color, so every pixel becomes that
        // color while its alpha is kept. With a text color of 0xFF336699, an opaque icon pixel
        // becomes 0x336699 at the same opacity.
        cm.set(new float[]{0, 0, 0, 0, r, 0, 0, 0, 0, g, 0, 0, 0, 0, b, 0, 0, 0, 1, 0});
        return cm;
    }

    private void setToggleKeyColor(Keyboard.Key key, Canvas canvas, int width, int height)
    {
        if (mKeyTextColor != Color.WHITE)
        {
            // The key shows the other mode: with English active it shows the JA key top, otherwise
            // the EN one. Non-white text uses the "_b" drawables tinted with the text-color
            // filter.
            if (mCurLanguage == LANGUAGE_EN)
            {
                toggleModeKeyTop = mContext.getResources().getDrawable(R.drawable.keys_mode_ja_b);
            } else
            {
                toggleModeKeyTop = mContext.getResources().getDrawable(R.drawable.keys_mode_en_b);
            }
            toggleModeKeyTop.setColorFilter(mColorMatrixColorFilter);
        } else
        {
            if (mCurLanguage == LANGUAGE_EN)
            {
                toggleModeKeyTop = mContext.getResources().getDrawable(R.drawable.keys_mode_ja);
            } else
            {
                toggleModeKeyTop = mContext.getResources().getDrawable(R.drawable.keys_mode_en);
            }
            toggleModeKeyTop.setColorFilter(null);
        }
        // Matches the icon's bounds, so the key top lands in the same spot as the icon drawn over
        // it.
        toggleModeKeyTop.setBounds(0, 0, width, height);
    }

    /**
     * Call this after setTopColor or updataKeytopColor, because those change only the color and
     * the icon tint is rebuilt here.
     */
    public void invalidateKeysWithNewKeytopColor()
    {
        mColorMatrix = getColorArray(mKeyTextColor);
        mColorMatrixColorFilter = new ColorMatrixColorFilter(mColorMatrix);
        invalidateAllKeys();
    }

    public void updataKeytopColor()
    {
        mKeyTextColor = ThemeManager.getInstance().getCurTheme().getKeyColor(mContext);
    }

    public void updateTheme(Context context)
    {
        // Takes the theme that ThemeManager reports as current and initialises it with the given
        // context before it is used for drawing.
        mTheme = ThemeManager.getInstance().getCurTheme();
        mTheme.init(context);
    }

    public void setKeyboard(SimejiKeyboard keyboard)
    {
        mKeyboard = keyboard;
        List<Keyboard.Key> keys = mKeyboard.getKeys();
        // Keys are copied into an array once here, so drawing does not walk the list each frame.
        mKeys = keys.toArray(new Keyboard.Key[keys.size()]);
        // A relayout is requested because onMeasure takes its height from the keyboard.
        requestLayout();
        mKeyboardChanged = true;
        invalidateAllKeys();
    }

    public void setKeyboard(SimejiKeyboard keyboard, int lauguage)
    {
        // The language decides which mode key top setToggleKeyColor shows.
        mCurLanguage = lauguage;
        setKeyboard(keyboard);
    }

    public void setTheme(ITheme theme)
    {
        mTheme = theme;
    }

    public void setTopColor(int color)
    {
        // Sets only the color; call invalidateKeysWithNewKeytopColor to rebuild the icon tint and
        // repaint.
        mKeyTextColor = color;
    }

    public int getSuggestingHeight()
    {
        // Returns 0 until a keyboard has been set.
        return mKeyboard != null ? mKeyboard.getHeight() : 0;
    }

    public void destory()
    {
        // After the buffer is recycled and set to null, the next onDraw creates a new one.
        if (mBuffer != null && !mBuffer.isRecycled())
        {
            mBuffer.recycle();
            mBuffer = null;
        }
        destroyDrawingCache();
    }
}
