/*
 * Holds static default query parameters for three request families (general, report and VMIS),
 * which init fills and the build methods merge into caller maps. A build method adds each default
 * key the caller's map lacks and keeps the caller's own values. With a null map it returns the
 * shared static map itself, so changes to that result change the defaults for every later call.
 * Cache path and Cache-Control helpers are also here, and init must run before any of them.
 */
package com.milavia.tv.fsnet.config;

import android.content.Context;

import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.util.FSDevice;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FSNetConfig {

    public static final int TIME_OUT = 15000;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes.
     */
    public static final int CACHE_SIZE = 10 * 1024 * 1024;//请求的缓存大小
    public static final String V2_CACHE = "V2";
    /**
     * Set only by init; before init, getV2Cache returns "null" followed by the separator and V2.
     */
    private static String mCacheRoot;//缓存的目录

    /**
     * Mutable maps shared by every build call; init writes fixed keys, so calling it again
     * overwrites those values.
     */
    public static HashMap<String, String> DEFAULT_PARAMS = new HashMap<>();
    public static HashMap<String, String> REPORT_PARAMS = new HashMap<>();
    public static HashMap<String, String> VMIS_PARAMS = new HashMap<>();

    //初始化 buildparam
    public static void init(String cachePath, FSAppInfo appInfo, String fudid, String mac) {
        mCacheRoot = cachePath;
        DEFAULT_PARAMS.put("cl", FSAppType.getName());
        DEFAULT_PARAMS.put("ve", appInfo.version);
        DEFAULT_PARAMS.put("si", appInfo.channelId);
        DEFAULT_PARAMS.put("fudid", fudid);
        // The uc value is read from preferences once here. updateUC later changes only
        // DEFAULT_PARAMS, so VMIS_PARAMS keeps this init-time value.
        DEFAULT_PARAMS.put("uc", FSPreference.instance().getString(FSPreference.PrefID.PREF_UC));
        DEFAULT_PARAMS.put("mac", mac);
        // For example, OS version 9 and model X give "aphone_9_X".
        REPORT_PARAMS.put("dev", "aphone_" + FSDevice.OS.getVersion() + "_" + FSDevice.OS.getModel());
        REPORT_PARAMS.put("ve", appInfo.version);
        REPORT_PARAMS.put("fudid", fudid);
        REPORT_PARAMS.put("mac", mac);
        REPORT_PARAMS.put("si", appInfo.channelId);
        REPORT_PARAMS.put("app", FSAppType.getName());

        VMIS_PARAMS.put("ve", appInfo.version);
        VMIS_PARAMS.put("uc", FSPreference.instance().getString(FSPreference.PrefID.PREF_UC));
        VMIS_PARAMS.put("fudid", fudid);
        VMIS_PARAMS.put("si", appInfo.channelId);
        VMIS_PARAMS.put("app", FSAppType.getVmis_app());
        VMIS_PARAMS.put("cl", FSAppType.getVmis_cl());
    }

    /**
     * 返回v2的缓存目录
     */
    public static String getV2Cache() {
        // For example, a cachePath of /data/cache gives /data/cache/V2 on Android, where the
        // separator is "/".
        return mCacheRoot + File.separator + V2_CACHE;
    }

    /**
     * 创建参数
     */
    public static Map<String, String> buildParams(Map<String, String> params) {
        // The shared default map itself is returned, not a copy.
        if (params == null) {
            params = DEFAULT_PARAMS;
        } else {
            for (String k : DEFAULT_PARAMS.keySet()) {
                // Caller keys win: {"ve":"2"} keeps ve=2 and gains cl, si, fudid, uc and mac from
                // the defaults.
                if (!params.containsKey(k)) {
                    params.put(k, DEFAULT_PARAMS.get(k));
                }
            }
        }
        return params;
    }

    /**
     * 上报
     */
    public static Map<String, String> buildReportParams(Map<String, String> params) {
        if (params == null) {
            params = REPORT_PARAMS;
        } else {
            for (String k : REPORT_PARAMS.keySet()) {
                if (!params.containsKey(k)) {
                    params.put(k, REPORT_PARAMS.get(k));
                }
            }
        }
        return params;
    }


    public static Map<String, String> buildReportParams(Map<String, String> params, Context context) {
        if (params == null) {
            params = REPORT_PARAMS;
        } else {
            for (String k : REPORT_PARAMS.keySet()) {
                if (!params.containsKey(k)) {
                    params.put(k, REPORT_PARAMS.get(k));
                }
            }
            // nt is added only when the caller passes a map, and it replaces any nt the caller
            // set; the null path returns REPORT_PARAMS without nt.
            params.put("nt", getNetState(context));
        }
        return params;
    }
    /**
     * VMIS params
     */
    public static Map<String, String> buildVMISParams(Map<String, String> params) {
        if (params == null) {
            params = VMIS_PARAMS;
        } else {
            for (String k : VMIS_PARAMS.keySet()) {
                if (!params.containsKey(k)) {
                    params.put(k, VMIS_PARAMS.get(k));
                }
            }
        }
        return params;
    }

    /**
     * 缓存控制的值
     *
     * @param useNetCache true 时缓存 1800 秒
     */
    public static String buildCache(boolean useNetCache) {
        // max-age=1800 lets caches reuse the response for 30 minutes; no-store forbids storing it.
        return useNetCache ? "public, max-age=1800" : "no-store";
    }


    /**
     * 更改uc
     */
    public static void updateUC(String uc) {
        DEFAULT_PARAMS.put("uc", uc);
    }

    /**
     * 更改ChannelID 为多渠道ID
     */
    public static void updateChannelID(String channelID) {
        // Only the general defaults change; REPORT_PARAMS and VMIS_PARAMS keep the channel id set
        // in init.
        DEFAULT_PARAMS.put("si", channelID);
    }

    /**
     * 获取网络状态
     * -1 无网络
     * 1 wifi
     * 2 mobile
     * 3 other
     */
    private static String getNetState(Context context){
        // The comparison is exact and case-sensitive. null gives "-1", "WIFI" gives "1", "MOBILE"
        // gives "2", and any other name gives "3".
        String type = FSDevice.Network.getTypeName(context);
        if (type == null){
            type = "-1";
        }else if (type.equals("WIFI")){
            type = "1";
        }else if (type.equals("MOBILE")){
            type = "2";
        }else {
            type = "3";
        }
        return type;
    }
}
