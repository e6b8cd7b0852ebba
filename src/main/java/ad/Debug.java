/*
 * Static logging helpers: one prints the current stack, one logs any value under the "Debug" tag
 * with null shown as "null", and one logs which method called it; sample runs all three in turn.
 */
package ad;

import android.util.Log;

public class Debug {
    public static void printStackTrace() {
        Throwable throwable = new Throwable();
        throwable.printStackTrace();
    }

    public static void log(Object value) {
        if(value == null) {
            value = "null";
        }
        android.util.Log.d("Debug", value.toString());
    }

    public static void caller() {
        Throwable throwable = new Throwable();
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        // Index 0 is caller() itself, so index 1 is the method that invoked it.
        StackTraceElement caller = stackTrace[1];
        Log.d("Caller", String.format("调用%s.%s()", caller.getClassName(), caller.getMethodName()));
    }


    public static void sample(String[] args) {
        Debug.log("Hello");
        Debug.printStackTrace();
        Debug.caller();
    }
}
