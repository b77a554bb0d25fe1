package com.sina.debug;

/**
 * A complete log: tagged messages, throwables and traces with the caller's place.
 */
public interface Log extends SimpleLog, ThrowableLog, TraceLog {
}
