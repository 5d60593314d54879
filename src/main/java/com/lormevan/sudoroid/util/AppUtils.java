/*
 * Holds static helpers: an array lookup, an h:mm:ss formatter and a shared Context that stays null
 * until setContext is called.
 */
package com.lormevan.sudoroid.util;

import android.content.Context;

import java.util.Arrays;

public final class AppUtils {

    private static Context context;

    public static final int indexOf(String[] array, String value) {
        return Arrays.asList(array).indexOf(value);
    }

    public static final Context getContext() {
        return context;
    }

    /**
     * Hours are neither wrapped nor padded: 3725 gives 1:02:05 and 90000 gives 25:00:00.
     */
    public static final String formatTime(long second) {
        long h = second / 3600L;
        long m = (second % 3600L) / 60L;
        long s = second % 60L;

        return new StringBuilder(9)
                .append(h)
                .append(':')
                .append(String.format("%1$02d", m))
                .append(':')
                .append(String.format("%1$02d", s))
                .toString();
    }

    public static final void setContext(Context context) {
        AppUtils.context = context;
    }
}
