/*
 * Process-wide entry point of the network module: instance() lazily creates a single FSNet under a
 * class lock, and init forwards the cache path, app info, udid and mac to FSNetConfig, which the
 * request clients read.
 */
package com.milavia.tv.fsnet;

import android.content.Context;

import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fsnet.config.FSNetConfig;

/**
 * 网络模块入口：初始化请求参数和缓存目录
 */
public class FSNet {

    private static FSNet _instance = null;

    public static FSNet instance() {
        if (_instance == null) {
            synchronized (FSNet.class) {
                if (_instance == null) {
                    _instance = new FSNet();
                }
            }
        }
        return _instance;
    }

    private FSNet() {
    }

    /**
     * Call before the first PV.instance(), because PV's constructor reads its timeout and cache
     * directory from FSNetConfig.
     */
    public void init(Context context, String cachePath, FSAppInfo appInfo, String udid, String mac) {
        FSNetConfig.init(cachePath, appInfo, udid, mac);
    }
}
