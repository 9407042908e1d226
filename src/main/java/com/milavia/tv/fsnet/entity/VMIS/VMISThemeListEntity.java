/*
 * Response carrying the ordered theme list; getThemes returns the field as it is, so the result
 * can be null.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.util.List;

/**
 * VMIS 版块列表，首页按顺序显示为标签
 */
public class VMISThemeListEntity extends EntityBase {

    private List<VMISThemeEntity> themes;

    public List<VMISThemeEntity> getThemes() {
        return themes;
    }
}
