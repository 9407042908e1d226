/*
 * Common fields of API responses; isOK holds only for retCode "200", so a null or missing code
 * counts as a failure.
 */
package com.milavia.tv.fsnet.entity;

import java.io.Serializable;

/**
 * 接口返回数据的基类，retCode 为 "200" 表示成功
 */
public class EntityBase implements Serializable {

    public static final String RET_OK = "200";

    private String retCode;
    private String retMsg;
    /**
     * transient, so Java serialization drops it and a deserialized copy reads false.
     */
    private transient boolean isCache;

    public boolean isOK() {
        return RET_OK.equals(retCode);
    }

    public void setIsCache(boolean isCache) {
        this.isCache = isCache;
    }
}
