package com.talrabex.android.input.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import android.view.View;
import android.widget.AdapterView;

import com.talrabex.android.input.simeji.suggestion.WnnWordData;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.cymera.openwnn.WnnWord;
import jp.obdanor.simeji.home.HomeActivity;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, as Android would run it: the application from the manifest, the launcher screen, then the keyboard on an
 * editor, where a few kana keys are typed and a candidate is picked. Prints what the editor holds and saves PNGs of
 * the launcher screen and the keyboard under target/. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void startsTheAppAndTypesIntoAnEditor() throws Exception {
        ReplacementServer.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), App.instance);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(App.instance.getPackageName());
        List<ResolveInfo> launchers = App.instance.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass =
                (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        Activity launcher = Robolectric.buildActivity(launcherClass).setup().visible().get();
        System.out.println("launcher screen: " + launcherClass.getName() + " -> "
                + KeyboardHost.savePng(launcher.getWindow().getDecorView(), "launcher.png"));

        KeyboardHost host = new KeyboardHost();
        assertSame(host.ime, OpenWnnSimeji.getInstance());
        assertNotNull(host.keyboardView());
        host.tapKey("あ");
        host.tapKey("か");
        assertFalse(host.ime.getComposingString().isEmpty());

        AdapterView<?> bar = (AdapterView<?>) KeyboardHost.windowOf(host.ime).findViewById(R.id.oneLineHorizontalListView);
        View firstCell = bar.getChildAt(0);
        WnnWord first = ((WnnWordData) firstCell.getTag()).wnnWord;
        bar.performItemClick(firstCell, 0, 0);
        KeyboardHost.idle();
        System.out.println("keyboard: " + KeyboardHost.savePng(KeyboardHost.windowOf(host.ime), "keyboard.png"));
        System.out.println("editor holds: " + host.editorText());
        assertEquals(first.candidate, host.editorText());

        // The event bus that the rest of the app calls: LAUNCH_SETTINGS opens the settings tab of the home screen.
        assertTrue(OpenWnnSimeji.getInstance().onEvent(new OpenWnnSimejiEvent(OpenWnnSimejiEvent.LAUNCH_SETTINGS)));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent settings = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(4, settings.getIntExtra("arg_tab", 0));
    }
}
