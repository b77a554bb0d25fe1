/*
 * Console logger that prints messages to System.out and throwables to System.err, prefixing every
 * output line with "[tag    watermark]: ". Each level method returns early when the instance
 * priority ranks above that level, while wtf always prints. Trace calls are forwarded to a
 * TraceLogImpl that is built with this instance and 2.
 */
package com.sina.debug.impl;

import com.sina.debug.Enum.LogPriority;
import com.sina.debug.Log;
import com.sina.debug.LogTag;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class DefaultLog implements Log {
    /**
     * Public and mutable. Only the single-argument constructor reads it, at construction time, so
     * changing it later leaves existing instances untouched.
     */
    public static LogPriority GLOBLE_PRIORITY = LogPriority.VERBOSE;
    private LogTag tag;
    private LogPriority priority;
    private TraceLogImpl traceLogImpl;

    public DefaultLog(LogTag tag, LogPriority priority) {
        this.tag = tag;
        this.priority = priority;
        // TraceLogImpl is created last, so tag and priority are already assigned when this
        // instance is handed to it.
        this.traceLogImpl = new TraceLogImpl(this, 2);
    }

    public DefaultLog(LogTag tag) {
        this.tag = tag;
        // Copies the current global default; the instance does not follow later changes to
        // GLOBLE_PRIORITY.
        priority = GLOBLE_PRIORITY;
        this.traceLogImpl = new TraceLogImpl(this, 2);
    }

    public void setTag(LogTag tag) {
        this.tag = tag;
    }

    public void traceV(CharSequence msg) {
        traceLogImpl.traceV(msg);
    }

    public void traceD(CharSequence msg) {
        traceLogImpl.traceD(msg);
    }

    public void traceI(CharSequence msg) {
        traceLogImpl.traceI(msg);
    }

    public void traceW(CharSequence msg) {
        traceLogImpl.traceW(msg);
    }

    public void traceE(CharSequence msg) {
        traceLogImpl.traceE(msg);
    }

    public void traceWTF(CharSequence msg) {
        traceLogImpl.traceWTF(msg);
    }

    /**
     * Renders the stack trace into a StringWriter, splits it into lines and prints each line with
     * the tag prefix as one System.err write. A null throwable prints "[TAG]: null".
     */
    private void formatThrowable(Throwable throwable) {
        // With no LogTag the prefix is the literal "UNKNOWEN", spelled exactly as here.
        String TAG_STRING = tag == null ? "UNKNOWEN" : new StringBuilder(String.valueOf(tag.getTag()))
                .append("    ")
                .append(tag.getWaterMark())
                .toString();
        if (null == throwable) {
            System.err.println(String.format("[%s]: null", TAG_STRING));
            return;
        }

        StringWriter writer = new StringWriter();
        try {
            throwable.printStackTrace(new PrintWriter(writer));
            writer.flush();
            StringBuilder builder = new StringBuilder();
            // Trimming the whole text drops the trailing newline so no empty prefixed line is
            // printed. Lines are not trimmed one by one, so the indentation of "at ..." frames
            // survives, unlike in formatMsg.
            for (String str : writer.toString().trim().split("\n")) {
                if (builder.length() > 0)
                    builder.append("\n");
                builder.append(String.format("[%s]: %s", TAG_STRING, str));
            }
            System.err.println(builder.toString());
        } finally {
            try {
                // StringWriter.close has no effect, but it declares IOException, so the catch is
                // required.
                writer.close();
            } catch (IOException e) {
            }
        }
    }

    public void v(Throwable throwable) {
        if (priority.compareTo(LogPriority.VERBOSE) > 0) return;  // less loggable
        formatThrowable(throwable);
    }

    public void d(Throwable throwable) {
        if (priority.compareTo(LogPriority.DEBUG) > 0) return;  // less loggable
        formatThrowable(throwable);
    }

    public void i(Throwable throwable) {
        if (priority.compareTo(LogPriority.INFO) > 0) return;  // less loggable
        formatThrowable(throwable);
    }

    public void w(Throwable throwable) {
        if (priority.compareTo(LogPriority.WARN) > 0) return;  // less loggable
        formatThrowable(throwable);
    }

    public void e(Throwable throwable) {
        if (priority.compareTo(LogPriority.ERROR) > 0) return;  // less loggable
        formatThrowable(throwable);
    }

    /**
     * No priority check: wtf output is printed at every priority setting.
     */
    public void wtf(Throwable throwable) {
        formatThrowable(throwable);
    }

    public LogTag getTag() {
        return tag;
    }

    public void setPriority(LogPriority priority) {
        this.priority = priority;
    }

    public LogPriority getPriority() {
        return priority;
    }

    /**
     * Formatted messages go to System.out, while throwables go to System.err through
     * formatThrowable.
     */
    public void v(CharSequence msg) {
        if (priority.compareTo(LogPriority.VERBOSE) > 0) return;  // less loggable
        System.out.println(formatMsg(msg));
    }

    /**
     * Trims the whole message, splits it on "\n", trims each line and joins the prefixed lines
     * with "\n". For example, "a\n  b " with no tag becomes "[UNKNOWEN]: a\n[UNKNOWEN]: b". A null
     * message gives a single "[TAG]: null".
     */
    private String formatMsg(CharSequence msg) {
        String TAG_STRING = tag == null ? "UNKNOWEN" : new StringBuilder(String.valueOf(tag.getTag()))
                .append("    ")
                .append(tag.getWaterMark())
                .toString();
        if (null == msg) {
            return String.format("[%s]: null", TAG_STRING);
        }
        StringBuilder builder = new StringBuilder();
        for (String str : msg.toString().trim().split("\n")) {
            if (builder.length() > 0)
                builder.append("\n");
            builder.append(String.format("[%s]: %s", TAG_STRING, str.trim()));
        }
        return builder.toString();
    }

    public void d(CharSequence msg) {
        if (priority.compareTo(LogPriority.DEBUG) > 0) return;  // less loggable
        System.out.println(formatMsg(msg));
    }

    public void i(CharSequence msg) {
        if (priority.compareTo(LogPriority.INFO) > 0) return;  // less loggable
        System.out.println(formatMsg(msg));
    }

    public void w(CharSequence msg) {
        if (priority.compareTo(LogPriority.WARN) > 0) return;  // less loggable
        System.out.println(formatMsg(msg));
    }

    public void e(CharSequence msg) {
        if (priority.compareTo(LogPriority.ERROR) > 0) return;  // less loggable
        System.out.println(formatMsg(msg));
    }

    public void wtf(CharSequence msg) {
        System.out.println(formatMsg(msg));
    }
}
