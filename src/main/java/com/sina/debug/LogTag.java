package com.sina.debug;

/**
 * The tag a log prints, with the watermark naming who owns it.
 */
public interface LogTag {
    /**
     * Null when an ObjectLogTag was built with a null object.
     */
    public String getTag();

    public String getWaterMark();
}
