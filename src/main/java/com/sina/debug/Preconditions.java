/*
 * Static guard helpers that return quietly when a condition holds and otherwise throw
 * IllegalArgumentException (checkArgument), IllegalStateException (checkState) or
 * NullPointerException (notNull). Each family has three overloads. The varargs form formats its
 * message with String.format only when arguments are given. Otherwise it hands off to the
 * two-argument form, which throws with the plain message, or with no message when that is null.
 */
package com.sina.debug;

public class Preconditions {
    
    
    /**
     * With no errorArgs the format string becomes the literal message and is never formatted, so a
     * "%" in it is harmless; checkArgument(false, "x=%d", 5) throws with message "x=5".
     */
    public static void checkArgument(boolean expression,String errorformat,Object... errorArgs){
        if(expression){
            return;
        }
        
        if(null == errorArgs || errorArgs.length == 0){
            // The expression is false on this path, so the delegate always throws and the return
            // after it is not reached.
            checkArgument(expression, errorformat);
            return;
        }
        throw new IllegalArgumentException(String.format(errorformat, errorArgs));
    }

    public static void checkArgument(boolean expression,String errorMsg){
        if(expression){
            return;
        }
        // A null message gives an exception whose getMessage() is null, not the text "null".
        if(null == errorMsg){
            throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException(errorMsg);
    }
    
    public static void checkArgument(boolean expression){
        if(expression){
            return;
        }
        throw new IllegalArgumentException();
    }
    
    /**
     * Same branching as checkArgument, but it throws IllegalStateException.
     */
    public static void checkState(boolean expression,String errorformat,Object... errorArgs){
        if(expression){
            return;
        }
        if(null == errorArgs || errorArgs.length == 0){
            checkState(expression, errorformat);
            return;
        }
        throw new IllegalStateException(String.format(errorformat, errorArgs));
    }
    
    public static void checkState(boolean expression,String errorMsg){
        if(expression){
            return;
        }
        if(null == errorMsg){
            throw new IllegalStateException();
        }
        throw new IllegalStateException(errorMsg);
    }
    
    public static void checkState(boolean expression){
        if(expression){
            return;
        }
        throw new IllegalStateException();
    }
    
    /**
     * Same branching, keyed on instance being null, and it throws NullPointerException.
     */
    public static void notNull(Object instance,String errorformat,Object... errorArgs){
        if(instance != null){
            return;
        }
        if(null == errorArgs || errorArgs.length == 0){
            notNull(instance, errorformat);
            return;
        }
        throw new NullPointerException(String.format(errorformat, errorArgs));
    }
    
    public static void notNull(Object instance,String errorMsg){
        if(instance != null){
            return;
        }
        if(null == errorMsg){
            throw new NullPointerException();
        }
        throw new NullPointerException(errorMsg);
    }
    
    public static void notNull(Object instance){
        if(instance != null){
            return;
        }
        throw new NullPointerException();
    }
}
