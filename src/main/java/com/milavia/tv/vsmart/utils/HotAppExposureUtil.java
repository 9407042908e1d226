/*
 * A single shared instance keeps two maps, one for video ids and one for topic ids. addNew and
 * addNewTopic add to them, and setFragmentShowed takes both sets for one channel out and sends
 * them as one STAT exposure report. All three public methods lock on the instance, so an add from
 * another thread cannot land between the removal and the report.
 */
package com.milavia.tv.vsmart.utils;

import android.text.TextUtils;

import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collects the video and topic rows shown on each channel page and reports them as one exposure
 * (ids joined with commas) when that channel's page visibility changes; reported ids are cleared.
 */
public class HotAppExposureUtil {
    private static HotAppExposureUtil ourInstance = new HotAppExposureUtil();

    /**
     * Keyed by channel. The LinkedHashSet values keep first-seen order and drop a repeated id, so
     * adding 1001, 1002, 1001 reports "1001,1002".
     */
    private final Map<String, Set<String>> mVideos = new HashMap<>();
    private final Map<String, Set<String>> mTopics = new HashMap<>();

    public static HotAppExposureUtil getInstance() {
        return ourInstance;
    }

    private HotAppExposureUtil() {
    }

    public synchronized void addNew(String channel, String videoId) {
        add(mVideos, channel, videoId);
    }

    public synchronized void addNewTopic(String channel, String topicId) {
        add(mTopics, channel, topicId);
    }

    public synchronized void setFragmentShowed(String channel) {
        Set<String> videos = mVideos.remove(channel);
        Set<String> topics = mTopics.remove(channel);
        // Nothing is reported when neither map held the channel; when only one did, join gives ""
        // for the other.
        if (videos == null && topics == null) {
            return;
        }
        STAT.instance().reportExposure(channel, join(videos), join(topics), FSVPlusApp.mFSVPlusApp);
    }

    private static void add(Map<String, Set<String>> map, String channel, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Set<String> ids = map.get(channel);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            map.put(channel, ids);
        }
        ids.add(id);
    }

    private static String join(Set<String> ids) {
        return ids == null ? "" : TextUtils.join(",", ids);
    }
}
