/*
 * Writes the stack trace of an uncaught exception to a file named "afl" plus the current epoch
 * milliseconds plus ".stacktrace" in a folder on external storage. It then hands the same
 * exception to whichever default handler existed when this object was constructed. A null
 * folderName skips the file step, and write failures are only printed.
 */
package com.draririx.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String folderName;

    public CrashReportHandler(String folderName) {
        this.folderName = folderName;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        String timestamp = String.valueOf(new Date().getTime());
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        String stackTrace = stringWriter.toString();
        // The trace text has already been copied out of stringWriter, so closing the writer here
        // loses nothing.
        printWriter.close();
        String fileName = "afl" + timestamp + ".stacktrace";
        if (this.folderName != null) {
            try {
                String externalStorageDirectory = Environment.getExternalStorageDirectory().toString();
                // folderName is appended with no separator, so it must begin with "/". For
                // example, "/crashes" gives "<storage>/crashes". mkdir creates only that last
                // level.
                File file = new File(externalStorageDirectory + this.folderName);
                if (!file.exists()) {
                    file.mkdir();
                }
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(externalStorageDirectory + this.folderName + "/" + fileName));
                bufferedWriter.write(stackTrace);
                bufferedWriter.flush();
                bufferedWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs after any write failure or a null folderName, so the earlier handler still
        // receives every exception.
        this.defaultHandler.uncaughtException(thread, th);
    }
}
