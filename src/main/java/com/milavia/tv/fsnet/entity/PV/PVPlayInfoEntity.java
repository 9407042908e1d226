/*
 * Play-info response listing the available streams, one per resolution code, each with a URL, info
 * hash, H.265 flag and size; the helpers derive a resolution list or look up one stream by code.
 */
package com.milavia.tv.fsnet.entity.PV;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放信息：视频提供的各清晰度及其播放地址
 */
public class PVPlayInfoEntity extends EntityBase {

    private List<Stream> streams;

    /**
     * A null list yields a fresh empty list on each call, so adding to that result does not change
     * the entity.
     */
    public List<Stream> getStreams() {
        return streams == null ? new ArrayList<Stream>() : streams;
    }

    /**
     * Copies code and name from each stream in stream order; with no streams the result is an
     * empty list.
     */
    public List<FSResolution> getResolutions() {
        List<FSResolution> resolutions = new ArrayList<>();
        for (Stream stream : getStreams()) {
            FSResolution resolution = new FSResolution();
            resolution.code = stream.code;
            resolution.name = stream.name;
            resolutions.add(resolution);
        }
        return resolutions;
    }

    /**
     * Linear scan returning the first stream whose code equals the argument; no match, or a null
     * argument, returns null.
     */
    public Stream getStream(String code) {
        for (Stream stream : getStreams()) {
            if (stream.code.equals(code)) {
                return stream;
            }
        }
        return null;
    }

    public static class Stream implements Serializable {
        public String code;
        public String name;
        public String url;
        public String infohash;
        public boolean h265;
        public long size;
    }
}
