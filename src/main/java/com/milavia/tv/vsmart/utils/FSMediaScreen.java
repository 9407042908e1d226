/*
 * Static screen metrics shared by all callers. They hold fixed defaults until the two init methods
 * measure the default display. initScreenSize stores portrait sizes: mWidth is always the shorter
 * side, and mSmallHeight is a 16:9 strip of that width. initFullScreenWidth stores landscape
 * sizes, scales the inner width from an 800-pixel baseline and pushes the results into
 * FSShareDimens. Each method latches its flag only when the display is already in the orientation
 * it records, so a call made in the other orientation measures again next time.
 */
package com.milavia.tv.vsmart.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.funshion.share.FSShareDimens;

public class FSMediaScreen {

    private static final String TAG = "FSMediaScreen";

    public static int mWidth = 800;
    public static int mHeight = 1280;
    /**
     * The 16:9 height for the current width; with the default 800 it is 800 * 9 / 16 = 450. It is
     * recomputed only in initScreenSize.
     */
    public static int mSmallHeight = mWidth * 9 / 16;
    public static float mDensity = 2;
    public static float mScaledDensity = 2;

    public static int mFullScreenWidth = 1080;
    public static int mFullScreenHeight = 1920;
    public static boolean isSet = false;
    public static boolean isFullScreenSet = false;
    
    public static int mInnerWidth = 600;
    
    public static float mInnerWidthRatio = 1;

    public static int mDefaultWidth = 800;
    public static int mDefaultInnerWidth = 450;

    public static void initScreenSize(Activity context) {
        FSLogcat.d(TAG, "~~isSet=~~" + isSet);
        if (isSet) {
            return;
        }
        if (context == null) {
            FSLogcat.d(TAG, "~~context is null~~");
            return;
        }
        final DisplayMetrics dm = new DisplayMetrics();
        final Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        // Landscape readings are swapped so mWidth keeps the short side, for example 1920x1080
        // gives mWidth 1080 and mHeight 1920. isSet stays false, so the next call measures again.
        if (dm.widthPixels > dm.heightPixels) {
            mWidth = dm.heightPixels;
            mHeight = dm.widthPixels;
            isSet = false;
        } else {
            mWidth = dm.widthPixels;
            mHeight = dm.heightPixels;
            isSet = true;
        }
        mDensity    = dm.density;
        mScaledDensity = dm.scaledDensity;
        // Integer division, for example 1080 * 9 / 16 = 607.
        mSmallHeight = mWidth * 9 / 16;

    }

	public static void initFullScreenWidth(Activity context) {
		if (isFullScreenSet) {
			return;
		}
		if (context == null) {
			return;
		}
		final DisplayMetrics dm = new DisplayMetrics();
		final Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		// This mirrors initScreenSize: the full-screen width is the longer side, and the flag
		// latches only when the display is measured in landscape.
		if (dm.widthPixels < dm.heightPixels) {
			mFullScreenWidth = dm.heightPixels;
			mFullScreenHeight = dm.widthPixels;
			isFullScreenSet = false;
		}
		else {
			mFullScreenWidth = dm.widthPixels;
			mFullScreenHeight = dm.heightPixels;
			isFullScreenSet = true;
		}
		
		// The multiply comes before the divide so that 450 / 800 does not truncate to 0; for a
		// 1920 width this gives 450 * 1920 / 800 = 1080 and a ratio of 2.4.
		mInnerWidth = mDefaultInnerWidth * mFullScreenWidth / mDefaultWidth;
		mInnerWidthRatio = 1f * mFullScreenWidth / mDefaultWidth; 
		
		FSShareDimens.initHorizontalScreenSize(mFullScreenWidth,mInnerWidth,mInnerWidthRatio);
	}
	
}
