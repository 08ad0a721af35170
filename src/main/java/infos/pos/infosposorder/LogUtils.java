/*
 * Writes tagged log lines to logcat and, once createLogFile has run, appends them to a daily text
 * file in the app's external files folder. Each d or e call prefixes the message with the caller's
 * line, a timestamp and the caller's class and method, read from a fresh stack trace. The file is
 * held in one static field shared by all callers. Until createLogFile sets that field, or after
 * setting it failed, writeToLogFile skips the file without any notice.
 */
package infos.pos.infosposorder;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogUtils {
    private static File logFile = null;

    /**
     * A new SimpleDateFormat is built on every call, because that class is not safe to share
     * between threads.
     */
    public static String GetCurrentDateTime(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH.mm.ss");
        Calendar c = Calendar.getInstance();
        return df.format(c.getTime());
    }

    /**
     * The file name is fileName plus the current day, so calls on the same day point at the same
     * file; the file itself is created by the first write. If anything inside the try fails,
     * logFile becomes null and file logging stops.
     */
    public static void createLogFile(Activity activity, String fileName){

        File file = null;
        File root = new File(activity.getExternalFilesDir(null), "InfoSPOSorderLogs");
        try
        {
            Utils.verifyStoragePermissions(activity);

            if (!root.exists()) {
                root.mkdirs();
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd");
            Calendar c = Calendar.getInstance();
            String fName = fileName +"_"+df.format(c.getTime());
            file = new File(root, fName + ".txt");
        } catch(Exception e){
            Log.d("createLogFile", e.getMessage());
            e.printStackTrace();
        }
        logFile = file;
    }
    public static void d(String TAG, String message){
        // Frame 1 of a new Throwable is the method that called this logger (Thread.getStackTrace
        // adds frames of its own, more on Android than on the JVM). Calling through another
        // helper would report that helper instead.
        String fullClassName = new Throwable().getStackTrace()[1].getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        int lineNumber = new Throwable().getStackTrace()[1].getLineNumber();

        // The line reads as d#, the caller's line, the time, Class.method() and then the message.
        String finalMessage = "d#" + lineNumber + " " + GetCurrentDateTime() + " " + className + "." + methodName + "()" + " : " + message;
        Log.d(TAG, finalMessage);
        writeToLogFile(finalMessage);
    }
    public static void e(String TAG, String message){
        // Each of the three lookups builds its own Throwable, and frame 1 is the caller in every
        // one of them.
        String fullClassName = new Throwable().getStackTrace()[1].getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        int lineNumber = new Throwable().getStackTrace()[1].getLineNumber();

        String finalMessage = "e#" + lineNumber + " " + GetCurrentDateTime() + " " + className + "." + methodName + "()" + " : " + message;
        Log.e(TAG, finalMessage);
        writeToLogFile(finalMessage);
    }
    /**
     * ex must not be null. Its frames are joined into one string with no separator between them,
     * each giving the file, class, method and line followed by the frame's own toString.
     */
    public static void e(String TAG, String message, Exception ex){
        String fullClassName = new Throwable().getStackTrace()[1].getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        int lineNumber = new Throwable().getStackTrace()[1].getLineNumber();


        String trace = "";
        StackTraceElement[] elements = ex.getStackTrace();
        for (int i = 0; i < elements.length; i++) {
            trace += elements[i].getFileName() + "."+ elements[i].getClassName() +
                    "." + elements[i].getMethodName() + "." + elements[i].getLineNumber() + ":" + elements[i].toString();
        }

        String finalMessage = "e#" + lineNumber + " " + GetCurrentDateTime() + " " + className + "."
                + methodName + "()" + " : " + message + "; trace=" + trace;
        Log.e(TAG, finalMessage);
        writeToLogFile(finalMessage);
    }
    public static String getAbsolutePath(){
        // Throws NullPointerException if createLogFile has not yet set a file.
        return logFile.getAbsolutePath();
    }
    /**
     * Opens the file in append mode for every line, so nothing stays open between calls, and any
     * IOException is swallowed so logging never interrupts the caller.
     */
    public static void writeToLogFile(String text) {
        if (logFile==null)
            return;

        // Append the line to the current log file
        try (FileOutputStream fOut = new FileOutputStream(logFile, true)) {
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut);
            BufferedWriter bw = new BufferedWriter(myOutWriter);
            bw.write(text);
            bw.newLine();
            // Closing the BufferedWriter flushes the line and closes the writers beneath it, so
            // the later closes and the try-with-resources only close streams that are already
            // closed, which is allowed.
            bw.close();

            myOutWriter.close();

            fOut.close();

        } catch (IOException e) {
        }
    }

}
