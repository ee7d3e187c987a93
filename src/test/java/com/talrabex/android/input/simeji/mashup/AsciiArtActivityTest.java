package com.talrabex.android.input.simeji.mashup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrabex.android.input.simeji.KeyboardHost;
import com.zhineng.riyu.shurufangpsagswsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The ascii-art palette, reached through the mushroom proxy; a tapped art is written into the editor. */
@RunWith(RobolectricTestRunner.class)
public class AsciiArtActivityTest {

    @Test
    public void tappedArtIsCommittedIntoTheEditor() {
        KeyboardHost host = new KeyboardHost();
        // the mushroom lists leave the palette out (the keyboard's own AA page stands for it): it is asked for directly
        host.ime.invokeMushroomDirect(AsciiArtActivity.class.getName(), host.activity.getPackageName());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent toProxy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity proxy = Robolectric.buildActivity(MushroomProxyActivity.class, toProxy).setup().get();

        ShadowActivity.IntentForResult toPalette;
        do { // (Robolectric lists every start here: the keyboard's start of the proxy comes first)
            toPalette = shadowOf(proxy).getNextStartedActivityForResult();
        } while (toPalette.requestCode != 484);
        assertEquals(AsciiArtActivity.class.getName(), toPalette.intent.getComponent().getClassName());
        AsciiArtActivity palette = Robolectric.buildActivity(AsciiArtActivity.class, toPalette.intent)
                .setup().visible().get();
        KeyboardHost.idle();
        TextView art = firstRow(palette.mViewPager).findViewById(R.id.aa_item1);
        String text = art.getText().toString();
        assertTrue(text.length() > 0);
        art.performClick();

        assertTrue(palette.isFinishing());
        shadowOf(proxy).receiveResult(toPalette.intent, Activity.RESULT_OK, shadowOf(palette).getResultIntent());
        assertTrue(proxy.isFinishing());
        host.restartInput();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(text, host.editorText());
    }

    /** The first row of the page on screen (the pager keeps its neighbours beside it). */
    private static ViewGroup firstRow(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return (ViewGroup) ((ListView) page.getChildAt(0)).getChildAt(0);
            }
        }
        throw new AssertionError("no page of arts shown");
    }
}
