package infos.pos.infosposorder;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the server stand-in, opens the login screen as the
 * launcher does and saves it as a PNG; with -Dpin=PIN it also logs in and saves the order screen.
 * Run by name only (-Dtest=StartApp); it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("screens", "target/screens")).getAbsoluteFile();
        out.mkdirs();
        System.out.println("Server stand-in: " + app.server.url());
        LoginActivity login = app.launch();
        System.out.println("Login screen: " + AppHarness.screenshot(login, new File(out, "login.png")));
        String pin = System.getProperty("pin", "");
        if (!pin.isEmpty()) {
            Activity next = AppHarness.login(login, pin);
            File shot = AppHarness.screenshot(next == null ? login : next, new File(out, "after-login.png"));
            System.out.println((next == null ? "Login refused: " : "Order screen: ") + shot);
        }
    }
}
