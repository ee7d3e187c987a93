/*
 * Builds a horizontal row of icon buttons that imitates the candidate control panel, styled with a
 * fixed default theme rather than the user's. init picks one of two parallel name and icon array
 * pairs, based on whether an emoji type is available, and stores the pair in the public static
 * LAUNCHER_LIST and LUNCHER_ICON_LIST. Each new instance overwrites those statics for all other
 * readers. Every constructor calls init, which sets the background and adds one equal-width tinted
 * button per entry.
 */
package jp.obdanor.simeji.skin;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.talrabex.android.input.simeji.symbol.data.EmojiSymbolDataManager;
import com.talrabex.android.input.simeji.symbol.data.EmojiSymbolDataManager.EmojiType;
import com.zhineng.riyu.shurufangpsagswsb.R;

import jp.obdanor.simeji.theme.CandidateIconThemeImageView;
import jp.obdanor.simeji.theme.DefaultTheme;
import jp.obdanor.simeji.theme.ITheme;

public class ControlPanelPreview extends LinearLayout{
    /**
     * Null until the first instance is built, then set to whichever list that instance chose.
     */
    public static String[] LAUNCHER_LIST = null;
    
    public static int[] LUNCHER_ICON_LIST = null;
    
    /**
     * Index i here matches index i in EMOJI_ICON_LIST. The emoji and copy variants differ only in
     * their third entry.
     */
    public static final String[] EMOJI_LIST = new String[] {
            "com.talrabex.android.input.simeji.plus.provider.setting",
            "com.talrabex.android.input.simeji.plus.provider.skin",
            "com.talrabex.android.input.simeji.plus.provider.emoji",
            "com.talrabex.android.input.simeji.plus.provider.fixedphrase",
            "com.talrabex.android.input.simeji.plus.provider.stamp",
            "com.talrabex.android.input.simeji.plus.provider.close"
    };

    public static final String[] COPY_LIST = new String[] {
            "com.talrabex.android.input.simeji.plus.provider.setting",
            "com.talrabex.android.input.simeji.plus.provider.skin",
            "com.talrabex.android.input.simeji.plus.provider.copy",
            "com.talrabex.android.input.simeji.plus.provider.fixedphrase",
            "com.talrabex.android.input.simeji.plus.provider.stamp",
            "com.talrabex.android.input.simeji.plus.provider.close"
    };

    public static final int[] EMOJI_ICON_LIST = new int[] {
            R.drawable.compane_setting,
            R.drawable.compane_icon_tshirt,
            R.drawable.compane_picmark,
            R.drawable.compane_icon_quote,
            R.drawable.compane_stamp,
            R.drawable.compane_keyboardclose
    };

    public static final int[] COPY_ICON_LIST = new int[] {
            R.drawable.compane_setting,
            R.drawable.compane_icon_tshirt,
            R.drawable.compane_copy,
            R.drawable.compane_icon_quote,
            R.drawable.compane_stamp,
            R.drawable.compane_keyboardclose
    };

    /**
     * <p>Constructor for ControlPanelPreview.</p>
     *
     * @param context a {@link android.content.Context} object.
     */
    public ControlPanelPreview(Context context) {
        super(context);
        init(context);
    }
    /**
     * <p>Constructor for ControlPanelPreview.</p>
     *
     * @param context a {@link android.content.Context} object.
     * @param attrs a {@link android.util.AttributeSet} object.
     */
    public ControlPanelPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * <p>Constructor for ControlPanelPreview.</p>
     *
     * @param context a {@link android.content.Context} object.
     * @param attrs a {@link android.util.AttributeSet} object.
     * @param defStyle a int.
     */
    public ControlPanelPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private void init(Context context){
        
        // getContext() is the same context that was just passed to super, so it matches the
        // context parameter.
        EmojiType type = EmojiSymbolDataManager.getEmojiType(getContext());
        boolean enable_emoji = type != EmojiType.NULL;
        if(enable_emoji) {
            LAUNCHER_LIST = EMOJI_LIST;
            LUNCHER_ICON_LIST = EMOJI_ICON_LIST;
        } else {
            LAUNCHER_LIST = COPY_LIST;
            LUNCHER_ICON_LIST = COPY_ICON_LIST;
        }
        
        setOrientation(LinearLayout.HORIZONTAL);
        // A fixed default theme keeps the preview's look the same whatever skin is active.
        ITheme theme = new DefaultTheme("l_white");//Defaultテーマをつかう
        theme.init(context);
        setBackgroundDrawable(theme.getCandidateControllerViewBackground(context, true));
        
        this.setGravity(Gravity.CENTER_VERTICAL);
        
        // Width 0 with weight 1 splits the row equally: six buttons in a 720-pixel row get 120
        // pixels each. The same params object is shared by all the buttons.
        LinearLayout.LayoutParams paramCandidateBtn = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        paramCandidateBtn.weight = 1f;
        int iconColor = theme.getCandidateIconColor(context);
        // The loop is bounded by the name list but also indexes the icon list, so each name and
        // icon pair must keep the same length; all four arrays shown have six entries.
        for(int i = 0; i < LAUNCHER_LIST.length; i++) {
            CandidateIconThemeImageView btn = new CandidateIconThemeImageView(getContext());
            btn.setImageResource(LUNCHER_ICON_LIST[i]);
            // SRC_ATOP paints the theme colour only over the icon's opaque pixels, so its
            // transparent areas stay transparent.
            btn.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            addView(btn, paramCandidateBtn);
        }
    }
}
