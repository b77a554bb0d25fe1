/*
 * Tests the debug log classes by pointing System.out and System.err at in-memory buffers, running
 * a log and comparing what it wrote. Messages land on out and throwables on err. It also checks
 * how tags are derived, how Preconditions formats its messages, and how LogPropertyUtil keeps its
 * defaults and layers loaded files.
 */
package com.sina.debug;

import static org.junit.Assert.*;

import com.sina.debug.Enum.LogPriority;
import com.sina.debug.Enum.LogWaterMark;
import com.sina.debug.impl.DefaultLog;
import com.sina.debug.impl.NoTagLog;
import com.sina.debug.impl.ObjectLogTag;
import com.sina.debug.utils.LogPropertyUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DebugLogTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with empty buffers.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream oldOut, oldErr;

    @Before
    public void capture() {
        oldOut = System.out;
        oldErr = System.err;
        // Autoflush is on so each println reaches the buffer before the asserts read it.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void restore() {
        // Restored after each test so that later tests and the runner print to the real console
        // again.
        System.setOut(oldOut);
        System.setErr(oldErr);
    }

    private String printed() {
        // Turns Windows line endings into \n so the expected strings hold whatever line separator
        // println uses.
        return out.toString().replace("\r\n", "\n");
    }

    @Test
    public void defaultLogPrefixesEachLineAndFiltersByPriority() {
        // At INFO the d call is dropped, while i, e and w pass.
        Log log = new DefaultLog(new ObjectLogTag("Net", LogWaterMark.LIJIE), LogPriority.INFO);
        log.d("hidden");
        // A multi-line message prints one prefixed line per part, each trimmed: " first \n  second
        // " gives "first" and "second".
        log.i(" first \n  second ");
        // The cast selects the CharSequence overload, and a null message prints as "null".
        log.e((CharSequence) null);
        // The throwable goes to err rather than out, starting with the prefix and then the
        // exception's text.
        log.w(new IllegalStateException("boom"));
        assertEquals("[Net    bruno]: first\n[Net    bruno]: second\n[Net    bruno]: null\n", printed());
        assertTrue(err.toString().startsWith("[Net    bruno]: java.lang.IllegalStateException: boom"));

        // At ERROR, w is dropped but wtf still prints.
        log.setPriority(LogPriority.ERROR);
        log.w("hidden");
        log.wtf("always");
        assertTrue(printed().endsWith("[Net    bruno]: always\n"));
    }

    @Test
    public void traceNamesItsCaller() {
        // With the class as its object, the tag is the class's full name; the trace adds " at "
        // and the frame that called traceW, so this checks the depth lands on the test method.
        new DefaultLog(new ObjectLogTag(DebugLogTest.class, LogWaterMark.FUDONG)).traceW("here");
        // At WARN, traceI is dropped and traceE printed, which leaves exactly two lines.
        NoTagLog noTag = new NoTagLog(LogPriority.WARN);
        noTag.traceI("hidden");
        noTag.traceE("there");
        String[] lines = printed().split("\n");
        assertEquals(2, lines.length);
        // The line number after "DebugLogTest.java:" is not asserted, so editing this file doesn't
        // break the test.
        assertTrue(lines[0], lines[0].startsWith("[com.sina.debug.DebugLogTest    anna]: here at "
                + "com.sina.debug.DebugLogTest.traceNamesItsCaller(DebugLogTest.java:"));
        assertTrue(lines[1], lines[1].startsWith("there at com.sina.debug.DebugLogTest.traceNamesItsCaller("));
    }

    @Test
    public void noTagLogPrintsBareMessagesAndHasNoTag() {
        // The no-argument NoTagLog prints v, so its default priority lets VERBOSE through.
        NoTagLog log = new NoTagLog();
        log.v("plain");
        log.setPriority(LogPriority.ERROR);
        log.w("hidden");
        log.e(new RuntimeException("trace"));
        assertEquals("plain\n", printed());
        assertTrue(err.toString().contains("java.lang.RuntimeException: trace"));
        try {
            // A log without a tag must refuse getTag.
            log.getTag();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void objectLogTagNamesTheObjectAndItsWatermark() {
        // A Class gives its name, any other object its class's name, a String itself, and null a
        // null tag; 7 is autoboxed to Integer.
        assertEquals("java.lang.String", new ObjectLogTag(String.class, LogWaterMark.TIANXI).getTag());
        assertEquals("java.lang.Integer", new ObjectLogTag(7, LogWaterMark.XIAOXING).getTag());
        assertEquals("text", new ObjectLogTag("text", LogWaterMark.LIYAN).getTag());
        assertNull(new ObjectLogTag(null, LogWaterMark.LIYAN).getTag());
        assertEquals("elena", new ObjectLogTag("t", LogWaterMark.TIANXI).getWaterMark());
        assertEquals("dmitri", new ObjectLogTag("t", LogWaterMark.LIYAN).getWaterMark());
    }

    @Test
    public void preconditionsThrowTheirExceptionWithFormattedMessages() {
        // With a true condition nothing is thrown and the arguments go unused.
        Preconditions.checkArgument(true, "unused %s", 1);
        try {
            // The message is filled in String.format style, with %s and %d.
            Preconditions.checkArgument(false, "bad %s of %d", "size", 3);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("bad size of 3", e.getMessage());
        }
        try {
            // With no arguments the text is kept verbatim, so a lone % does not break it.
            Preconditions.checkState(false, "100% done");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("100% done", e.getMessage());
        }
        try {
            // The String cast picks that overload, and a null message gives a NullPointerException
            // with a null message.
            Preconditions.notNull(null, (String) null);
            fail();
        } catch (NullPointerException e) {
            assertNull(e.getMessage());
        }
    }

    @Test
    public void propertiesKeepDefaultsUntilAFileIsLoaded() {
        // A new util with no file loaded holds the defaults: logcat output, no SD writing, all
        // five levels on, and a size of 100000000.
        LogPropertyUtil util = new LogPropertyUtil();
        assertEquals("logcat", util.writePlace);
        assertFalse(util.isWriteInSD());
        assertTrue(util.isD && util.isE && util.isI && util.isV && util.isW);
        assertEquals(Long.valueOf(100000000L), util.getSize());

        util = new LogPropertyUtil();
        // Loading the named properties file overrides the defaults only for the keys it contains.
        util.setProName("test_log.properties");
        assertTrue(util.isWriteInSD());
        assertEquals("weibo/log", util.path);
        assertEquals(Long.valueOf(2048L), util.getSize());
        assertTrue(util.isSDExpiredCheck());
        assertEquals(7, util.getSDExpiredDate());
        assertEquals(3, util.getAppLogMaxNum());
        assertEquals("com.sina.example", util.getPackageName());
        // A value that is not a number keeps the default.
        assertEquals(Long.valueOf(30000L), util.getFileInterval());
        assertTrue(util.isD && util.isE);
        // Condition values are kept as raw strings, including the leading "*".
        assertEquals("*net", util.conOfD);
        assertEquals("*ui", util.conOfE);
        assertTrue(util.hasTime && util.hasTag);

        // A key missing from a file keeps the value it had.
        util.setProName("partial_log.properties");
        // The path comes from the second file, while size and package name survive from the first,
        // so each load layers onto the current values rather than resetting them.
        assertEquals("weibo/part", util.path);
        assertEquals(Long.valueOf(2048L), util.getSize());
        assertEquals("com.sina.example", util.getPackageName());
    }
}
