/*
 * One shared, in-memory map from ConfigID to string, filled through put.
 */
package com.milavia.tv.fscommon.config;

import java.util.EnumMap;
import java.util.Map;

/**
 * 应用的配置项，由 FSCommon.init 填入
 */
public class FSConfig {

    public enum ConfigID {
        CHANNEL_ID
    }

    private static final FSConfig sInstance = new FSConfig();
    private final Map<ConfigID, String> mValues = new EnumMap<>(ConfigID.class);

    public static FSConfig getInstance() {
        return sInstance;
    }

    public void put(ConfigID id, String value) {
        mValues.put(id, value);
    }

    public String getString(ConfigID id) {
        return mValues.get(id);
    }

    /**
     * Integer.parseInt throws NumberFormatException for a missing (null) value and for text like
     * abc, so both give defaultValue; "12" gives 12.
     */
    public int getInt(ConfigID id, int defaultValue) {
        try {
            return Integer.parseInt(mValues.get(id));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
