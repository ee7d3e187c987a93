package jp.obdanor.simeji.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The LocalSkin table of SimejiProvider as LocalSkinOperator keeps it. */
@RunWith(RobolectricTestRunner.class)
public class LocalSkinStoreTest {

    private LocalSkinOperator operator;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SimejiProvider.class, SimejiContent.AUTHORITY);
        operator = new LocalSkinOperator(context);
    }

    @Test
    public void addSkinUpsertsBySkinIdAndUpdatesReachTheRow() {
        operator.addSkin(new LocalSkinContent("abc", "First", 0, LocalSkinContent.PAMENT_FREE, 1L, null));
        operator.addSkin(new LocalSkinContent("abc", "Second", 0, LocalSkinContent.PAMENT_COST, 2L, null, "sku.abc", 3, 14, -1));
        operator.updateSkinTextColor("abc", 0xFF00FF00);
        operator.updateSkinFlick("abc", 11);

        List<LocalSkinContent> all = operator.getAllSkin();
        assertEquals(1, all.size());
        LocalSkinContent row = all.get(0);
        assertEquals("Second", row.name);
        assertEquals(3, row.version);
        assertEquals(0xFF00FF00, row.textColor);
        assertEquals(11, row.flickId);
        assertTrue(operator.hasSkin("sku.abc"));
        assertEquals(1, operator.getCostSkin().size());
    }

    @Test
    public void deleteSkinRemovesOnlyThatRow() {
        operator.addSelfSkin(LocalSkinContent.SKINID_SELFSKIN_1, "mine", 0);
        operator.addSkin(new LocalSkinContent("xyz", "Other", 0, LocalSkinContent.PAMENT_FREE, 1L, null));

        assertEquals(1, operator.getSelfSkin().size());
        operator.deleteSkin(LocalSkinContent.SKINID_SELFSKIN_1);

        assertTrue(operator.getSelfSkin().isEmpty());
        assertFalse(operator.hasSkinBySkinId(LocalSkinContent.SKINID_SELFSKIN_1));
        assertTrue(operator.hasSkinBySkinId("xyz"));
    }
}
