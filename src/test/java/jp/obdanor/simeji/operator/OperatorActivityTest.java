package jp.obdanor.simeji.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.passport.Sessions;
import com.talrabex.android.input.simeji.App;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;

import jp.obdanor.simeji.home.skin.SkinDetailActivity;
import jp.obdanor.simeji.operator.data.OperatorEventData;

import localserver.ReplacementServer;
import localserver.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The campaign landing page: a deep link opens it, it lists the campaign's blocks, a skin opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class OperatorActivityTest {

    private static View tagged(View v, String type, int eventId) {
        if (v.getTag() instanceof OperatorEventData && type.equals(((OperatorEventData) v.getTag()).type)
                && ((OperatorEventData) v.getTag()).eventId == eventId) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tagged(((ViewGroup) v).getChildAt(i), type, eventId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deepLinkOpensCampaignWhoseSkinOpensItsDetail() {
        ReplacementServer.start();
        int before = ReplacementServer.received("/smallapp/lp/getRes").size();
        int reports = ReplacementServer.received("/skinLog.php").size();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.talrabex.android.input.simeji://operator?lp=spring&ref=x"));
        assertEquals(OperatorActivity.class.getName(),
                App.instance.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        OperatorActivity page = Robolectric.buildActivity(OperatorActivity.class, link).setup().visible().get();
        Sessions.waitFor("campaign blocks", () -> page.findViewById(R.id.operator_list) != null
                && ((ListView) page.findViewById(R.id.operator_list)).getAdapter().getCount() > 2);
        ListView list = page.findViewById(R.id.operator_list);
        List<Request> asked = ReplacementServer.received("/smallapp/lp/getRes");
        assertEquals("spring", asked.get(before).param("lp"));

        list.layout(0, 0, 480, 4000);
        View skin = tagged(list, "skin", 0);
        assertNotNull(skin);
        skin.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(SkinDetailActivity.class.getName(), detail.getComponent().getClassName());
        Sessions.waitFor("skin report", () -> ReplacementServer.received("/skinLog.php").size() > reports);
    }

    private static Intent lastWordBroadcast() {
        return List.copyOf(shadowOf(App.instance).getBroadcastIntents()).stream()
                .filter(i -> "com.baidu.input.action.add.localword".equals(i.getAction())).reduce((a, b) -> b).get();
    }

    @Test
    public void campaignWordIsLikedThenUnliked() {
        ReplacementServer.start();
        int votes = ReplacementServer.received("/castword").size();
        OperatorActivity page = Robolectric.buildActivity(OperatorActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.talrabex.android.input.simeji://operator?lp=spring"))).setup().visible().get();
        Sessions.waitFor("campaign blocks", () -> page.findViewById(R.id.operator_list) != null
                && ((ListView) page.findViewById(R.id.operator_list)).getAdapter().getCount() > 2);
        ListView list = page.findViewById(R.id.operator_list);
        list.layout(0, 0, 480, 4000);
        tagged(list, "ranking", 0).performClick();
        Sessions.waitFor("like sent", () -> ReplacementServer.received("/castword").size() > votes);
        assertEquals("1", ReplacementServer.received("/castword").get(votes).param("vote"));
        assertEquals(true, lastWordBroadcast().getBooleanExtra("isAdd", false));

        list.layout(0, 0, 480, 4000);
        tagged(list, "ranking", 0).performClick();
        Sessions.waitFor("unlike sent", () -> ReplacementServer.received("/castword").size() > votes + 1);
        assertEquals("-1", ReplacementServer.received("/castword").get(votes + 1).param("vote"));
        assertEquals(false, lastWordBroadcast().getBooleanExtra("isAdd", true));
    }
}
