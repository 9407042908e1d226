package com.milavia.tv.fscommon.config;

import android.content.Context;

/**
 * 应用的基本信息：名称、版本、udid、渠道
 */
public class FSApp {

    private static final FSApp sInstance = new FSApp();
    private Context mContext;
    private String mName;
    private String mVersion;
    private String mUdid;
    private String mChannelId;

    public static FSApp getInstance() {
        return sInstance;
    }

    public void init(Context context, String name, String version, String udid, String channelId) {
        mContext = context.getApplicationContext();
        mName = name;
        mVersion = version;
        mUdid = udid;
        mChannelId = channelId;
    }
}
