package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Binder;
import android.os.IBinder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.prilanor.fancykey.FancyService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for the keyboard under Robolectric: a text field in an activity, and the calls
 * Android makes to show the keyboard on it (the service created from the manifest, its input
 * method started on the field's EditorInfo and InputConnection, then asked to show). On a device
 * the service has a context of its own, whose views (its LayoutInflater's) take the service as
 * their context, and the window manager gives the keyboard's window its token and leaves the focus
 * with the field's window; Robolectric hands the service the Application's context and does
 * neither, so these are done here.
 */
public final class ImeHost {
    public final Activity activity;
    public final EditText field;
    public final FancyService service;

    private ImeHost(Activity activity, EditText field, FancyService service) {
        this.activity = activity;
        this.field = field;
        this.service = service;
    }

    public static ImeHost start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        info.packageName = activity.getPackageName();
        ServiceController<FancyService> controller = Robolectric.buildService(FancyService.class);
        FancyService service = controller.get();
        Context own = activity.getApplication().getBaseContext()
                .createConfigurationContext(activity.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(own, "setOuterContext", ClassParameter.from(Context.class, service));
        ReflectionHelpers.setField(ContextWrapper.class, service, "mBase", own);
        controller.create();
        InputMethod ime = (InputMethod) service.onCreateInputMethodInterface();
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        ime.startInput(field.onCreateInputConnection(info), info);
        ime.showSoftInput(0, null);
        idle();
        ((ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(
                field.getRootView().getParent())).callWindowFocusChanged(true);
        idle();
        return new ImeHost(activity, field, service);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws a frame of the keyboard's window, as the device does after each layout. */
    public void frame() {
        idle();
        View top = service.getWindow().getWindow().getDecorView();
        top.draw(new Canvas(Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** Lets background work (bolts tasks, server calls) finish and post back, up to ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        idle();
    }

    /** The keyboard's view. */
    public View root() {
        return service.getToolsController().getRootLayout();
    }

    public String text() {
        return field.getText().toString();
    }
}
