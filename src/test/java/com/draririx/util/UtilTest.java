/*
 * Tests two things in the util package. The first is a crash handler that writes a stack trace
 * file and then hands the error on to the handler installed before it. The second is
 * ServerUtilities' retry loop for device registration. The first test replaces the default
 * uncaught-exception handler and restores it afterwards, so later tests see the original.
 */
package com.draririx.util;

import android.os.Environment;

import com.draririx.App;
import com.draririx.activity.MessageBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void aCrashIsWrittenUnderAflAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<Throwable>();
        // This recorder must be in place before the activity is built, because the handler
        // installed during setup hands the error on to whatever handler it finds.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn.add(error));
        try {
            Robolectric.buildActivity(MessageBoxActivity.class).setup();
            IllegalStateException crash = new IllegalStateException("crash report test");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // Reports go to an afl folder on external storage, one file per crash, named afl, then
            // digits, then .stacktrace.
            File[] reports = new File(Environment.getExternalStorageDirectory(), "afl").listFiles();
            assertEquals(1, reports.length);
            assertTrue(reports[0].getName().matches("afl\\d+\\.stacktrace"));
            assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("crash report test"));
            assertEquals(Collections.singletonList(crash), handedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void aRefusedRegistrationIsRetriedUntilInterrupted() throws Exception {
        // Without an id the push server stand-in answers 400.
        Thread register = new Thread(() -> ServerUtilities.registerDevice(App.app(), null));
        register.start();
        App.waitFor(() -> App.logged("ServerUtilities", "Failed to register on attempt 2"));
        // Interrupting after the second failed attempt must end the loop before a third attempt is
        // logged.
        register.interrupt();
        register.join(5000);
        assertFalse(register.isAlive());
        assertFalse(App.logged("ServerUtilities", "Failed to register on attempt 3"));
    }
}
