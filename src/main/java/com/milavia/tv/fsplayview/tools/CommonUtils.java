/*
 * Static helpers that format a millisecond count as hours:minutes:seconds, read the screen size in
 * pixels from the default display, and test a string for an eight-digit form.
 */
package com.milavia.tv.fsplayview.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Hours are not wrapped at 24, while minutes and seconds are taken modulo 60: 3,725,000 ms
     * gives 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s, so "01:02:05".
     */
    public static String convertTime(int mills) {
        return String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(mills),
                TimeUnit.MILLISECONDS.toMinutes(mills)
                        % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(mills)
                        % TimeUnit.MINUTES.toSeconds(1));
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return (metrics == null) ? 0 : metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return (metrics == null) ? 0 : metrics.heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = null;
        try {
            dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
        } catch (NullPointerException e) {
            dm = null;
        }
        return dm;
    }

    // true only for a string of exactly eight digits
    private static boolean checkVarietyTask(String time) {
        boolean applicable = false;
        // isEmpty is true for null as well as an empty string, so both return false without
        // reaching the pattern.
        if (!TextUtils.isEmpty(time)) {
            String regex = "[0-9]{8}";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(time);
            applicable = matcher.matches();
        }
        return applicable;
    }

}
