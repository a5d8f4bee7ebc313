package host;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.widget.EditText;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.keybutton.KeyInfo;
import com.prilanor.fancykey.util.ZipUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the keyboard: what Android does when the user focuses a text field of an
 * app while this keyboard is the chosen input method. It finds the input method from the
 * manifest (the android.view.InputMethod service and its android.view.im file), creates it, hands
 * it its window token, starts input on the field's EditorInfo and InputConnection (the InputMethod
 * calls the system makes), and shows its window, which creates and starts the input view, while
 * the app's window keeps the focus. The
 * finger's touches go to the keyboard's window at a key's place, and frames are drawn as the
 * device draws them.
 */
public final class ImeSession {
    public final Activity app = Robolectric.buildActivity(Activity.class).setup().get();
    public EditText field = new EditText(app);
    public FancyService ime;
    private InputMethod im;
    private View window;
    private float fingerX;
    private float fingerY;
    private long downTime;

    public ImeSession() {
        app.setContentView(field);
        field.requestFocus();
    }

    /** Leaves the English dictionary where the languages page's download puts it, unzipped. */
    public ImeSession installEnglish() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "English.zip");
        Files.copy(new File("stubs/files/dictionary/English.zip").toPath(), zip.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        ZipUtils.unzipZipFile(zip.getPath());
        return this;
    }

    public ImeSession start() throws Exception {
        ResolveInfo found = app.getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        InputMethodInfo method = new InputMethodInfo(app, found);
        ime = (FancyService) Robolectric.buildService(Class.forName(method.getServiceName()).asSubclass(Service.class)).create().get();
        im = ime.onCreateInputMethodInterface();
        im.attachToken(new Binder());
        EditorInfo info = new EditorInfo();
        im.startInput(field.onCreateInputConnection(info), info);
        ime.showWindow(true);
        // The keyboard's window takes no focus: the app's window keeps it (FLAG_NOT_FOCUSABLE).
        ((ShadowViewRootImpl) Shadow.extract(field.getRootView().getParent())).callWindowFocusChanged(true);
        waitFor(() -> ime.getInputEngine().isReady() && !engineLoading());
        // The user closes the first-run tip that lies over the keyboard's top row.
        View tip = ime.getWindow().findViewById(R.id.close_sound_tips);
        if (tip != null && tip.isShown()) {
            tip.performClick();
        }
        // The user starts typing a moment later.
        later(300);
        return this;
    }

    /** The user moves to another field of the app: input starts there, the keyboard stays up. */
    public void focus(EditText next) {
        app.addContentView(next, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        next.requestFocus();
        field = next;
        EditorInfo info = new EditorInfo();
        im.startInput(next.onCreateInputConnection(info), info);
        idle();
    }

    private static boolean engineLoading() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals("com.prilanor.fancykey.core.InitRunnable")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs what the main thread has due, until the condition holds (background work included). */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        idle();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the device's clocks: the main thread's, and the wall clock the app reads. */
    public void later(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Draws the keyboard's window, as the device does for each frame. */
    public Bitmap frame() {
        idle();
        View top = ime.getWindow().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(shot));
        return shot;
    }

    /** The key the keyboard view shows with this label. */
    public KeyInfo key(String label) {
        for (KeyInfo k : ime.getKeyboardController().getKeyboardView().getKeyboard().getKeys()) {
            if (k.keyType != 4 && label.contentEquals(k.label)) {
                return k;
            }
        }
        throw new AssertionError("no key " + label);
    }

    public void type(String... labels) throws InterruptedException {
        for (String label : labels) {
            touch(label, 0);
        }
    }

    /** A finger down on the key's middle, held for the given time, then lifted. */
    public void touch(String label, long holdMs) throws InterruptedException {
        fingerDown(label);
        if (holdMs > 0) {
            later(holdMs);
        }
        fingerUp();
    }

    /**
     * A tap at a place of a view of the keyboard's window, with the view drawn while the finger is
     * down (views that pick what lies under the finger while drawing, as the suggestion bar, need
     * a frame), held for the given time.
     */
    public void touchDrawn(View view, float x, float y, long holdMs) throws InterruptedException {
        fingerDown(view, x, y);
        idle();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        if (holdMs > 0) {
            later(holdMs);
        }
        fingerUp();
    }

    public void fingerDown(String label) {
        KeyInfo k = key(label);
        fingerDown(ime.getKeyboardController().getKeyboardView(), k.keyX + k.widthFraction / 2, k.keyY + k.heightFraction / 2);
    }

    /** A finger down at a place of a view of the keyboard's window. */
    public void fingerDown(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        window = view.getRootView();
        fingerX = at[0] + x;
        fingerY = at[1] + y;
        downTime = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, fingerX, fingerY, 0));
    }

    public void fingerUp() {
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                fingerX, fingerY, 0));
        idle();
    }

    /** The system takes the touch away (as when a parent intercepts it) before the finger lifts. */
    public void fingerCancel() {
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL,
                fingerX, fingerY, 0));
        idle();
    }

    public String text() {
        return field.getText().toString();
    }
}
