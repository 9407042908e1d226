/*
 * Screen helpers: width and height come from the player's CommonUtils, and dip2px converts dp to
 * pixels using the display density.
 */
package com.milavia.tv.fscommon.util;

import android.content.Context;

import com.milavia.tv.fsplayview.tools.CommonUtils;

/**
 * 屏幕尺寸：宽高与播放器用的 CommonUtils 相同
 */
public class FSScreen {

    public static int getScreenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtils.getScreenHeight(context);
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
