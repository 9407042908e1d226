// Stand-in for the outside share kit (com.funshion.share), which cannot be had: its data helpers.
package com.funshion.share;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

import java.io.IOException;
import java.util.Locale;

public class DataUtil {
    private static final String SHARE_HOST = "http://m.share.example/";

    /** Topic and text-link items share their topic page, others their video page. */
    public static String getShareUrl(VMISVideoInfo info) {
        VMISVideoInfo.Template template = VMISVideoInfo.Template.getTemplate(info.getTemplate());
        if (template == VMISVideoInfo.Template.TOPIC || template == VMISVideoInfo.Template.TEXTLINK) {
            return SHARE_HOST + "topic/" + info.getTopic_id();
        }
        return SHARE_HOST + "video/" + info.getVideo_id();
    }

    /** Bytes per second as "512B/s", "12.5KB/s" or "1.2MB/s". */
    public static String getFormatRate(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + "B/s";
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
        }
        return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
    }

    /**
     * 1 when a response came back but was not OK (the failure holds no I/O error), 0 when the
     * network failed.
     */
    public static int getErrorCode(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof IOException) {
                return 0;
            }
        }
        return 1;
    }
}
