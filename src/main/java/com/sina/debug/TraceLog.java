/*
 * Contract for trace-style message logging at each of the six levels, from verbose through wtf.
 */
package com.sina.debug;

public interface TraceLog {
    public void traceV(CharSequence msg);
    
    public void traceD(CharSequence msg);
    
    public void traceI(CharSequence msg);
    
    public void traceW(CharSequence msg);
    
    public void traceE(CharSequence msg);
    
    public void traceWTF(CharSequence msg);
}
