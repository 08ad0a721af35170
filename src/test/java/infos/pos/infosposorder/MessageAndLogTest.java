/*
 * Covers sending a typed message from the order screen to a hall printer, and the app's daily log
 * file. openMessageDialog opens the printer dialog through More and send-message, and
 * printerButton picks a row of its grid. The printed message is then read from the server's file
 * for that printer. The log test writes through LogUtils and reads the dated file under the app's
 * external files directory.
 */
package infos.pos.infosposorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/** Job 14 (send a typed message to a hall printer) and job 17 (the daily log file). */
@RunWith(RobolectricTestRunner.class)
public class MessageAndLogTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void typedMessagePrintsOnTheChosenHallPrinter() throws Exception {
        CategoryActivity order = (CategoryActivity) AppHarness.login(app.launch(), "1234");
        AlertDialog printers = openMessageDialog(order);
        EditText message = printers.findViewById(R.id.messageToSend);
        assertEquals(View.VISIBLE, message.getVisibility());
        // The field starts with a prompt text, which the test overwrites.
        assertEquals("Enter message", message.getText().toString());

        message.setText("Stol 3: bez luka, molim");
        // Row 1 is KUHINJA, whose server file should then hold the message.
        printerButton(printers, 1).performClick();
        AppHarness.waitFor(() -> "Message sent.".equals(ShadowToast.getTextOfLatestToast()));

        // The hall printer's file should hold the PORUKA heading, the operator's name and the
        // typed text.
        String printed = new String(Files.readAllBytes(app.server.printerFile("KUHINJA")), StandardCharsets.UTF_8);
        assertTrue(printed, printed.contains("PORUKA") && printed.contains("Ana Horvat")
                && printed.contains("Stol 3: bez luka, molim"));
        // Sending closes the dialog.
        assertFalse(printers.isShowing());
    }

    @Test
    public void emptyMessageSendsNothingAndAnUnreachableServerSaysNotSent() {
        CategoryActivity order = (CategoryActivity) AppHarness.login(app.launch(), "1234");
        AlertDialog printers = openMessageDialog(order);
        ((EditText) printers.findViewById(R.id.messageToSend)).setText("");
        printerButton(printers, 2).performClick();
        AppHarness.idle();
        // With an empty message nothing reaches SANK, so its file is not created.
        assertFalse(Files.exists(app.server.printerFile("SANK")));

        printers = openMessageDialog(order);
        ((EditText) printers.findViewById(R.id.messageToSend)).setText("Zatvaramo u 23 h");
        // Stopping the server before the tap makes the send fail with the not-sent toast.
        app.server.stop();
        printerButton(printers, 2).performClick();
        AppHarness.waitFor(() -> "Message not sent.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logFileHasOneLinePerCallWithTheCallingClassAndMethod() throws Exception {
        LoginActivity login = app.launch();
        AppHarness.login(login, "1234");
        LogUtils.d("test", "a debug line");
        LogUtils.e("test", "an error line");
        Exception ex = new Exception("failed");
        LogUtils.e("test", "an exception", ex);

        // One log file per day, named after the date, in a folder under the external files
        // directory.
        File file = new File(new File(login.getExternalFilesDir(null), "InfoSPOSorderLogs"),
                "CommonLog_" + new SimpleDateFormat("yyyy_MM_dd").format(new Date()) + ".txt");
        List<String> lines = Files.readAllLines(file.toPath());
        // The date with underscores, then three two-digit parts joined by dots.
        String stamp = "\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d";
        // Login itself logs a d line that names WebServiceClient.Login() as the caller.
        assertTrue(String.join("\n", lines), lines.stream().anyMatch(l -> l.matches("d#\\d+ " + stamp + " WebServiceClient\\.Login\\(\\) : Login\\(\\)")));
        // Quoted because the caller name holds dots and parentheses.
        String test = Pattern.quote(" MessageAndLogTest.logFileHasOneLinePerCallWithTheCallingClassAndMethod() : ");
        // A line starts with its level letter and a # number, then the stamp, the caller and the
        // text; each call gives exactly one line.
        assertEquals(1, lines.stream().filter(l -> l.matches("d#\\d+ " + stamp + test + "a debug line")).count());
        assertEquals(1, lines.stream().filter(l -> l.matches("e#\\d+ " + stamp + test + "an error line")).count());
        // every frame of the exception is on its line, the first and the last
        StackTraceElement[] frames = ex.getStackTrace();
        // A single line holds the message and the whole trace.
        assertEquals(1, lines.stream().filter(l -> l.contains("an exception; trace=") && l.contains(frames[0].toString())
                && l.contains(frames[frames.length - 1].toString())).count());
    }

    /** "More", then "send message": the printer dialog with its message field. */
    private static AlertDialog openMessageDialog(CategoryActivity order) {
        order.findViewById(R.id.buttonMore).performClick();
        order.findViewById(R.id.buttonSendMessage).performClick();
        AppHarness.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static View printerButton(AlertDialog printers, int index) {
        // Each grid child is a TableRow whose first child is the printer button.
        TableLayout grid = printers.findViewById(R.id.printersGrid);
        return ((TableRow) grid.getChildAt(index)).getChildAt(0);
    }
}
