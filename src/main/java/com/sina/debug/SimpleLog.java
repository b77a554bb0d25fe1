/*
 * Contract for a logger carrying a LogTag and an adjustable minimum LogPriority, with one message
 * method for each level from verbose through error, plus wtf.
 */
package com.sina.debug;

import com.sina.debug.Enum.LogPriority;

public interface SimpleLog {
    
    public LogTag getTag();
    
    public void setTag(LogTag tag);
    
    public void setPriority(LogPriority priority);
    
    public LogPriority getPriority();
    
    public void v(CharSequence msg);

    public void d(CharSequence msg);

    public void i(CharSequence msg);
    
    public void w(CharSequence msg);
    
    public void e(CharSequence msg);
    
    public void wtf(CharSequence msg);
}
