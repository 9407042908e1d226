/*
 * Response holding a video list and the auto flag; both getters return the raw fields, so either
 * can be null.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.util.List;

/**
 * VMIS 视频列表：版块分页、专题内视频、自动下载列表
 */
public class VMISVideoDataList extends EntityBase {

    private String auto; //"1" 自动模式：刷新时已看过的条目移入历史
    private List<VMISVideoInfo> videos;

    public String getAuto() {
        return auto;
    }

    public List<VMISVideoInfo> getVideos() {
        return videos;
    }
}
