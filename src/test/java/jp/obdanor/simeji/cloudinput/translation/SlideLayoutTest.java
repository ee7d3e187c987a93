package jp.obdanor.simeji.cloudinput.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Pulling the translation row down (J25): a vertical drag reports the finger's height; a tap stays with the child. */
@RunWith(RobolectricTestRunner.class)
public class SlideLayoutTest {

    private static boolean send(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
        boolean handled = v.dispatchTouchEvent(ev);
        ev.recycle();
        return handled;
    }

    @Test
    public void verticalDragIsReportedAndTapReachesChild() {
        SlideLayout layout = new SlideLayout(RuntimeEnvironment.getApplication());
        final List<Integer> childEvents = new ArrayList<Integer>();
        TextView child = new TextView(RuntimeEnvironment.getApplication());
        child.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                childEvents.add(event.getActionMasked());
                return true;
            }
        });
        layout.addView(child, new FrameLayout.LayoutParams(400, 100));
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 100);
        final List<String> moves = new ArrayList<String>();
        layout.setMoveListener(new SlideLayout.MoveListener() {
            @Override
            public void onMoving(int x, int y) {
                moves.add("move " + y);
            }

            @Override
            public void onStopMove(int x, int y) {
                moves.add("stop " + y);
            }
        });
        layout.setInterceptVerticalMove(true);

        send(layout, MotionEvent.ACTION_DOWN, 100, 20);
        send(layout, MotionEvent.ACTION_UP, 100, 20);
        assertEquals(MotionEvent.ACTION_UP, (int) childEvents.get(childEvents.size() - 1));
        assertTrue(moves.isEmpty());

        send(layout, MotionEvent.ACTION_DOWN, 100, 20);
        send(layout, MotionEvent.ACTION_MOVE, 100, 80);
        send(layout, MotionEvent.ACTION_MOVE, 100, 150);
        send(layout, MotionEvent.ACTION_UP, 100, 160);
        assertEquals(MotionEvent.ACTION_CANCEL, (int) childEvents.get(childEvents.size() - 1));
        assertEquals("move 150", moves.get(0));
        assertEquals("stop 160", moves.get(moves.size() - 1));
    }
}
