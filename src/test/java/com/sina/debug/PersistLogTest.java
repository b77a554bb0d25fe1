/*
 * Checks two things about logging to external storage: that PersistLog writes tagged lines into
 * one timestamped WeiboMonitor file under the sina folder, and that SDCardFileSystem's cleaner
 * deletes an older log file but keeps the current one. Both tests first mark the shadow storage as
 * mounted. The first test polls the folder instead of reading it once, because the lines can reach
 * the file after the log calls return.
 */
package com.sina.debug;

import static org.junit.Assert.*;

import android.os.Environment;

import com.sina.debug.Enum.LogPriority;
import com.sina.debug.Enum.LogWaterMark;
import com.sina.debug.impl.ObjectLogTag;
import com.sina.debug.impl.PersistLog;
import com.sina.debug.utils.SDCardFileSystem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistLogTest {

    @Test
    public void writesLinesToAFileUnderTheSdRoot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The priority is INFO, so the d call below it is expected to leave nothing in the file.
        Log log = new PersistLog(new ObjectLogTag("Disk", LogWaterMark.FUDONG), LogPriority.INFO);
        log.d("hidden");
        // The embedded newline becomes two file lines, and each one gets the "[Disk]: " prefix.
        log.i("one\ntwo");
        log.traceW("three");

        File folder = new File(Environment.getExternalStorageDirectory(), "sina");
        String text = "";
        // The loop polls at most 50 times at 100 ms, about five seconds, and stops as soon as the
        // last line, "three", has been written.
        for (int i = 0; i < 50 && !text.contains("three"); i++) {
            Thread.sleep(100);
            File[] files = folder.listFiles();
            if (files != null && files.length == 1) {
                text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
            }
        }
        assertTrue(folder.listFiles()[0].getName().matches("WeiboMonitor_\\d{4}-\\d\\d-\\d\\d \\d{6}\\.txt"));
        // Lines end in CRLF, so an LF-only split would leave a trailing carriage return on each
        // line.
        String[] lines = text.split("\r\n");
        assertEquals("[Disk]: one", lines[0]);
        assertEquals("[Disk]: two", lines[1]);
        // traceW adds " at " and the calling frame, so only the start of the line is fixed.
        assertTrue(lines[2], lines[2].startsWith("[Disk]: three at com.sina.debug.PersistLogTest."));
        assertEquals(3, lines.length);
    }

    @Test
    public void theCleanerDeletesOnlyLogFilesOlderThanTenMinutes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SDCardFileSystem files = new SDCardFileSystem();
        // These calls create the folder and a current log file, and the current file must outlive
        // the cleaner.
        files.createDirectoryPath();
        files.createFilePath();
        File folder = new File(Environment.getExternalStorageDirectory(), "sina");
        // The fixed past timestamp in the name makes this file well over ten minutes old.
        File old = new File(folder, "WeiboMonitor_2020-01-31 093005.txt");
        old.createNewFile();
        files.clearOldFile();
        String[] left = folder.list();
        assertEquals(1, left.length);
        assertTrue(left[0], left[0].matches("WeiboMonitor_\\d{4}-\\d\\d-\\d\\d \\d{6}\\.txt"));
        assertFalse(old.exists());
    }
}
