/*
 * LogTag built from any object: a CharSequence yields its text, a Class yields its name, and any
 * other object yields its class name. The tag is computed on the first getTag call and cached.
 * getWaterMark maps the LogWaterMark constant to a fixed string, with an empty string for unlisted
 * constants.
 */
package com.sina.debug.impl;

import com.sina.debug.Enum.LogWaterMark;
import com.sina.debug.LogTag;

public class ObjectLogTag implements LogTag {
    private final Object object;
    private LogWaterMark mark;
    private String tag;

    public ObjectLogTag(Object object, LogWaterMark mark) {
        this.object = object;
        this.mark = mark;
    }

    public String getTag() {
        // A null object produces a null tag, which is never cached, so it is recomputed on every
        // call.
        if (null == this.tag) {
            this.tag = getTagInternal();
        }
        return tag;
    }

    private synchronized String getTagInternal() {
        if (null == object) {
            return null;
        }
        if (object instanceof CharSequence) {
            return object.toString();
        } else if (object instanceof Class) {
            return ((Class) object).getName();
        } else {
            return object.getClass().getName();
        }
    }

    public String getWaterMark() {
        // mark must be non-null; switching on null throws NullPointerException.
        switch (mark) {
            case FUDONG:
                return "anna";
            case LIJIE:
                return "bruno";
            case XIAOXING:
                return "carla";
            case LIYAN:
                return "dmitri";
            case TIANXI:
                return "elena";
            default:
                return "";
        }
    }
}
