/*
 * Builds keyboard theme drawables from image files in a skin directory and from color strings held
 * in a FileInfos record. Image lookups build a file name, hand it to the abstract getFile of a
 * subclass, and load either a plain PNG through ImageManager or a nine-patch PNG. A nine-patch
 * comes from ImageManager if it has one; otherwise the file is decoded here and the result is
 * added to ImageManager's cache. The two state-list builders take a key type as a KEY_TYPE ordinal
 * and fill pressed, selected, focused and default states. One uses nine-patch images named from
 * mDrawablePath and mThemeName; the other uses ColorDrawables picked from FileInfos arrays by one
 * shared index.
 */
package jp.obdanor.simeji.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.talrabex.android.input.simeji.util.ExternalStrageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import jp.obdanor.simeji.image.ImageManager;
import jp.obdanor.simeji.skin.SkinManager;

/**
 * Subclasses decide where files come from through the abstract hooks near the end, and every image
 * lookup here goes through getFile. The instance fields are public and are read while names are
 * built, so mDrawablePath and mThemeName must be set before the nine-patch state lists are
 * requested.
 */
public abstract class IResourcesManager
{

    /**
     * These four constants copy the framework state attributes. A positive value in a state spec
     * requires that state, and a negated value, as used in the builders below, requires its
     * absence.
     */
    public static final int    STATE_ENABLED  = android.R.attr.state_enabled;

    public static final int    STATE_FOCUSED  = android.R.attr.state_focused;

    public static final int    STATE_PRESS    = android.R.attr.state_pressed;

    public static final int    STATE_SELECTED = android.R.attr.state_selected;

    /**
     * Resolved by a utility call in the field initializer, so each instance fixes its skin
     * directory once, at construction.
     */
    public File                mMainFile      = ExternalStrageUtil.createSkinDir();

    /**
     * Prefix put in front of every nine-patch name built in getStateListDrawable; when it is null,
     * string concatenation writes the text null into the name.
     */
    public String              mDrawablePath;

    /**
     * Suffix appended to those names. With a prefix of skin/ and a theme of blue, the tapped
     * full-key image is asked of getFile as skin/separatedkey_tapped_blue.9.png.
     */
    public String              mThemeName;

    /**
     * Java runs field initializers in the order they are written, so this line relies on mMainFile
     * above already being set. Moving it above mMainFile would dereference null during
     * construction.
     */
    public String              mMainFileStr   = mMainFile.getAbsolutePath();

    /**
     * Static, so it works on a File alone and touches neither getFile nor the instance fields.
     */
    public static Drawable getNormalDrawable(File file)
    {
        Drawable nDrawable = null;
        // The path lookup and the load both sit inside the try, so a null file raises a
        // NullPointerException that is caught here, and the method returns null. Only Exception is
        // caught; an Error such as OutOfMemoryError leaves the method.
        try
        {
            nDrawable = ImageManager.getDrawableOld(file.getAbsolutePath(), true);
        }
        catch (Exception e)
        {
            // After a failed load the garbage collector is requested, and the method then returns
            // the still null drawable.
            System.gc();
        }
        return nDrawable;
    }

    /**
     * Appends .png to the key and resolves the file through the subclass. The getFile call runs
     * outside any try, so whatever it throws reaches the caller, while load failures come back as
     * null.
     */
    public Drawable getNormalDrawable(String key)
    {
        return getNormalDrawable(getFile(key + ".png"));
    }

    /**
     * Asks ImageManager first and decodes from disk only when it gives back null. The .9.png
     * suffix is added here, so callers pass the name without an extension. getFile must return a
     * non-null File, because getAbsolutePath is called on the result with no check.
     */
    public Drawable getNinePatchDrawable(Context context, String fileName)
    {
        File file = getFile(fileName + ".9.png");

        NinePatchDrawable ndDrawable = ImageManager.getNinePatchDrawableOld(file.getAbsolutePath());

        if (ndDrawable == null)
        {
            // Fallback path: the file is decoded directly.
            ndDrawable = getNinePathDrawableFromLocal(context, file);

            // Only a successful decode is stored. It is keyed by the same absolute path used for
            // the lookup above, and the drawable's constant state is handed over rather than the
            // drawable itself.
            if (ndDrawable != null)
                ImageManager.addCache(file.getAbsolutePath(), ndDrawable.getConstantState());
        }

        // Null when both the ImageManager lookup and the local decode fail.
        return ndDrawable;
    }

    /**
     * Reads the file and takes the nine-patch chunk embedded in the decoded bitmap. It wraps both
     * in a NinePatchDrawable, with padding parsed from that chunk. Every failure ends in a null
     * return: a missing file, any exception while decoding or reading the chunk, running out of
     * memory, or a chunk that NinePatch rejects.
     */
    private NinePatchDrawable getNinePathDrawableFromLocal(Context context, File file)
    {
        // Declared outside the try so the finally block can reach it on every path.
        InputStream is = null;
        NinePatchDrawable ndDrawable = null;
        try
        {
            is = new FileInputStream(file.getPath());
            

            // The chunk read on the next line comes from the bitmap returned here. A null bitmap
            // would throw a NullPointerException there, which the general catch turns into a null
            // result.
            Bitmap bitmap = NinePatchUtils.decodeFromStream(is);
            byte[] np = bitmap.getNinePatchChunk();
            Rect padding = new Rect();
            // Padding is filled from the chunk before the chunk is validated, but it is used only
            // when the check below passes.
            NinePatchUtils.readPaddingFromChunk(np, padding);
            // If the chunk fails this check, no drawable is built and null is returned.
            if (NinePatch.isNinePatchChunk(np))
            {
                // The last argument is the drawable's source name, left null.
                ndDrawable = new NinePatchDrawable(context.getResources(), bitmap, np, padding, null);
            }

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            System.gc();
        }
        finally
        {
            // The stream stays null when opening the file throws, and then there is nothing to
            // close.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return ndDrawable;
    }

    // Only the drawable of the last added state decides whether the list is returned.
    public StateListDrawable getStateListDrawable(Context context, int colorItemKeyType)
    {
        // Set only when the drawable for a branch's final state loads, and this flag alone decides
        // between returning the list and returning null.
        boolean isHaveStateDrawable = false;
        StateListDrawable stateDrawable = null;
        // Created before any branch runs; when the flag stays false, it is dropped and null is
        // returned instead.
        stateDrawable = new StateListDrawable();
        if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.FUC_FULL_KEY.ordinal())
        {
            // Pressed but not selected: the negated attribute makes a pressed key that is also
            // selected skip this spec.
            int[] pressedArr = new int[]
                    {
                            android.R.attr.state_pressed, -android.R.attr.state_selected
                    };

            Drawable pressedDrawable = getNinePatchDrawable(context, mDrawablePath + "separatedkey_tapped_" + mThemeName);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                // A missing image still leads to an addState call, this time with null, so each
                // branch makes the same calls whatever loads.
                stateDrawable.addState(pressedArr, null);
            }

            // An empty spec matches any state, so on the full keyboard it is the default for
            // everything the pressed spec above does not catch.
            int[] otherArr = new int[]
            {};
            Drawable normalDrawable = getNinePatchDrawable(context, mDrawablePath + "separatedkey_function_norm_" + mThemeName);
            if (normalDrawable != null)
            {
                // The function-key normal image decides the return value for this key type. A
                // missing tapped image alone does not stop the list from being returned.
                isHaveStateDrawable = true;
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }
        }
        else if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.FUC_TEN_KEY.ordinal())
        {
            int[] pressedArr = new int[]
                    {
                            android.R.attr.state_pressed, -android.R.attr.state_selected
                    };

            // Ten-key images carry an extra tenkey_ segment. For theme blue, the tapped file is
            // separatedkey_tapped_tenkey_blue, with mDrawablePath in front and .9.png added by
            // getNinePatchDrawable.
            Drawable pressedDrawable = getNinePatchDrawable(context, mDrawablePath + "separatedkey_tapped_tenkey_" + mThemeName);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }

            // Neither pressed nor selected. Together with the pressed spec above, this leaves only
            // selected keys for the spec below.
            int[] otherArr = new int[]
                    {
                            -android.R.attr.state_pressed, -android.R.attr.state_selected
                    };
            Drawable normalDrawable = getNinePatchDrawable(context, mDrawablePath + "separatedkey_function_norm_tenkey_" + mThemeName);
            if (normalDrawable != null)
            {
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }

            // Selected regardless of pressed, which covers toggled ten keys.
            int[] selectArr = new int[]
                    {
                        android.R.attr.state_selected
                    };
            Drawable selectDrawable = getNinePatchDrawable(context, mDrawablePath + "separatedkey_toggled_tenkey_" + mThemeName);
            if (selectDrawable != null)
            {
                // For ten keys, the toggled image decides the result. If it is missing, null is
                // returned even when the tapped and normal images loaded.
                isHaveStateDrawable = true;
                stateDrawable.addState(selectArr, selectDrawable);
            }
            else
            {
                stateDrawable.addState(selectArr, null);
            }
        }
        else if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.NOR_FULL_KEY.ordinal())
        {
            int[] pressedArr = new int[]
                    {
                            android.R.attr.state_pressed, -android.R.attr.state_selected
                    };
            Drawable pressedDrawable = getNinePatchDrawable(context, mDrawablePath + "separatedkey_tapped_" + mThemeName);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }

            int[] otherArr = new int[]
            {};
            Drawable normalDrawable = getNinePatchDrawable(context, mDrawablePath + "separatedkey_norm_" + mThemeName);
            if (normalDrawable != null)
            {
                isHaveStateDrawable = true;
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }
        }
        else if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.NOR_TEN_KEY.ordinal())
        {
            int[] pressedArr = new int[]
                    {
                            android.R.attr.state_pressed, -android.R.attr.state_selected
                    };
            Drawable pressedDrawable = getNinePatchDrawable(context, mDrawablePath + "separatedkey_tapped_tenkey_" + mThemeName);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }

            int[] otherArr = new int[]
                    {
                            -android.R.attr.state_pressed, -android.R.attr.state_selected
                    };
            Drawable normalDrawable = getNinePatchDrawable(context, mDrawablePath + "separatedkey_norm_tenkey_" + mThemeName);
            if (normalDrawable != null)
            {
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }
            
            int[] selectArr = new int[]
                    {
                        android.R.attr.state_selected
                    };
            Drawable selectDrawable = getNinePatchDrawable(context, mDrawablePath + "separatedkey_toggled_tenkey_" + mThemeName);
            if (selectDrawable != null)
            {
                isHaveStateDrawable = true;
                stateDrawable.addState(selectArr, selectDrawable);
            }
            else
            {
                stateDrawable.addState(selectArr, null);
            }
        }


        // A key type that matched no branch also ends here, with the flag still false.
        if(isHaveStateDrawable)
        {
            return stateDrawable;
        }

        return null;
    }

    // Only the drawable of the last added state decides whether the list is returned.
    public StateListDrawable getStateListDrawableFromColors(Context context, int colorItemKeyType, FileInfos infos, int lastElementColorIndex)
    {
        boolean haveStateDrawable = false;
        StateListDrawable stateDrawable = null;
        stateDrawable = new StateListDrawable();
        if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.FUC_FULL_KEY.ordinal())
        {
            int[] pressedArr = new int[]
                    { android.R.attr.state_pressed, -android.R.attr.state_selected };
            // Tapped colors for function keys. The same array also feeds the selected state in the
            // ten-key branch below, so tapped and toggled share one color.
            Drawable pressedDrawable = getElementColorDrawable(infos.getThemeFunctionKeyTappedBackgroundColors(), lastElementColorIndex);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }

            int[] otherArr = new int[]{};
            Drawable normalDrawable = getElementColorDrawable(infos.getThemeFunctionKeyBackgroundColors(), lastElementColorIndex);
            if (normalDrawable != null)
            {
                haveStateDrawable = true;
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }
        }
        else if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.FUC_TEN_KEY.ordinal())
        {
            int[] pressedArr = new int[]
                    { android.R.attr.state_pressed, -android.R.attr.state_selected };
            Drawable pressedDrawable = getElementColorDrawable(infos.getThemeFunctionKeyTappedBackgroundColors(), lastElementColorIndex);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }

            int[] otherArr = new int[]
                    { -android.R.attr.state_pressed, -android.R.attr.state_selected };
            Drawable normalDrawable = getElementColorDrawable(infos.getThemeFunctionKeyBackgroundColors(), lastElementColorIndex);
            if (normalDrawable != null)
            {
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }
            
            // This last state decides the result. It reads the same array at the same index as the
            // pressed state, so both states are null or both are set.
            int[] selectArr = new int[]
                    {
                        android.R.attr.state_selected
                    };
            Drawable selectDrawable = getElementColorDrawable(infos.getThemeFunctionKeyTappedBackgroundColors(), lastElementColorIndex);
            if (selectDrawable != null)
            {
                haveStateDrawable = true;
                stateDrawable.addState(selectArr, selectDrawable);
            }
            else
            {
                stateDrawable.addState(selectArr, null);
            }
        }
        else if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.NOR_FULL_KEY.ordinal())
        {
            int[] pressedArr = new int[]
                    { android.R.attr.state_pressed, -android.R.attr.state_selected };
            Drawable pressedDrawable = getElementColorDrawable(infos.getThemeNormalKeyTappedBackgroundColors(), lastElementColorIndex);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }

            int[] otherArr = new int[]{};
            Drawable normalDrawable = getElementColorDrawable(infos.getThemeNormalKeyBackgroundColors(), lastElementColorIndex);
            if (normalDrawable != null)
            {
                haveStateDrawable = true;
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }
        }
        else if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.NOR_TEN_KEY.ordinal())
        {
            int[] pressedArr = new int[]
                    { android.R.attr.state_pressed, -android.R.attr.state_selected };
            Drawable pressedDrawable = getElementColorDrawable(infos.getThemeNormalKeyTappedBackgroundColors(), lastElementColorIndex);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }

            int[] otherArr = new int[]
                    { -android.R.attr.state_pressed, -android.R.attr.state_selected };
            Drawable normalDrawable = getElementColorDrawable(infos.getThemeNormalKeyBackgroundColors(), lastElementColorIndex);
            if (normalDrawable != null)
            {
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }
            
            int[] selectArr = new int[]
                    {
                        android.R.attr.state_selected
                    };
            Drawable selectDrawable = getElementColorDrawable(infos.getThemeNormalKeyTappedBackgroundColors(), lastElementColorIndex);
            if (selectDrawable != null)
            {
                haveStateDrawable = true;
                stateDrawable.addState(selectArr, selectDrawable);
            }
            else
            {
                stateDrawable.addState(selectArr, null);
            }
        }
        else if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.CANDIDATE_ITEM.ordinal()) // CANDIDATE ITEM
        {
            int[] pressedArr = new int[]
                    { android.R.attr.state_pressed, -android.R.attr.state_selected };
            Drawable pressedDrawable = getElementColorDrawable(infos.getThemeCandidateItemFocusedBackgroundColors(), lastElementColorIndex);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }
            
            // Focused alone; this spec's drawable decides the result for candidate items.
            int[] focusArr = new int[]
                    {
                        android.R.attr.state_focused
                    };
            Drawable selectDrawable = getElementColorDrawable(infos.getThemeCandidateItemFocusedBackgroundColors(), lastElementColorIndex);
            if (selectDrawable != null)
            {
                haveStateDrawable = true;
                stateDrawable.addState(focusArr, selectDrawable);
            }
            else
            {
                stateDrawable.addState(focusArr, null);
            }
        }
        else if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.SYMBOL_CATEGORY_FUC_KEY.ordinal())// SYMBOL_CATEGORY_FUC_KEY
        {
            int[] pressedArr = new int[]
                    { android.R.attr.state_pressed };
            Drawable pressedDrawable = getElementColorDrawable(infos.getThemeSymbolCategoryFunctionKeyPressedColors(), lastElementColorIndex);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }

            int[] otherArr = new int[]{};
            Drawable normalDrawable = getElementColorDrawable(infos.getThemeSymbolCategoryFunctionKeyColors(), lastElementColorIndex);
            if (normalDrawable != null)
            {
                haveStateDrawable = true;
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }
        }
        else if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.SYMBOL_CATEGORY_ITEM.ordinal())// SYMBOL_CATEGORY_ITEM
        {
            int[] pressedArr = new int[]
                    { android.R.attr.state_pressed };
            Drawable pressedDrawable = getElementColorDrawable(infos.getThemeSymbolCategoryItemSelectedColors(), lastElementColorIndex);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }
            
            int[] selectArr = new int[]
                    { android.R.attr.state_selected };
            Drawable selectDrawable = getElementColorDrawable(infos.getThemeSymbolCategoryItemSelectedColors(), lastElementColorIndex);
            if (selectDrawable != null)
            {
                stateDrawable.addState(selectArr, selectDrawable);
            }
            else
            {
                stateDrawable.addState(selectArr, null);
            }

            // Only the normal color decides the result here. A theme without selected colors still
            // gets a list back, with its pressed and selected states added as null.
            int[] otherArr = new int[]{};
            Drawable normalDrawable = getElementColorDrawable(infos.getThemeSymbolCategoryItemColors(), lastElementColorIndex);
            if (normalDrawable != null)
            {
                haveStateDrawable = true;
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }
        }
        else if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.SYMBOL_CATEGORY_FUC_BACK_BACKGROUND.ordinal()) // SYMBOL_CATEGORY_FUC_BACK_BACKGROUND
        {
            int[] pressedArr = new int[]
                    { android.R.attr.state_pressed };
            Drawable pressedDrawable = getElementColorDrawable(infos.getThemeSymbolCategoryFunctionItemBackTappedBackgroundColors(), lastElementColorIndex);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }
            
            int[] selectArr = new int[]
                    { android.R.attr.state_selected };
            Drawable selectDrawable = getElementColorDrawable(infos.getThemeSymbolCategoryFunctionItemBackTappedBackgroundColors(), lastElementColorIndex);
            if (selectDrawable != null)
            {
                stateDrawable.addState(selectArr, selectDrawable);
            }
            else
            {
                stateDrawable.addState(selectArr, null);
            }

            int[] otherArr = new int[]{};
            Drawable normalDrawable = getElementColorDrawable(infos.getThemeSymbolCategoryFunctionItemBackBackgroundColors(), lastElementColorIndex);
            if(normalDrawable != null)
            {
                haveStateDrawable = true;
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }
        }
        else if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.SYMBOL_CATEGORY_FUC_DEL_BACKGROUND.ordinal()) // SYMBOL_CATEGORY_FUC_DEL_BACKGROUND
        {
            int[] pressedArr = new int[]
                    { android.R.attr.state_pressed };
            Drawable pressedDrawable = getElementColorDrawable(infos.getThemeSymbolCategoryFunctionItemDelTappedBackgroundColors(), lastElementColorIndex);
            if (pressedDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressedDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }
            
            int[] selectArr = new int[]
                    { android.R.attr.state_selected };
            Drawable selectDrawable = getElementColorDrawable(infos.getThemeSymbolCategoryFunctionItemDelTappedBackgroundColors(), lastElementColorIndex);
            if (selectDrawable != null)
            {
                stateDrawable.addState(selectArr, selectDrawable);
            }
            else
            {
                stateDrawable.addState(selectArr, null);
            }

            int[] otherArr = new int[]{};
            Drawable normalDrawable = getElementColorDrawable(infos.getThemeSymbolCategoryFunctionItemDelBackgroundColors(), lastElementColorIndex);
            if (normalDrawable != null)
            {
                haveStateDrawable = true;
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }
        }
        else if (colorItemKeyType == SelectedThemeFromExtFile.KEY_TYPE.QUICK_SETTING_ITEM_BACKGROUND.ordinal()) // QUICK_SETTING_ITEM_BACKGROUND
        {
            int[] pressedArr = new int[]
                    { android.R.attr.state_pressed };
            Drawable pressDrawable = getElementColorDrawable(infos.getThemeQuickSettingItemSelectedBackgroundColor(), lastElementColorIndex);
            if (pressDrawable != null)
            {
                stateDrawable.addState(pressedArr, pressDrawable);
            }
            else
            {
                stateDrawable.addState(pressedArr, null);
            }
            
            int[] selectArr = new int[]
                    { android.R.attr.state_selected };
            Drawable selectDrawable = getElementColorDrawable(infos.getThemeQuickSettingItemSelectedBackgroundColor(), lastElementColorIndex);
            if (selectDrawable != null)
            {
                stateDrawable.addState(selectArr, selectDrawable);
            }
            else
            {
                stateDrawable.addState(selectArr, null);
            }

            int[] otherArr = new int[]{};
            Drawable normalDrawable = getElementColorDrawable(infos.getThemeQuickSettingItemBackgroundColor(), lastElementColorIndex);
            if (normalDrawable != null)
            {
                haveStateDrawable = true;
                stateDrawable.addState(otherArr, normalDrawable);
            }
            else
            {
                stateDrawable.addState(otherArr, null);
            }
        }

        if(haveStateDrawable)
        {
            return stateDrawable;
        }

        return null;
    }

    /**
     * Picks one color string by a one-based index and turns it into a ColorDrawable. Index 0 and
     * index 1 both select the first element, and index n selects element n - 1; for {112233,
     * 445566}, an index of 2 gives 445566. A null or empty array, or an index of -1, returns null
     * at once.
     */
    private Drawable getElementColorDrawable(String[] stringColorValueArr, int index)
    {
        Drawable resultDrawable = null;
        String colorValue = null;

        if (stringColorValueArr == null || stringColorValueArr.length <= 0 || index == -1)
        {
            return resultDrawable;
        }

        // Indexes below -1 or above the array length match neither branch and leave colorValue
        // null.
        if (index == 0)
        {
            colorValue = stringColorValueArr[0];
        }
        else if (index > 0 && index <= stringColorValueArr.length)
        {
            colorValue = stringColorValueArr[index - 1];
        }

        // Concatenation turns a null value into ffnull, which holds no run of six hex digits.
        // Out-of-range indexes therefore end in a null drawable rather than an exception. A
        // six-digit entry such as 112233 becomes ff112233.
        colorValue = "ff" + colorValue;
        // find looks for six hex digits anywhere in the prefixed string, not across the whole
        // string. The two added f characters count toward that run, so an entry of 1234 also
        // passes, as ff1234.
        if (Pattern.compile("[A-Fa-f0-9]{6}").matcher(colorValue).find())
        {
            // SkinManager decodes the prefixed string, and the resulting int becomes the
            // ColorDrawable's color.
            int temp = SkinManager.getHexIntFromStringByDecode(colorValue);
            resultDrawable = new ColorDrawable(temp);
        }

        return resultDrawable;
    }

    /**
     * Hooks a subclass must supply. Of the four, getFile is the one every image lookup in this
     * class calls.
     */
    public abstract boolean isFileExist(String filename);

    /**
     * Receives names that already carry their extension, .png or .9.png. For nine-patch lookups it
     * must not return null, because the result is dereferenced without a check.
     */
    public abstract File getFile(String filename);

    public abstract InputStream getStream(Context context, String path);

    /**
     * Supplies the kind of color record that getStateListDrawableFromColors reads; the record type
     * is defined just below.
     */
    public abstract FileInfos getFileInfo(String filename);

    /**
     * Holds a theme's color strings and a few flags. Each setter keeps the array it is given and
     * each getter returns that same array, so changes made through either reference show through
     * the other; nothing is copied or checked. Fields start null, except the keyboard scale flag,
     * which starts false.
     */
    public static class FileInfos {
    	private String[] themeCandidateHeaderBackgroundColor;

    	private String[] themeCandidateMoreBackgroundColor;

    	public void setThemeCandidateHeaderBackgroundColor(
            String[] themeCandidateHeaderBackgroundColor)
        {
            this.themeCandidateHeaderBackgroundColor = themeCandidateHeaderBackgroundColor;
        }

        public void setThemeCandidateMoreBackgroundColor(
            String[] themeCandidateMoreBackgroundColor)
        {
            this.themeCandidateMoreBackgroundColor = themeCandidateMoreBackgroundColor;
        }

        public String[] getThemeCandidateHeaderBackgroundColor()
        {
            return themeCandidateHeaderBackgroundColor;
        }

        public String[] getThemeCandidateMoreBackgroundColor()
        {
            return themeCandidateMoreBackgroundColor;
        }

        /**
         * Set through the setter just below; its getter sits further down, beside the long-press
         * getters.
         */
        private String[] themePreviewClickPopupTextColor;

    	public void setThemePreviewClickPopupTextColor(
            String[] themePreviewClickPopupTextColor)
        {
            this.themePreviewClickPopupTextColor = themePreviewClickPopupTextColor;
        }

        /**
         * The brackets after the name are a Java array declaration, the same as String[].
         */
        private String themeQuickSettingIndicatorColor[];

    	private String themeQuickSettingIndicatorSelectedColor[];

    	public void setThemeQuickSettingIndicatorColor(String[] themeQuickSettingIndicatorColor) {
    		this.themeQuickSettingIndicatorColor = themeQuickSettingIndicatorColor;
    	}

    	public void setThemeQuickSettingIndicatorSelectedColor(String[] themeQuickSettingIndicatorSelectedColor) {
    		this.themeQuickSettingIndicatorSelectedColor = themeQuickSettingIndicatorSelectedColor;
    	}

    	public String[] getThemeQuickSettingIndicatorColor() {
    		return themeQuickSettingIndicatorColor;
    	}	
    	
    	public String[] getThemeQuickSettingIndicatorSelectedColor() {
    		return themeQuickSettingIndicatorSelectedColor;
    	}

        private String[] themePreviewLongPressPopupTextColor;

    	private String[] themePreviewLongPressPopupTextSelectedColor;

    	private String[] themePreviewFlickUpTextColor;

    	public void setThemePreviewLongPressPopupTextColor(
            String[] themePreviewLongPressPopupTextColor)
        {
            this.themePreviewLongPressPopupTextColor = themePreviewLongPressPopupTextColor;
        }

        public void setThemePreviewLongPressPopupTextSelectedColor(
            String[] themePreviewLongPressPopupTextSelectedColor)
        {
            this.themePreviewLongPressPopupTextSelectedColor = themePreviewLongPressPopupTextSelectedColor;
        }

        public void setThemePreviewFlickUpTextColor(
            String[] themePreviewFlickUpTextColor)
        {
            this.themePreviewFlickUpTextColor = themePreviewFlickUpTextColor;
        }

        public String[] getThemePreviewClickPopupTextColor()
        {
            return themePreviewClickPopupTextColor;
        }

        public String[] getThemePreviewLongPressPopupTextColor()
        {
            return themePreviewLongPressPopupTextColor;
        }
        
        public String[] getThemePreviewLongPressPopupTextSelectedColor()
        {
            return themePreviewLongPressPopupTextSelectedColor;
        }

        public String[] getThemePreviewFlickUpTextColor()
        {
            return themePreviewFlickUpTextColor;
        }

        private String[] themeSymbolContentColor;

    	public String[] getThemeSymbolContentColor()
    	{
    		return themeSymbolContentColor;
    	}

    	public void setThemeSymbolContentColor(String[] themeSymbolContentColor)
    	{
    		this.themeSymbolContentColor = themeSymbolContentColor;
    	}

    	private String[] themeSymbolCategoryFunctionItemDelColors;

    	private String[] themeSymbolCategoryFunctionItemBackColors;

    	public void setThemeSymbolCategoryFunctionItemDelColors(
            String[] themeSymbolCategoryFunctionItemDelColors)
        {
            this.themeSymbolCategoryFunctionItemDelColors = themeSymbolCategoryFunctionItemDelColors;
        }

        public void setThemeSymbolCategoryFunctionItemBackColors(
            String[] themeSymbolCategoryFunctionItemBackColors)
        {
            this.themeSymbolCategoryFunctionItemBackColors = themeSymbolCategoryFunctionItemBackColors;
        }

        /**
         * Default-state colors for the delete and back function items in
         * getStateListDrawableFromColors.
         */
        private String[] themeSymbolCategoryFunctionItemDelBackgroundColors;

    	private String[] themeSymbolCategoryFunctionItemBackBackgroundColors;

    	public void setThemeSymbolCategoryFunctionItemDelBackgroundColors(
            String[] themeSymbolCategoryFunctionItemDelBackgroundColors)
        {
            this.themeSymbolCategoryFunctionItemDelBackgroundColors = themeSymbolCategoryFunctionItemDelBackgroundColors;
        }

        public void setThemeSymbolCategoryFunctionItemBackBackgroundColors(
            String[] themeSymbolCategoryFunctionItemBackBackgroundColors)
        {
            this.themeSymbolCategoryFunctionItemBackBackgroundColors = themeSymbolCategoryFunctionItemBackBackgroundColors;
        }

        /**
         * getStateListDrawableFromColors reads each of these twice, for the pressed and the
         * selected states of the delete and back items.
         */
        private String[] themeSymbolCategoryFunctionItemDelTappedBackgroundColors;

    	private String[] themeSymbolCategoryFunctionItemBackTappedBackgroundColors;
    	
    	public void setThemeSymbolCategoryFunctionItemDelTappedBackgroundColors(
            String[] themeSymbolCategoryFunctionItemDelTappedBackgroundColors)
        {
            this.themeSymbolCategoryFunctionItemDelTappedBackgroundColors = themeSymbolCategoryFunctionItemDelTappedBackgroundColors;
        }

        public void setThemeSymbolCategoryFunctionItemBackTappedBackgroundColors(
            String[] themeSymbolCategoryFunctionItemBackTappedBackgroundColors)
        {
            this.themeSymbolCategoryFunctionItemBackTappedBackgroundColors = themeSymbolCategoryFunctionItemBackTappedBackgroundColors;
        }

        private String[] themeQuickSettingBackgroundColor;

    	private String[] themeQuickSettingItemIconColor;

    	private String[] themeQuickSettingItemSelectedIconColor;

    	/**
    	 * These item background and selected background arrays are the quick setting arrays that
    	 * getStateListDrawableFromColors reads.
    	 */
    	private String[] themeQuickSettingItemBackgroundColor;

    	private String[] themeQuickSettingItemSelectedBackgroundColor;

    	private String[] themeQuickSettingItemLabelColor;

    	private String[] themeQuickSettingKeyboardDividerColor;

    	public void setThemeQuickSettingBackgroundColor(
            String[] themeQuickSettingBackgroundColor)
        {
            this.themeQuickSettingBackgroundColor = themeQuickSettingBackgroundColor;
        }

        public void setThemeQuickSettingItemIconColor(
            String[] themeQuickSettingItemIconColor)
        {
            this.themeQuickSettingItemIconColor = themeQuickSettingItemIconColor;
        }

        public void setThemeQuickSettingItemSelectedIconColor(
            String[] themeQuickSettingItemSelectedIconColor)
        {
            this.themeQuickSettingItemSelectedIconColor = themeQuickSettingItemSelectedIconColor;
        }

        public void setThemeQuickSettingItemBackgroundColor(
            String[] themeQuickSettingItemBackgroundColor)
        {
            this.themeQuickSettingItemBackgroundColor = themeQuickSettingItemBackgroundColor;
        }

        public void setThemeQuickSettingItemSelectedBackgroundColor(
            String[] themeQuickSettingItemSelectedBackgroundColor)
        {
            this.themeQuickSettingItemSelectedBackgroundColor = themeQuickSettingItemSelectedBackgroundColor;
        }

        public void setThemeQuickSettingItemLabelColor(
            String[] themeQuickSettingItemLabelColor)
        {
            this.themeQuickSettingItemLabelColor = themeQuickSettingItemLabelColor;
        }

        public void setThemeQuickSettingKeyboardDividerColor(
            String[] themeQuickSettingKeyboardDividerColor)
        {
            this.themeQuickSettingKeyboardDividerColor = themeQuickSettingKeyboardDividerColor;
        }

        public String[] getThemeSymbolCategoryFunctionItemDelColors()
        {
            return themeSymbolCategoryFunctionItemDelColors;
        }

        public String[] getThemeSymbolCategoryFunctionItemBackColors()
        {
            return themeSymbolCategoryFunctionItemBackColors;
        }

        public String[] getThemeSymbolCategoryFunctionItemDelBackgroundColors()
        {
            return themeSymbolCategoryFunctionItemDelBackgroundColors;
        }

        public String[] getThemeSymbolCategoryFunctionItemBackBackgroundColors()
        {
            return themeSymbolCategoryFunctionItemBackBackgroundColors;
        }

        public String[] getThemeSymbolCategoryFunctionItemDelTappedBackgroundColors()
        {
            return themeSymbolCategoryFunctionItemDelTappedBackgroundColors;
        }

        public String[] getThemeSymbolCategoryFunctionItemBackTappedBackgroundColors()
        {
            return themeSymbolCategoryFunctionItemBackTappedBackgroundColors;
        }

        public String[] getThemeQuickSettingBackgroundColor()
        {
            return themeQuickSettingBackgroundColor;
        }

        public String[] getThemeQuickSettingItemIconColor()
        {
            return themeQuickSettingItemIconColor;
        }

        public String[] getThemeQuickSettingItemSelectedIconColor()
        {
            return themeQuickSettingItemSelectedIconColor;
        }

        public String[] getThemeQuickSettingItemBackgroundColor()
        {
            return themeQuickSettingItemBackgroundColor;
        }

        public String[] getThemeQuickSettingItemSelectedBackgroundColor()
        {
            return themeQuickSettingItemSelectedBackgroundColor;
        }

        public String[] getThemeQuickSettingItemLabelColor()
        {
            return themeQuickSettingItemLabelColor;
        }

        public String[] getThemeQuickSettingKeyboardDividerColor()
        {
            return themeQuickSettingKeyboardDividerColor;
        }

        /**
         * Held beside the color arrays; nothing in this class ties the two together.
         */
        private int[] musicId;

    	/**
    	 * Its getter has the boolean-style name isMusicLocked but returns the whole array.
    	 */
    	private boolean[] isMusicLocked;

    	// theme colors
    	private String[] themeColors;

    	// text colors
    	private String[] themeTextColors;

    	private String[] themeFlickTextColors;

    	/**
    	 * Stored and returned as given; no code here relates their length to the color arrays.
    	 */
    	private String[] themeIds;

    	private String[] themeNames;
    // candidate section
    	private String[] themeCandidateBackgroundColors;
    // candidate icon colors
    	private String[] themeCandidateIconColors;
    // candidate icon selected colors
    	private String[] themeCandidateIconSelectedColors;
    // candidate item focused color
    	private String[] themeCandidateItemFocusedBackgroundColors;
    // candidate line divide line colors
    	private String[] themeCandidateLineDivideLineColors;
    // candidate text colors
    	private String[] themeCandidateTextColors;
    // controller pannel background colors
    	private String[] themeControlPannelBackgroundColors;
    // emoji panel background colors
    	private String[] themeEmojiBackgroundColors;
    // flick mode function key divide line colors
    	private String[] themeFlickModeFunctionKeyDivideLineColors;
    // flick show function section divide flags
    	private String[] themeFlickModeShowFunctionSectionDivideFlags;
    	// function key background colors
    	private String[] themeFunctionKeyBackgroundColors;
    	// function key tapped background colors
    	private String[] themeFunctionKeyTappedBackgroundColors;
    	// function section divider colors
    	private String[] themeFunctionSectionDividerColors;
    	// theme keyboard background scale
    	private boolean themeKeyboardBackgroundScale = false;
    	// normal key background colors
    	private String[] themeNormalKeyBackgroundColors;
    	// normal key divide line colors
    	private String[] themeNormalKeyDivideLineColors;
    	// normal key tapped background colors
    	private String[] themeNormalKeyTappedBackgroundColors;
    	
    	
    	// symbol category function key colors
    	private String[] themeSymbolCategoryFunctionKeyColors;
    	// symbol category function key pressed colors
    	private String[] themeSymbolCategoryFunctionKeyPressedColors;
    	// symbol category item colors
    	private String[] themeSymbolCategoryItemColors;
    	// symbol category item selected colors
    	private String[] themeSymbolCategoryItemSelectedColors;
    	//high light color for toggled state
    	private String[] themeToggleHighLightColor;
    	//candidate flick/plus text color
    	private String[] themeCandidatePlusFlickColor;
    	// symbol category background colors
    	private String[] themeSymbolCategoryBackgroundColor;

    	public String[] getThemeColors() {
    		return themeColors;
    	}

    	public void setThemeColors(String[] mThemeColors) {
    		this.themeColors = mThemeColors;
    	}

    	public String[] getThemeTextColors() {
    		return themeTextColors;
    	}

    	public void setThemeTextColors(String[] mThemeTextColors) {
    		this.themeTextColors = mThemeTextColors;
    	}

    	public String[] getThemeFlickTextColors() {
    		return themeFlickTextColors;
    	}

    	public void setThemeFlickTextColors(String[] themeFlickTextColors) {
    		this.themeFlickTextColors = themeFlickTextColors;
    	}

    	public String[] getThemeIds() {
    		return themeIds;
    	}

    	public void setThemeIds(String[] themeIds) {
    		this.themeIds = themeIds;
    	}

    	public String[] getThemeNames() {
    		return themeNames;
    	}

    	public void setThemeNames(String[] themeNames) {
    		this.themeNames = themeNames;
    	}

    	public String[] getThemeCandidateBackgroundColors() {
    		return themeCandidateBackgroundColors;
    	}

    	public String[] getThemeCandidateIconColors() {
    		return themeCandidateIconColors;
    	}

    	public String[] getThemeCandidateIconSelectedColors() {
    		return themeCandidateIconSelectedColors;
    	}

    	/**
    	 * getStateListDrawableFromColors reads this twice, for both the pressed and the focused
    	 * states of candidate items.
    	 */
    	public String[] getThemeCandidateItemFocusedBackgroundColors() {
    		return themeCandidateItemFocusedBackgroundColors;
    	}

    	public String[] getThemeCandidateLineDivideLineColors() {
    		return themeCandidateLineDivideLineColors;
    	}

    	public String[] getThemeCandidateTextColors() {
    		return themeCandidateTextColors;
    	}

    	public String[] getThemeControlPannelBackgroundColors() {
    		return themeControlPannelBackgroundColors;
    	}

    	public String[] getThemeEmojiBackgroundColors() {
    		return themeEmojiBackgroundColors;
    	}

    	public String[] getThemeFlickModeFunctionKeyDivideLineColors() {
    		return themeFlickModeFunctionKeyDivideLineColors;
    	}

    	public String[] getThemeFlickModeShowFunctionSectionDivideFlags() {
    		return themeFlickModeShowFunctionSectionDivideFlags;
    	}

    	/**
    	 * Default-state colors for function keys in getStateListDrawableFromColors.
    	 */
    	public String[] getThemeFunctionKeyBackgroundColors() {
    		return themeFunctionKeyBackgroundColors;
    	}

    	/**
    	 * Used for the pressed state of both function-key types and for the selected state of
    	 * function ten keys.
    	 */
    	public String[] getThemeFunctionKeyTappedBackgroundColors() {
    		return themeFunctionKeyTappedBackgroundColors;
    	}

    	public String[] getThemeFunctionSectionDividerColors() {
    		return themeFunctionSectionDividerColors;
    	}

    	/**
    	 * Default-state colors for normal keys, the counterpart of the function-key background
    	 * colors.
    	 */
    	public String[] getThemeNormalKeyBackgroundColors() {
    		return themeNormalKeyBackgroundColors;
    	}

    	public String[] getThemeNormalKeyDivideLineColors() {
    		return themeNormalKeyDivideLineColors;
    	}

    	/**
    	 * Pressed colors for normal keys, and also the selected colors for normal ten keys.
    	 */
    	public String[] getThemeNormalKeyTappedBackgroundColors() {
    		return themeNormalKeyTappedBackgroundColors;
    	}

    	public String[] getThemeSymbolCategoryFunctionKeyColors() {
    		return themeSymbolCategoryFunctionKeyColors;
    	}

    	/**
    	 * Pressed-state colors for symbol category function keys.
    	 */
    	public String[] getThemeSymbolCategoryFunctionKeyPressedColors() {
    		return themeSymbolCategoryFunctionKeyPressedColors;
    	}

    	public String[] getThemeSymbolCategoryItemColors() {
    		return themeSymbolCategoryItemColors;
    	}

    	/**
    	 * Used for both the pressed and the selected state of symbol category items.
    	 */
    	public String[] getThemeSymbolCategoryItemSelectedColors() {
    		return themeSymbolCategoryItemSelectedColors;
    	}

    	public void setThemeSymbolCategoryFunctionKeyColors(String[] themeSymbolCategoryFunctionKeyColors) {
    		this.themeSymbolCategoryFunctionKeyColors = themeSymbolCategoryFunctionKeyColors;
    	}

    	public void setThemeSymbolCategoryFunctionKeyPressedColors(
    			String[] themeSymbolCategoryFunctionKeyPressedColors) {
    		this.themeSymbolCategoryFunctionKeyPressedColors = themeSymbolCategoryFunctionKeyPressedColors;
    	}

    	public void setThemeSymbolCategoryItemColors(String[] themeSymbolCategoryItemColors) {
    		this.themeSymbolCategoryItemColors = themeSymbolCategoryItemColors;
    	}

    	public void setThemeSymbolCategoryItemSelectedColors(
    			String[] themeSymbolCategoryItemSelectedColors) {
    		this.themeSymbolCategoryItemSelectedColors = themeSymbolCategoryItemSelectedColors;
    	}

    	public void setThemeCandidateBackgroundColors(
    			String[] themeCandidateBackgroundColors) {
    		this.themeCandidateBackgroundColors = themeCandidateBackgroundColors;
    	}

    	public void setThemeCandidateIconColors(String[] themeCandidateIconColors) {
    		this.themeCandidateIconColors = themeCandidateIconColors;
    	}

    	public void setThemeCandidateIconSelectedColors(
    			String[] themeCandidateIconSelectedColors) {
    		this.themeCandidateIconSelectedColors = themeCandidateIconSelectedColors;
    	}

    	public void setThemeCandidateItemFocusedBackgroundColors(
    			String[] themeCandidateItemFocusedBackgroundColors) {
    		this.themeCandidateItemFocusedBackgroundColors = themeCandidateItemFocusedBackgroundColors;
    	}

    	public void setThemeCandidateLineDivideLineColors(
    			String[] themeCandidateLineDivideLineColors) {
    		this.themeCandidateLineDivideLineColors = themeCandidateLineDivideLineColors;
    	}

    	public void setThemeCandidateTextColors(String[] themeCandidateTextColors) {
    		this.themeCandidateTextColors = themeCandidateTextColors;
    	}

    	public void setThemeControlPannelBackgroundColors(
    			String[] themeControlPannelBackgroundColors) {
    		this.themeControlPannelBackgroundColors = themeControlPannelBackgroundColors;
    	}

    	public void setThemeEmojiBackgroundColors(String[] themeEmojiBackgroundColors) {
    		this.themeEmojiBackgroundColors = themeEmojiBackgroundColors;
    	}

    	public void setThemeFlickModeFunctionKeyDivideLineColors(
    			String[] themeFlickModeFunctionKeyDivideLineColors) {
    		this.themeFlickModeFunctionKeyDivideLineColors = themeFlickModeFunctionKeyDivideLineColors;
    	}

    	public void setThemeFlickModeShowFunctionSectionDivideFlags(
    			String[] themeFlickModeShowFunctionSectionDivideFlags) {
    		this.themeFlickModeShowFunctionSectionDivideFlags = themeFlickModeShowFunctionSectionDivideFlags;
    	}

    	public void setThemeFunctionKeyBackgroundColors(
    			String[] themeFunctionKeyBackgroundColors) {
    		this.themeFunctionKeyBackgroundColors = themeFunctionKeyBackgroundColors;
    	}

    	public void setThemeFunctionKeyTappedBackgroundColors(
    			String[] themeFunctionKeyTappedBackgroundColors) {
    		this.themeFunctionKeyTappedBackgroundColors = themeFunctionKeyTappedBackgroundColors;
    	}

    	public void setThemeFunctionSectionDividerColors(
    			String[] themeFunctionSectionDividerColors) {
    		this.themeFunctionSectionDividerColors = themeFunctionSectionDividerColors;
    	}

    	public void setThemeNormalKeyBackgroundColors(
    			String[] themeNormalKeyBackgroundColors) {
    		this.themeNormalKeyBackgroundColors = themeNormalKeyBackgroundColors;
    	}

    	public void setThemeNormalKeyDivideLineColors(
    			String[] themeNormalKeyDivideLineColors) {
    		this.themeNormalKeyDivideLineColors = themeNormalKeyDivideLineColors;
    	}

    	public void setThemeNormalKeyTappedBackgroundColors(
    			String[] themeNormalKeyTappedBackgroundColors) {
    		this.themeNormalKeyTappedBackgroundColors = themeNormalKeyTappedBackgroundColors;
    	}
    	
    	public String[] getThemeToggleHighLightColor() {
    		return themeToggleHighLightColor;
    	}

    	public void setThemeToggleHighLightColor(String[] themeToggleHighLightColor) {
    		this.themeToggleHighLightColor = themeToggleHighLightColor;
    	}

        public String[] getThemeCandidatePlusFlickColor() {
            return themeCandidatePlusFlickColor;
        }

        public void setThemeCandidatePlusFlickColor(String[] themeCandidatePlusFlickColor) {
            this.themeCandidatePlusFlickColor = themeCandidatePlusFlickColor;
        }

    	
    	public String[] getThemeSymbolCategoryBackgroundColor() {
    		return themeSymbolCategoryBackgroundColor;
    	}

    	public void setThemeSymbolCategoryBackgroundColor(
    			String[] themeSymbolCategoryBackgroundColor) {
    		this.themeSymbolCategoryBackgroundColor = themeSymbolCategoryBackgroundColor;
    	}
    	
    	/**
    	 * The getter and setter drop the theme prefix that the field they use carries.
    	 */
    	public boolean getKeyboardBackgroundScale(){
    		return themeKeyboardBackgroundScale;
    	}
    	
    	public void setKeyboardBackgroundScale(boolean scale){
    		themeKeyboardBackgroundScale = scale;
    	}


    	public boolean[] isMusicLocked() {
    		return isMusicLocked;
    	}
    		
    	/**
    	 * Replaces the array reference as given, with no length check against musicId.
    	 */
    	public void setIsMusicLocked(boolean[] is){
    		isMusicLocked = is;
    	}

    	public int[] getMusicId() {
    		return musicId;
    	}

    	/**
    	 * Stores the given id array as is, so callers holding the same array see later changes.
    	 */
    	public void setMusicId(int[] musicId) {
    		this.musicId = musicId;
    		
    	}

    	
    }

}
