/*
 * Gated wrappers around android.util.Log: nothing is written unless debugEnabled is true and
 * logLevel is at or below the method's threshold, 163 for info and 165 for errors.
 */
package com.torverex.ceknopol.utils;

import android.util.Log;

public class DebugLog {

    public static boolean debugEnabled = false;
    /**
     * With the default 161 both levels pass; at 164 only errors are logged, and above 165 neither.
     */
    public static int logLevel = 161;

    public static void appendLog(String text) {
    }

    public static void logInfo(String tag, String value) {

        if(!debugEnabled) {
            return;
        }

        if(logLevel <= 163) {
            Log.i(tag, value);
        } else {
            return;
        }

        appendLog(tag + " " + value);
    }


    public static void logError(String tag, String value) {
        if(!debugEnabled) {
            return;
        }

        if(logLevel <= 165) {
            Log.e(tag, value);
        } else {
            return;
        }

        appendLog(tag + " " + value);
    }
}
