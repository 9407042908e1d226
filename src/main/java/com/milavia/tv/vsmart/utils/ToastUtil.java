/*
 * Each helper builds a Toast with LENGTH_SHORT and shows it at once. The int overload of show
 * resolves the string resource first, and showCenter sets the gravity to centre with zero offsets.
 */
package com.milavia.tv.vsmart.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts; showCenter puts the toast in the middle of the screen.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showCenter(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
