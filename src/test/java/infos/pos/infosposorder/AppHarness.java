package infos.pos.infosposorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import backoffice.BackOfficeServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does under Robolectric: the back-office stand-in on this machine, the
 * server-URL and cash-register settings pointing at it, LoginActivity started from the launcher
 * intent, and the PIN typed and sent. As a test rule it runs the server for each test.
 */
public class AppHarness extends ExternalResource {
    public BackOfficeServer server;
    public File printerDir;

    @Override
    protected void before() throws IOException {
        printerDir = Files.createTempDirectory("hall-printers").toFile();
        server = BackOfficeServer.start(0, printerDir.toPath());
        setPreference(R.string.pref_web_service_id, server.url());
        setPreference(R.string.pref_ONU_id, "1");
    }

    @Override
    protected void after() {
        server.stop();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void setPreference(int keyId, String value) {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString(context().getString(keyId), value).commit();
    }

    /** LoginActivity as the launcher starts it. */
    public LoginActivity launch() {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** Types the PIN, presses log in and waits for the reply; returns the activity it started, or null. */
    public static Activity login(LoginActivity login, String pin) {
        ((EditText) login.findViewById(R.id.editTextPin)).setText(pin);
        login.findViewById(R.id.buttonLogin).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStartedActivity(login)) != null
                || login.<android.widget.TextView>findViewById(R.id.textViewErrorMessage).length() > 0);
        return started[0] == null ? null : start(started[0]);
    }

    /** The next activity of this app that the activity started, passing over the permission requests. */
    public static Intent nextStartedActivity(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The captions of a button grid, in order (each button sits in a cell layout of its own). */
    public static List<String> captions(ViewGroup grid) {
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            captions.add(((Button) ((ViewGroup) grid.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return captions;
    }

    /** The grid's button with this caption. */
    public static Button button(ViewGroup grid, String text) {
        List<String> captions = captions(grid);
        if (!captions.contains(text)) {
            throw new AssertionError("no button " + text + " in " + captions);
        }
        return (Button) ((ViewGroup) grid.getChildAt(captions.indexOf(text))).getChildAt(0);
    }

    /** Draws the activity's window into a PNG file (needs the native graphics mode). */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
