/*
 * Null-safe list check: a null list and an empty list both count as empty.
 */
package com.milavia.tv.fscommon.util;

import java.util.List;

public class Utils {

    public static boolean isEmptyArray(List<?> list) {
        return list == null || list.isEmpty();
    }
}
