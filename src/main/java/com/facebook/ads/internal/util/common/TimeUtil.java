package com.facebook.ads.internal.util.common;

import java.util.Locale;

public class TimeUtil {

    /**
     * A time in seconds as text with millisecond precision, for example 1545132000.125.
     */
    public static String formatTime(double seconds) {
        return String.format(Locale.US, "%.3f", seconds);
    }
}
