package jp.obdanor.simeji.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowLooper;

/** Test helpers for the skin screens: wait on the app's worker threads, and find views as a person sees them. */
public final class SkinScreens {
    private SkinScreens() {
    }

    /**
     * Runs the main looper until done holds (the app's pools work on real threads), at most about 10 s; the clock moves
     * on as the real time does, so delayed messages (the image loader's delivery) arrive.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The view drawn as on screen (@GraphicsMode NATIVE). */
    public static Bitmap drawn(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** The share of the screen's pixels where the view lies that are near rgb (each channel within 64). */
    public static double share(View view, int rgb) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int[] pixels = new int[view.getWidth() * view.getHeight()];
        drawn(view.getRootView()).getPixels(pixels, 0, view.getWidth(), at[0], at[1], view.getWidth(), view.getHeight());
        int near = 0;
        for (int p : pixels) {
            if (Math.abs(Color.red(p) - Color.red(rgb)) <= 64 && Math.abs(Color.green(p) - Color.green(rgb)) <= 64
                    && Math.abs(Color.blue(p) - Color.blue(rgb)) <= 64) {
                near++;
            }
        }
        return near / (double) pixels.length;
    }

    /** The centre pixel of the picture an image view shows, 0 while it shows none. */
    public static int centreOf(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    public static List<View> find(View root, Predicate<View> match) {
        List<View> out = new ArrayList<>();
        collect(root, match, out);
        return out;
    }

    /** Shown views whose text is the given text. */
    public static List<View> withText(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    private static void collect(View v, Predicate<View> match, List<View> out) {
        if (match.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), match, out);
            }
        }
    }
}
