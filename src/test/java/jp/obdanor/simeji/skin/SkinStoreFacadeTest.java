package jp.obdanor.simeji.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import jp.obdanor.simeji.database.LocalSkinContent;
import jp.obdanor.simeji.database.LocalSkinOperator;
import jp.obdanor.simeji.skin.entity.Skin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The small public helpers that other parts lean on. */
@RunWith(RobolectricTestRunner.class)
public class SkinStoreFacadeTest {

    @Test
    public void newSelfSkinIdsStartAboveTheStoredOnes() {
        Context context = RuntimeEnvironment.getApplication();
        new LocalSkinOperator(context).addSkin(new LocalSkinContent("skinid_selfskin_9", "old", 0, LocalSkinContent.PAMENT_FREE, 1L, null));

        SkinStoreFacade.prepareSelfSkinMaxId(context);

        Skin next = CustomSkinActivity.newIntent(context).getParcelableExtra("skin");
        assertEquals("skinid_selfskin_10", next.id);
    }

    @Test
    public void boughtSkinsAreKnownBySkuAndInvitationSkinsByTheirGroup() {
        Context context = RuntimeEnvironment.getApplication();
        LocalSkinOperator operator = new LocalSkinOperator(context);
        operator.addSkin(new LocalSkinContent("sk004", "ナイトモード", 0, LocalSkinContent.PAMENT_COST, 1L, null, "skin_sk004", 1, 14, -1));
        operator.addSkin(new LocalSkinContent("sk006a", "フレンド", 0, LocalSkinContent.PAMENT_INVITATION, 2L, "sk006", "", 1, 14, -1));
        List<Skin> owned = SkinStoreFacade.getPurchasedSkinListNoWrap(context);

        Skin bought = new Skin();
        bought.id = "sk004";
        bought.skuId = "skin_sk004";
        Skin other = new Skin();
        other.id = "sk005";
        other.skuId = "skin_sk005";
        Skin invitation = new Skin();
        invitation.id = "sk006";
        invitation.type = LocalSkinContent.PAMENT_INVITATION;
        assertTrue(SkinStoreFacade.containsInDBData(owned, bought));
        assertFalse(SkinStoreFacade.containsInDBData(owned, other));
        assertTrue(SkinStoreFacade.containsInDBData(owned, invitation));
    }
}
