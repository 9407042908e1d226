/*
 * Maps a resolution code to its display name by comparing it against the four media constants in
 * order; null, empty or any unknown code returns null, so callers must handle a missing name.
 */
package com.milavia.tv.fscommon.util;

import com.milavia.tv.fsplayview.tools.NPlayerConstant;

/**
 * 清晰度代码（tv/dvd/hd/sdvd）对应的名称
 */
public class FSPlayUtil {

    public static String getNameByCode(String code) {
        if (NPlayerConstant.FS_MEDIA_TV.equals(code)) {
            return NPlayerConstant.FS_CH_FLUENT;
        } else if (NPlayerConstant.FS_MEDIA_DVD.equals(code)) {
            return NPlayerConstant.FS_CH_NORMAL;
        } else if (NPlayerConstant.FS_MEDIA_HD.equals(code)) {
            return NPlayerConstant.FS_CH_HIGH;
        } else if (NPlayerConstant.FS_MEDIA_SDVD.equals(code)) {
            return NPlayerConstant.FS_CH_SUPER;
        }
        return null;
    }
}
