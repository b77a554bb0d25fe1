package com.sina.debug;

public class Enum {

    /**
     * Declared from the most to the least verbose: the logs compare levels by this order.
     */
    public enum LogPriority {
        /**
         * Order matters: swapping constants changes which messages a given priority lets through.
         */
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    /**
     * ObjectLogTag turns each constant into the watermark text printed after a tag.
     */
    public enum LogWaterMark {
        FUDONG, LIJIE, XIAOXING, LIYAN, TIANXI
    }
}
