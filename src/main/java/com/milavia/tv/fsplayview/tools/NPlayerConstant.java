/*
 * Shared string constants used as event names, keys for values passed with events, play-mode
 * labels, definition labels and media definition codes, plus an enum of three player types. Code
 * on both sides of an event or bundle has to use the same constant for a key to match.
 */
package com.milavia.tv.fsplayview.tools;

public class NPlayerConstant {
    /**
     * Event identifiers: the first four are dotted, package-style names, the last two plain words.
     */
    public static final String EVENT_NOTIFY = "com.milavia.tv.vsmart.event_notigy";
    public static final String ALLOW_3G_PLAY_EVENT = "com.milavia.tv.vsmart.allow_3g_play";
    public static final String MEDIA_DEFINITION_SWITCH_EVENT = "com.milavia.tv.definition_switch";
    public static final String AGGREGATE_EPISODE_CHANGE_EVENT = "com.funshion.video.mobile.aggregate.changeepisode";
    public static final String COLLECT_CHANGE_EVENT = "collect_change_event";
    public static final String FAVORATE_CHANGE_EVENT = "favorate_change_event";
    /**
     * Key names for values passed with an event; changing a string here changes the key itself,
     * not just the constant.
     */
    public static final String EVENT_NAME = "event_name";
    public static final String PLAY_URL = "play_url";
    public static final String TOTAL_DURATION = "total_duration";
    public static final String AGGREGATE = "aggregate";
    public static final String CURRENT_POS = "current_pos";
    public static final String PLAY_POSITION = "play_position";
    public static final String PLAY_BROWSER = "browser";
    public static final String PLAY_LOCAL = "local_play";
    public static final String PLAY_PLAYER = "player";
    public static final String PLAY_CRACK = "crack";
    public static final String EPISODE_NUM = "episode number";
    public static final String SEL_EPISODE_ID = "sel_episode_id";
    public static final String SEL_EPISODE_MODE = "sel_episode_mode";
    public static final String DEFINITION_SWITCH_BUNDLE = "definition_switch_bundle";
    public static final String ON_MEDIA_PLAY_FINISHED = "on_media_play_finshed";
    public static final String DOWNLOAD_STATE = "download_state";
    public static final String DEFINITION_SELECT = "definition_select";
    public static final String MEDIA_PLAY_PLAYER = "media_player";
    public static final String CHANGE_TO_SMALL_SCREEN = "change_to_small_screen";
    public static final String CHANGE_TO_FULL_SCREEN = "change_to_full_screen";

    /**
     * Definition labels: the four FS_CH_ values pair by suffix with the four FS_EN_ values below.
     */
    public static final String FS_CH_FLUENT = "流畅";
    public static final String FS_CH_NORMAL = "标清";
    public static final String FS_CH_HIGH = "高清";
    public static final String FS_CH_SUPER = "超清";
    public static final String FS_EN_FLUENT = "fluent";
    public static final String FS_EN_NORMAL = "normal";
    public static final String FS_EN_HIGH = "high";
    public static final String FS_EN_SUPER = "super";

    /**
     * PlayReportKeeper.getDefinitionNumber turns these four into report codes 1 to 4 in the order
     * listed; any other string except "1080P" becomes 0.
     */
    public static final String FS_MEDIA_TV = "tv";
    public static final String FS_MEDIA_DVD = "dvd";
    public static final String FS_MEDIA_HD = "hd";
    public static final String FS_MEDIA_SDVD = "sdvd";

    public static enum PlayerType {
        MEDIA, VIDEO, AGGREGATE
    }
}
