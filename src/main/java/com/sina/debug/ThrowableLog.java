/*
 * Contract for logging a Throwable at each of the six levels, from verbose through wtf.
 */
package com.sina.debug;

public interface ThrowableLog {
    public void v(Throwable throwable);
    
    public void d(Throwable throwable);
    
    public void i(Throwable throwable);
    
    public void w(Throwable throwable);
    
    public void e(Throwable throwable);
    
    public void wtf(Throwable throwable);
}
