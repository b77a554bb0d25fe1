/*
 * Logger that hands each formatted message to the FileUtil singleton's writeToFile. Every line is
 * prefixed "[tag]: " using only the LogTag's tag, without the watermark, and lines are joined with
 * "\r\n". Level methods skip output when the priority ranks above their level, while wtf always
 * writes. Trace calls are forwarded to a TraceLogImpl that is built with this instance and 2.
 */
package com.sina.debug.impl;

import com.sina.debug.Enum.LogPriority;
import com.sina.debug.Log;
import com.sina.debug.LogTag;
import com.sina.debug.utils.FileUtil;

public class PersistLog implements Log {
    private LogTag tag;
    private LogPriority priority;
    
    private TraceLogImpl traceLogImpl;

    public PersistLog(LogTag tag, LogPriority priority) {
        this.tag = tag;
        this.priority = priority;
        this.traceLogImpl = new TraceLogImpl(this, 2);
    }

    public PersistLog(LogTag tag) {
        this.tag = tag;
        // Starts at VERBOSE; unlike DefaultLog's single-argument constructor, it ignores
        // DefaultLog.GLOBLE_PRIORITY.
        priority = LogPriority.VERBOSE;
        traceLogImpl = new TraceLogImpl(this, 2);
    }

    public LogTag getTag() {
        return tag;
    }

    public void setTag(LogTag tag) {
        this.tag = tag;
    }

    public void setPriority(LogPriority priority) {
        this.priority = priority;
    }

    public LogPriority getPriority() {
        return priority;
    }

    public void v(CharSequence msg) {
        // Enum compareTo follows declaration order, so the write is skipped when the configured
        // priority is declared after VERBOSE.
        if (priority.compareTo(LogPriority.VERBOSE) > 0) return;  // less loggable
        // Formatting happens only after the priority check passes, so suppressed levels never
        // build the string.
        FileUtil.getInstance().writeToFile(formatMsg(msg));
    }

    
    public void d(CharSequence msg) {
        if (priority.compareTo(LogPriority.DEBUG) > 0) return;  // less loggable
        FileUtil.getInstance().writeToFile(formatMsg(msg));
    }

    
    public void i(CharSequence msg) {
        if (priority.compareTo(LogPriority.INFO) > 0) return;  // less loggable
        FileUtil.getInstance().writeToFile(formatMsg(msg));
    }

    
    public void w(CharSequence msg) {
        if (priority.compareTo(LogPriority.WARN) > 0) return;  // less loggable
        FileUtil.getInstance().writeToFile(formatMsg(msg));
    }

    
    public void e(CharSequence msg) {
        if (priority.compareTo(LogPriority.ERROR) > 0) return;  // less loggable
        FileUtil.getInstance().writeToFile(formatMsg(msg));
    }

    
    /**
     * No priority check: wtf messages are written at every setting.
     */
    public void wtf(CharSequence msg) {
        FileUtil.getInstance().writeToFile(formatMsg(msg));
    }
    
    /**
     * Trims the message, splits it on "\n", trims each line and joins the prefixed lines with
     * "\r\n". For example, "a\n b" with tag "T" becomes "[T]: a\r\n[T]: b". A null tag string is
     * printed as "null" by %s, and a missing LogTag gives "UNKNOWEN".
     */
    private String formatMsg(CharSequence msg) {
        String TAG_STRING = tag == null ? "UNKNOWEN" : tag.getTag();
        if (null == msg) {
            return String.format("[%s]: null", TAG_STRING);
        }
        StringBuilder builder = new StringBuilder();
        for (String str : msg.toString().trim().split("\n")) {
            if (builder.length() > 0)
                builder.append("\r\n");
            // Trimming each line also strips a "\r" left over from "\r\n" input, so lines do not
            // end up with a doubled carriage return.
            builder.append(String.format("[%s]: %s", TAG_STRING, str.trim()));
        }
        return builder.toString();
    }

    public void v(Throwable throwable) {
    }

    public void d(Throwable throwable) {
    }

    public void i(Throwable throwable) {
    }

    public void w(Throwable throwable) {
    }

    public void e(Throwable throwable) {
    }

    public void wtf(Throwable throwable) {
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
}
