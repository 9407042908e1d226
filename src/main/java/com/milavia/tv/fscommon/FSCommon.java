/*
 * init sets up the preferences with the context, records the channel id in both FSConfig and
 * FSAppInfo, stores the app type and reads the installed version name from the package manager.
 */
package com.milavia.tv.fscommon;

import android.content.Context;
import android.content.pm.PackageManager;

import com.milavia.tv.fscommon.appinfo.FSAppCanonialType;
import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.config.FSConfig;
import com.milavia.tv.fscommon.config.FSPreference;

/**
 * 公共库初始化：偏好设置、渠道配置和应用信息
 */
public class FSCommon {

    private static final FSCommon sInstance = new FSCommon();

    public static FSCommon instance() {
        return sInstance;
    }

    public void init(Context context, String channelId, short appType, String appName,
                     FSAppCanonialType canonialType) {
        FSPreference.instance().init(context);
        FSConfig.getInstance().put(FSConfig.ConfigID.CHANNEL_ID, channelId);
        FSAppInfo info = FSAppInfo.instance();
        info.channelId = channelId;
        info.appType = appType;
        try {
            info.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves the version as an empty string rather than null.
            info.version = "";
        }
    }
}
