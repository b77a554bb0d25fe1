package com.sina.debug.impl;

import com.sina.debug.SimpleLog;
import com.sina.debug.TraceLog;

/**
 * Writes each trace through a log at the matching level, followed by the place in the code it
 * came from; depth counts the frames from the trace method up to that caller.
 */
class TraceLogImpl implements TraceLog {
    private final SimpleLog log;
    /**
     * 1 names the direct caller of a traceX method; each wrapping frame in between adds one.
     */
    private final int depth;

    TraceLogImpl(SimpleLog log, int depth) {
        this.log = log;
        this.depth = depth;
    }

    public void traceV(CharSequence msg) {
        log.v(withCaller(msg));
    }

    public void traceD(CharSequence msg) {
        log.d(withCaller(msg));
    }

    public void traceI(CharSequence msg) {
        log.i(withCaller(msg));
    }

    public void traceW(CharSequence msg) {
        log.w(withCaller(msg));
    }

    public void traceE(CharSequence msg) {
        log.e(withCaller(msg));
    }

    public void traceWTF(CharSequence msg) {
        log.wtf(withCaller(msg));
    }

    /**
     * Frame 0 is this method and frame 1 the traceX that called it, so the caller is depth + 1.
     */
    private String withCaller(CharSequence msg) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // A stack shorter than depth + 2 frames prints "unknown" rather than throwing an index
        // exception.
        String place = stack.length > depth + 1 ? stack[depth + 1].toString() : "unknown";
        // For example "here at
        // com.sina.debug.DebugLogTest.traceNamesItsCaller(DebugLogTest.java:42)".
        return msg + " at " + place;
    }
}
