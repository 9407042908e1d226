/*
 * Builds local placeholder items for the video list, each a new VMISVideoInfo tagged with one
 * template; the text-link item also carries the batch of links that it stands for.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import java.util.List;

/**
 * 列表里的本地标记条目（更新提示、加载更多、上次观看、文字链合集）。
 * 四项 template、mis_vid、video_id、topic_id 都设为非空（equals/hashCode 只比这四项）。
 */
public class VMISVideoInfoFactory {

    /**
     * Sets the template's name field and empty strings for the three ids; every public builder
     * goes through this method.
     */
    private static VMISVideoInfo create(VMISVideoInfo.Template template) {
        VMISVideoInfo info = new VMISVideoInfo();
        info.setTemplate(template.name);
        info.setMis_vid("");
        info.setVideo_id("");
        info.setTopic_id("");
        return info;
    }

    public static VMISVideoInfo getUpdateInfo() {
        return create(VMISVideoInfo.Template.UPDATE);
    }

    public static VMISVideoInfo getNoDataUpdateInfo() {
        return create(VMISVideoInfo.Template.NO_MORE_DATA);
    }

    public static VMISVideoInfo getLoadMoreInfo() {
        return create(VMISVideoInfo.Template.LOADING_MORE);
    }

    public static VMISVideoInfo getLastWatchInfo() {
        return create(VMISVideoInfo.Template.WATCH_POINT);
    }

    /**
     * 把一批文字链合成一行
     */
    public static VMISVideoInfo getTextLinkInfo(List<VMISVideoInfo> textLinks) {
        VMISVideoInfo info = create(VMISVideoInfo.Template.TEXTLINK);
        info.setTopicList(textLinks);
        return info;
    }
}
