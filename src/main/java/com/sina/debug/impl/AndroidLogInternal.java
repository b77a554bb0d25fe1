/*
 * Sends SimpleLog and ThrowableLog calls to android.util.Log. Each level method first drops the
 * call when the configured priority ranks above that level. It then passes the message or
 * throwable on under a tag string that ensureTag builds from the LogTag. Priority starts at
 * VERBOSE, so every level passes until setPriority raises it.
 */
package com.sina.debug.impl;

import android.util.Log;

import com.sina.debug.Enum.LogPriority;
import com.sina.debug.LogTag;
import com.sina.debug.SimpleLog;
import com.sina.debug.ThrowableLog;

class AndroidLogInternal implements SimpleLog, ThrowableLog {
    LogTag tag;
    /**
     * Must stay non-null, because every level method calls compareTo on it.
     */
    private LogPriority priority = LogPriority.VERBOSE;

    AndroidLogInternal() {
    }

    public void setTag(LogTag tag) {
        this.tag = tag;
    }

    public void v(Throwable throwable) {
        // Enum compareTo follows declaration order, so the call is skipped whenever the configured
        // priority is declared after VERBOSE in LogPriority.
        if (priority.compareTo(LogPriority.VERBOSE) > 0) return;  // less loggable
        // An empty message is passed alongside the throwable, so the Android output carries only
        // the throwable's stack trace.
        Log.v(ensureTag(tag), "", throwable);
    }

    public void d(Throwable throwable) {
        if (priority.compareTo(LogPriority.DEBUG) > 0) return;  // less loggable
        Log.d(ensureTag(tag), "", throwable);
    }

    public void i(Throwable throwable) {
        if (priority.compareTo(LogPriority.INFO) > 0) return;  // less loggable
        Log.i(ensureTag(tag), "", throwable);
    }

    public void w(Throwable throwable) {
        if (priority.compareTo(LogPriority.WARN) > 0) return;  // less loggable
        Log.w(ensureTag(tag), "", throwable);
    }

    public void e(Throwable throwable) {
        if (priority.compareTo(LogPriority.ERROR) > 0) return;  // less loggable
        Log.e(ensureTag(tag), "", throwable);
    }

    public void wtf(Throwable throwable) {

    }

    public void v(CharSequence msg) {
        if (priority.compareTo(LogPriority.VERBOSE) > 0) return;  // less loggable
        // A null message is replaced with an empty string so the toString() call below cannot
        // throw.
        msg = msg == null ? "" : msg;
        Log.v(ensureTag(tag), msg.toString());
    }

    public void d(CharSequence msg) {
        if (priority.compareTo(LogPriority.DEBUG) > 0) return;  // less loggable
        msg = msg == null ? "" : msg;
        Log.d(ensureTag(tag), msg.toString());
    }

    public void i(CharSequence msg) {
        if (priority.compareTo(LogPriority.INFO) > 0) return;  // less loggable
        msg = msg == null ? "" : msg;
        Log.i(ensureTag(tag), msg.toString());
    }

    public void w(CharSequence msg) {
        if (priority.compareTo(LogPriority.WARN) > 0) return;  // less loggable
        msg = msg == null ? "" : msg;
        Log.w(ensureTag(tag), msg.toString());
    }

    public void e(CharSequence msg) {
        if (priority.compareTo(LogPriority.ERROR) > 0) return;  // less loggable
        msg = msg == null ? "" : msg;
        Log.e(ensureTag(tag), msg.toString());
    }

    public void wtf(CharSequence msg) {

    }

    /**
     * Builds the tag as "<tag>    <watermark>" with four spaces; getTag "Foo" and watermark "w"
     * give "Foo    w". A null LogTag gives the literal "null", and String.valueOf turns a null
     * getTag() into "null" as well.
     */
    private static String ensureTag(LogTag tag) {
        StringBuilder mark = new StringBuilder(64);
        if (tag == null) {
            mark.append("null");
        } else {
            mark.append(new StringBuilder(String.valueOf(tag.getTag())).append("    ")
                    .append(tag.getWaterMark()).toString());
        }
        return mark.toString();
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
}
