/*
 * Hands out a single shared instance through getInstance; calling init with any arguments has no
 * effect.
 */
package com.milavia.tv.fscommon.config;

import android.content.Context;

/**
 * 应用的基本信息：名称、版本、udid、渠道。应用启动时交给它，但没有代码再读回来，所以不保存
 */
public class FSApp {

    private static final FSApp sInstance = new FSApp();

    public static FSApp getInstance() {
        return sInstance;
    }

    public void init(Context context, String name, String version, String udid, String channelId) {
    }
}
