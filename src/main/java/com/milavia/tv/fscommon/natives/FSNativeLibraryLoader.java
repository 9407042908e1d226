/*
 * init passes each name in LIBRARIES to System.loadLibrary in array order; with the array empty it
 * loads nothing.
 */
package com.milavia.tv.fscommon.natives;

import android.content.Context;

/**
 * 加载应用自带的 native 库（目前没有）
 */
public class FSNativeLibraryLoader {

    private static final String[] LIBRARIES = {};

    public static void init(Context context) {
        for (String library : LIBRARIES) {
            System.loadLibrary(library);
        }
    }
}
