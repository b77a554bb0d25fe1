/*
 * Tagless logger that prints messages unchanged to System.out and throwables through
 * printStackTrace. It gates each level on a priority that defaults to VERBOSE. getTag and setTag
 * throw UnsupportedOperationException, so callers that handle any Log generically must not touch
 * tags on this one. Trace calls are forwarded to a TraceLogImpl built in a field initializer with
 * this instance and 2.
 */
package com.sina.debug.impl;

import com.sina.debug.Enum.LogPriority;
import com.sina.debug.Log;
import com.sina.debug.LogTag;

public class NoTagLog implements Log {
    private LogPriority priority;

    /**
     * priority must be non-null, since every level method calls compareTo on it.
     */
    public NoTagLog(LogPriority priority) {
        this.priority = priority;
    }

    public NoTagLog() {
        this.priority = LogPriority.VERBOSE;
    }

    public void v(Throwable throwable) {
        if (priority.compareTo(LogPriority.VERBOSE) > 0) return;  // less loggable
        // The throwable must be non-null; once the priority check passes, a null argument throws
        // NullPointerException here.
        throwable.printStackTrace();
    }

    public void d(Throwable throwable) {
        if (priority.compareTo(LogPriority.DEBUG) > 0) return;  // less loggable
        throwable.printStackTrace();
    }

    public void i(Throwable throwable) {
        if (priority.compareTo(LogPriority.INFO) > 0) return;  // less loggable
        throwable.printStackTrace();
    }

    public void w(Throwable throwable) {
        if (priority.compareTo(LogPriority.WARN) > 0) return;  // less loggable
        throwable.printStackTrace();
    }

    public void e(Throwable throwable) {
        if (priority.compareTo(LogPriority.ERROR) > 0) return;  // less loggable
        throwable.printStackTrace();
    }

    public void wtf(Throwable throwable) {
        // No priority check: wtf always prints the stack trace.
        throwable.printStackTrace();
    }

    public LogTag getTag() {
        // This class keeps no tag, so both tag accessors refuse the call.
        throw new UnsupportedOperationException();
    }

    public void setTag(LogTag tag) {
        throw new UnsupportedOperationException();
    }

    public void setPriority(LogPriority priority) {
        this.priority = priority;
    }

    public LogPriority getPriority() {
        return priority;
    }

    public void v(CharSequence msg) {
        if (priority.compareTo(LogPriority.VERBOSE) > 0) return;  // less loggable
        // A CharSequence resolves to println(Object), which prints a null message as "null".
        System.out.println(msg);
    }

    public void d(CharSequence msg) {
        if (priority.compareTo(LogPriority.DEBUG) > 0) return;  // less loggable
        System.out.println(msg);
    }

    public void i(CharSequence msg) {
        if (priority.compareTo(LogPriority.INFO) > 0) return;  // less loggable
        System.out.println(msg);
    }

    public void w(CharSequence msg) {
        if (priority.compareTo(LogPriority.WARN) > 0) return;  // less loggable
        System.out.println(msg);
    }

    public void e(CharSequence msg) {
        if (priority.compareTo(LogPriority.ERROR) > 0) return;  // less loggable
        System.out.println(msg);
    }

    public void wtf(CharSequence msg) {
        System.out.println(msg);
    }

    /**
     * This field initializer runs before either constructor body, so this instance is handed over
     * before priority is assigned.
     */
    private TraceLogImpl traceLogImpl = new TraceLogImpl(this,2);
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
