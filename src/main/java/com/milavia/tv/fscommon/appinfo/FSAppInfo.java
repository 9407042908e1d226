/*
 * One shared instance with public writable fields, which hold null or 0 until something assigns
 * them.
 */
package com.milavia.tv.fscommon.appinfo;

/**
 * 应用信息：版本、渠道、类型，由 FSCommon.init 填入
 */
public class FSAppInfo {

    private static final FSAppInfo sInstance = new FSAppInfo();

    public String version;
    public String channelId;
    public short appType;

    public static FSAppInfo instance() {
        return sInstance;
    }
}
