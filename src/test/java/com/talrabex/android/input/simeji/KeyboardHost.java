package com.talrabex.android.input.simeji;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talrabex.android.input.simeji.suggestion.WnnWordData;
import com.zhineng.riyu.shurufangpsagswsb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import jp.obdanor.simeji.keyboard.Keyboard;
import jp.obdanor.simeji.keyboard.SimejiKeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the host's part for the keyboard, as Android's input method manager would: creates the input method service,
 * binds it to an editor, starts input and shows its window. Touches keys as a finger would.
 */
public class KeyboardHost {

    public final Activity activity;
    public final EditText editor;
    public final OpenWnnSimeji ime;
    private final InputMethod inputMethod;
    private final String packageName;

    public KeyboardHost() {
        this(null, EditorInfo.IME_ACTION_UNSPECIFIED);
    }

    /** On an editor of the app with the given package (null: this app) and IME options (the action key). */
    public KeyboardHost(String packageName, int imeOptions) {
        this.packageName = packageName;
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        editor = new EditText(activity);
        if (imeOptions != EditorInfo.IME_ACTION_UNSPECIFIED) {
            editor.setSingleLine(); // a field with an action key (search, send) is one line
            editor.setImeOptions(imeOptions);
        }
        activity.setContentView(editor);
        editor.requestFocus();

        ServiceController<OpenWnnSimeji> controller = Robolectric.buildService(OpenWnnSimeji.class);
        ime = controller.create().get();
        inputMethod = (InputMethod) ime.onCreateInputMethodInterface();
        attachWindowToken(ime);
        EditorInfo info = new EditorInfo();
        info.packageName = packageName != null ? packageName : activity.getPackageName();
        info.inputType = editor.getInputType();
        InputConnection connection = editor.onCreateInputConnection(info);
        inputMethod.bindInput(new InputBinding(connection, null, 0, 0));
        inputMethod.startInput(connection, info);
        inputMethod.showSoftInput(0, null);
        idle();
    }

    /** The editor takes the focus again (as when an activity started from the keyboard returns): input restarts on it. */
    public void restartInput() {
        EditorInfo info = new EditorInfo();
        info.packageName = packageName != null ? packageName : activity.getPackageName();
        info.inputType = editor.getInputType();
        InputConnection connection = editor.onCreateInputConnection(info);
        inputMethod.restartInput(connection, info);
        inputMethod.showSoftInput(0, null);
        idle();
    }

    /** The window manager's part of attachToken, which Robolectric has no display area for. */
    private static void attachWindowToken(InputMethodService service) {
        try {
            Method setToken = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
            setToken.setAccessible(true);
            setToken.invoke(service.getWindow(), new Binder());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The window manager's part of showing the keyboard's window: it becomes visible to the app, as on a device
     * (Robolectric leaves the input method's window app-invisible, so views that check their window's visibility,
     * such as the first-use hints, see it as gone).
     */
    public void windowVisible() {
        Object root = windowOf(ime).getViewRootImpl();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        idle();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public SimejiKeyboardView keyboardView() {
        return ime.getInputViewManager().getKeyboardView();
    }

    /** Taps the first key of the shown keyboard whose label is the given text. */
    public void tapKey(String label) {
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
            if (key.label != null && label.contentEquals(key.label)) {
                tap(key);
                return;
            }
        }
        throw new AssertionError("no key labelled " + label);
    }

    /** Taps the first key of the shown keyboard whose first code is the given one (for keys drawn as icons). */
    public void tapCode(int code) {
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                tap(key);
                return;
            }
        }
        throw new AssertionError("no key with code " + code);
    }

    /** Finds the first key of the shown keyboard whose label is the given text. */
    public Keyboard.Key key(String label) {
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
            if (key.label != null && label.contentEquals(key.label)) {
                return key;
            }
        }
        throw new AssertionError("no key labelled " + label);
    }

    /** Puts a finger down on the key labelled so, and leaves it there. */
    public void press(String label) {
        Keyboard.Key key = key(label);
        long now = SystemClock.uptimeMillis();
        keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                key.x + key.width / 2f, key.y + key.height / 2f, 0));
        idle();
    }

    /** Touches the key labelled so and slides the finger by (dx, dy) before lifting it: a flick. */
    public void flick(String label, int dx, int dy) {
        Keyboard.Key key = key(label);
        float x = key.x + key.width / 2f;
        float y = key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private void tap(Keyboard.Key key) {
        float x = key.x + key.width / 2f;
        float y = key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The one-line candidate bar above the keyboard. */
    public AdapterView<?> candidateBar() {
        return (AdapterView<?>) windowOf(ime).findViewById(R.id.oneLineHorizontalListView);
    }

    /** The words the candidate bar shows, in order. */
    public List<String> candidates() {
        List<String> words = new ArrayList<>();
        AdapterView<?> bar = candidateBar();
        for (int i = 0; i < bar.getChildCount(); i++) {
            words.add(((WnnWordData) bar.getChildAt(i).getTag()).wnnWord.candidate);
        }
        return words;
    }

    /** Clicks the candidate cell that shows the word, as a finger would. */
    public void pickCandidate(String word) {
        int i = candidates().indexOf(word);
        if (i < 0) {
            throw new AssertionError("no candidate " + word + " in " + candidates());
        }
        candidateBar().performItemClick(candidateBar().getChildAt(i), i, i);
        idle();
    }

    public String editorText() {
        return editor.getText().toString();
    }

    /** Draws the view into a PNG under target/. */
    public static File savePng(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The panel item (a quick-settings or toolbar row) whose label reads so, below v. */
    public static View itemLabelled(View v, String label) {
        if (v instanceof TextView && v.getId() == R.id.label && label.contentEquals(((TextView) v).getText())) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = itemLabelled(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View windowOf(InputMethodService service) {
        return service.getWindow().getWindow().getDecorView();
    }
}
