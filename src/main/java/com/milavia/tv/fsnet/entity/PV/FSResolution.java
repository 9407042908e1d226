package com.milavia.tv.fsnet.entity.PV;

import java.io.Serializable;

/**
 * 清晰度：code 如 tv/dvd/hd/sdvd，name 为显示名
 */
public class FSResolution implements Serializable {
    public String code;
    public String name;
}
