/*
 * The kinds of terminal an app can be; APHONE is the only one.
 */
package com.milavia.tv.fscommon.appinfo;

/**
 * 应用所属的终端类型
 */
public enum FSAppCanonialType {
    APHONE
}
