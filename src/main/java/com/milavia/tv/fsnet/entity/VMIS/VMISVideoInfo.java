/*
 * Holds one item of a VMIS video list and maps its template string to a fixed set of kinds through
 * the nested Template enum. Each Template constant registers itself in a static name-to-constant
 * table as it is constructed, and getTemplate falls back to UNKNOWN for any string not in that
 * table. getReportId uses that lookup to pick topic_id for topic and text-link items, and video_id
 * for video, media and download items. Equality and hashing rest on four identity fields only, so
 * two copies of one item with different titles or praise state count as equal.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class VMISVideoInfo implements Serializable {
    /**
     * The public name field holds the string matched against template. For example, TEXTLINK.name
     * is "text", while the built-in name() still returns "TEXTLINK", so lookups must use the
     * field.
     */
    public enum Template {
        VIDEO("video", "视频"),                         //视频
        MEDIA("media", "长视频"),                       //长视频
        TOPIC("topic", "专题"),                         //专题
        TEXTLINK("text", "文字链"),                      //文字链
        DOWNLOAD("download", "下载"),                 //下载

        WATCH_POINT("last_watch_point", "上次观看到这里"),  //上次观看到这里
        LOADING_MORE("loading_more", "加载更多"),          //加载更多
        UPDATE("update", "更新提示"),                       //更新提示
        NO_MORE_DATA("no_more_data", "没有数据了"),        //没有数据了

        UNKNOWN("unknown", "未知");


        public String name;
        public String desc;
        Template(String name, String desc) {
            this.name = name;
            this.desc = desc;
            // Registers the constant under its string. The table lives in the outer class because
            // an enum constructor may not read its own enum's non-constant static fields. Touching
            // it here initializes VMISVideoInfo first if needed, so the table exists before the
            // first put.
            map.put(name, this);
        }

        public static Template getTemplate(String name) {
            // Both unknown strings and null give UNKNOWN, since no null key is ever stored, so
            // callers never get null back.
            return map.containsKey(name) ? map.get(name) : UNKNOWN;
        }

        public static boolean isValidTemplate(String name){
            // Unlike getTemplate, this separates an unrecognized string from a real entry:
            // "unknown" is itself registered, so isValidTemplate("unknown") is true.
            return map.containsKey(name);
        }
    }
    /**
     * Filled only by Template's constructor, once per constant; the names are distinct, so no
     * entry overwrites another.
     */
    private static HashMap<String,Template> map = new HashMap<>();

    //模板标识，对应 Template 的 name
    private String template;
    private String mis_vid; //专题库id，如"39211"
    private String video_id; //稳定id，视频的唯一标识，如"65567551092979015"
    private String title; //影片名称
    private String still; //影片海报链接
    private List<String> stills; //Backdrop背景图链接
    private String playnum; //播放次数，为空表示不显示
    private String duration; //时长
    private String share; //是否可以分享，1为可分享，空为不显示分享
    private String topic_id; //专题id，如果是普通视频则为空
    private String topic_desc; //专题描述，如果是普通视频则为空
    /**
     * Child items of the same class; toString prints this whole list by calling each child's
     * toString in turn.
     */
    private List<VMISVideoInfo> topicList;

    /**
     * Left out of equals and hashCode, so toggling praise never changes an item's identity in a
     * set or map.
     */
    private boolean isPraised;
    /**
     * Has a getter and setter but is left out of toString, equals and hashCode.
     */
    private String stp;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getMis_vid() {
        return mis_vid;
    }

    public void setMis_vid(String mis_vid) {
        this.mis_vid = mis_vid;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public List<String> getStills() {
        return stills;
    }

    public void setStills(List<String> stills) {
        this.stills = stills;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public void setTopic_desc(String topic_desc) {
        this.topic_desc = topic_desc;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public List<VMISVideoInfo> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<VMISVideoInfo> topicList) {
        this.topicList = topicList;
    }

    public String getStp() {
        return stp;
    }

    public void setStp(String stp) {
        this.stp = stp;
    }
    /**
     * Returns "" when template is null or maps to a kind not listed below, such as "update" or any
     * unrecognized string. For example, template "text" returns topic_id and "download" returns
     * video_id. The chosen field may itself be null, so the result can be null as well as empty.
     */
    public String getReportId() {
        String id = "";
        if(template == null) return id;
        if(Template.getTemplate(template).equals(Template.TOPIC)
                || Template.getTemplate(template).equals(Template.TEXTLINK)){
            id = topic_id;
        }else if (Template.getTemplate(template).equals(Template.VIDEO)
                || Template.getTemplate(template).equals(Template.MEDIA)
                || Template.getTemplate(template).equals(Template.DOWNLOAD)
                || Template.getTemplate(template).equals(Template.MEDIA)){
            id = video_id;
        }
        return id;
    }
    @Override
    public String toString() {
        return "VMISVideoInfo{" +
                "template='" + template + '\'' +
                ", mis_vid='" + mis_vid + '\'' +
                ", video_id='" + video_id + '\'' +
                ", title='" + title + '\'' +
                ", still='" + still + '\'' +
                ", stills=" + stills +
                ", playnum='" + playnum + '\'' +
                ", duration='" + duration + '\'' +
                ", share='" + share + '\'' +
                ", topic_id='" + topic_id + '\'' +
                ", topic_desc='" + topic_desc + '\'' +
                ", topicList=" + topicList +
                ", isPraised=" + isPraised +
                '}';
    }

    /**
     * Equality looks only at template, mis_vid, video_id and topic_id, so title, images, praise
     * state and stp do not count. Any of the four may be null; two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // VMISVideoInfo.
        if (o == null || getClass() != o.getClass()) return false;

        VMISVideoInfo videoInfo = (VMISVideoInfo) o;

        if (template != null ? !template.equals(videoInfo.template) : videoInfo.template != null) return false;
        if (mis_vid != null ? !mis_vid.equals(videoInfo.mis_vid) : videoInfo.mis_vid != null) return false;
        if (video_id != null ? !video_id.equals(videoInfo.video_id) : videoInfo.video_id != null) return false;
        return topic_id != null ? topic_id.equals(videoInfo.topic_id) : videoInfo.topic_id == null;

    }

    /**
     * Must stay in step with equals: the same four fields, combined in order with the multiplier
     * 31. A null field counts as 0.
     */
    @Override
    public int hashCode() {
        // With all four fields null the result is 0; with only topic_id set to "1" it is
        // "1".hashCode(), which is 49.
        int result = template != null ? template.hashCode() : 0;
        result = 31 * result + (mis_vid != null ? mis_vid.hashCode() : 0);
        result = 31 * result + (video_id != null ? video_id.hashCode() : 0);
        result = 31 * result + (topic_id != null ? topic_id.hashCode() : 0);
        return result;
    }
}
