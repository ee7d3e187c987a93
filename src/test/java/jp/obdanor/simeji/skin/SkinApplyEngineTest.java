package jp.obdanor.simeji.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.database.SimejiContent;
import jp.obdanor.simeji.database.SimejiProvider;
import jp.obdanor.simeji.skin.entity.Skin;
import jp.obdanor.simeji.theme.MaterialDefaultTheme;
import jp.obdanor.simeji.theme.SelectedThemeFromLocal;
import jp.obdanor.simeji.theme.ThemeManager;

/** The skin apply engine and the keyboard theming that reads its choice back. */
@RunWith(RobolectricTestRunner.class)
public class SkinApplyEngineTest {

    private static Skin builtIn(String id, String name) {
        Skin skin = new Skin();
        skin.id = id;
        skin.name = name;
        skin.ptType = 1;
        skin.textColor = 0xFFFF0000;
        return skin;
    }

    @Test
    public void appliedBuiltInSkinReachesTheKeyboardTheme() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SimejiProvider.class, SimejiContent.AUTHORITY);

        SkinHelper.applyByThemeId(context, builtIn(LocalSkinContent.SKINID_DEFAULT_TOGGLE_MATERIAL_BLACK, "Material black"), false);

        SharedPreferences theme = context.getSharedPreferences("share_process_theme", Context.MODE_MULTI_PROCESS);
        assertEquals(3, theme.getInt("theme_from_type", -1));
        assertEquals(ThemeManager.THEME_TYPE.TOGGLE_MATERIAL_BLACK.ordinal(), theme.getInt("theme_preference", -1));
        assertEquals(0xFFFF0000, context.getSharedPreferences("SHARED_PROCESS_PREFERENCE_KEYTOP_COLOR", Context.MODE_MULTI_PROCESS)
                .getInt("keyboard_preview_keytop_color", 0));
        assertTrue(new LocalSkinOperator(context).hasSkinBySkinId(LocalSkinContent.SKINID_DEFAULT_TOGGLE_MATERIAL_BLACK));

        ThemeManager.getInstance().init(context);
        assertSame(MaterialDefaultTheme.class, ThemeManager.getInstance().getCurTheme().getClass());
    }

    @Test
    public void oldPinkButtonSkinSelectsTheOldLocalTheme() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SimejiProvider.class, SimejiContent.AUTHORITY);

        SkinHelper.applyByThemeId(context, builtIn(LocalSkinContent.SKINID_DEFAULT_BUTTONPINK, "Pink"), false);

        SharedPreferences theme = context.getSharedPreferences("share_process_theme", Context.MODE_MULTI_PROCESS);
        assertEquals(0, theme.getInt("theme_from_type", -1));
        assertEquals(ThemeManager.THEME_TYPE_OLD.TOGGLE_PINK.ordinal(), theme.getInt("theme_preference", -1));
        ThemeManager.getInstance().init(context);
        assertSame(SelectedThemeFromLocal.class, ThemeManager.getInstance().getCurTheme().getClass());
    }
}
