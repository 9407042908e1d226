/*
 * Forwards debug and error messages, with or without a throwable, to android.util.Log under the
 * given tag, after String.valueOf turns a null message into the text null.
 */
package com.milavia.tv.fscommon.log;

import android.util.Log;

/**
 * 日志输出，基于 android.util.Log
 */
public class FSLogcat {

    // 调用方常传 e.getMessage()，可能为 null
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
