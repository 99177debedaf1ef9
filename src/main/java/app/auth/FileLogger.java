package app.auth;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class FileLogger {

    /**
     * Per-file cap, so two files keep the log near 60000 bytes. A file can pass the cap because
     * size is only checked before each write.
     */
    private static final long MAX_SIZE_BYTES = 30000;
    private static final String primaryLogName = AppContextHolder.getAppContext().getPackageName() + "_1.txt";
    /**
     * Derived from the primary name, e.g. <package>_1.txt becomes <package>_2.txt.
     */
    private static final String secondaryLogName = primaryLogName.replace("_1.txt", "_2.txt");

    /**
     * Toasts must be shown on the main thread, and appends may come from any thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so concurrent appends neither interleave nor race on rotation. Returns false
     * when the file cannot be prepared or the write fails.
     */
    public static synchronized boolean appendLog(String log, String f, String rootDirectory) {
        BufferedWriter bfWriter = null;

        File logFile = getLogFile(rootDirectory);

        if (logFile == null) {
            return false;
        }

        try {
            // Open a writer to a file, preserve previous content
            FileWriter fWriter = new FileWriter(logFile.getAbsolutePath(), true);

            bfWriter = new BufferedWriter(fWriter);

            // Write log content
            bfWriter.write(getTimestamp() + " : " + log + " : " + f + "\n");
            // Together with the trailing \n, this leaves a blank line between entries.
            bfWriter.newLine();
            // Flush and write
            bfWriter.flush();

        } catch (IOException e) {
            mainHandler.post(new IoErrorToast(e));
            return false;
        } finally {
            // Close file
            if(null != bfWriter) {
                try {
                    bfWriter.close();
                } catch (IOException e) {
                    // Nothing
                }
            }
        }

        return true;
    }

    private static File getLogFile(String rootDirectory) {
        // Get the directory we should use
        File dir = new File(Environment.getExternalStorageDirectory(), rootDirectory);

        File file1 = new File(dir, primaryLogName);
        File file2 = new File(dir, secondaryLogName);

        try {
            if (!dir.exists()) {
                // Make dir
                if (!dir.mkdirs()) {
                    // Failed
                    throw new IOException("Could not create directory");
                }
            }

            if (!file1.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file1.createNewFile();
            }

            if (!file2.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file2.createNewFile();
            }

        } catch (IOException e) {
            mainHandler.post(new IoFailureToast(e));
            return null;
        }


        // With file1 at 29500 bytes, file2 is emptied in advance. Above 30000 bytes, writes go to
        // file2. Once both are over, file1 is emptied and reused.
        File logFile;

        // Check file size if over max size
        if (file1.length() > MAX_SIZE_BYTES) {

            // Check the second file too
            if (file2.length() > MAX_SIZE_BYTES) {

                // Empty the first file and start again
                truncate(file1);

                logFile = file1;
            } else {
                logFile = file2;
            }

        } else {
            // File is ok, write to it
            logFile = file1;

            // The first file is nearly full, empty the second one in advance
            if (file1.length() > MAX_SIZE_BYTES -1000) {
                truncate(file2);
            }
        }

        return logFile;
    }

    private static String getTimestamp() {
        Date date = new Date();
        return date.toString() + " - " + date.getTime();
    }

    private static void truncate(File file) {
        // Truncate the file
        PrintWriter pWriter = null;
        try {
            pWriter = new PrintWriter(file);
        } catch (FileNotFoundException e) {
            mainHandler.post(new FileNotFoundToast(e));
            return;
        }
        // Opening the PrintWriter already empties the file. If opening fails, the content is kept.
        pWriter.print(""); // Empty content
        pWriter.close();
    }
}
