/*
 * String constants that other classes share by name as event names and as keys; the class holds no
 * logic, and every value below differs from every other one.
 */
package com.milavia.tv.vsmart.utils;

/**
 * A receiver that matches on a value can tell any two of these constants apart only while their
 * values stay distinct, so a new constant needs a value not already used here.
 */
public class Constant {

    public static final String EVENT_NAME = "event_name";
    public static final String EVENT_NOTIFY = "com.milavia.tv.vsmart.event_notigy";
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String PAGE_TYPE = "page_type";

    public static final String FAVORATE_CHANGE_EVENT = "favorate_change_event";
    public static final String COLLECT_CHANGE_EVENT = "collect_change_event";

    public static final String ON_MEDIA_PLAY_FINISHED = "on_media_play_finshed";
    public static final String CHANGE_TO_SMALL_SCREEN = "change_to_small_screen";
    public static final String CHANGE_TO_FULL_SCREEN = "change_to_full_screen";
    public static final String DEFINITION_SELECT = "definition_select";
    public static final String MEDIA_DEFINITION_SWITCH_EVENT = "com.milavia.tv.definition_switch";
    public static final String POSITION_XYWH = "position_xywh";
    public static final String VIDEO_ENTITY = "video_entity";
    public static final String DEFINITION_SWITCH_BUNDLE = "definition_switch_bundle";

    public static final String ALLOW_3G_PLAY_EVENT = "com.milavia.tv.vsmart.allow_3g_play";

    public static final String SCROLL_SHOW = "scroll_show";
    public static final String SCROLL_HIDE = "scroll_hide";

    public static final String PLAY_POSITION = "play_position";
    public static final String VIDEO_LIST = "video_list";

}
