package com.milavia.tv.vsmart.play;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/**
 * The item to stream: its video id and name.
 */
public class PlayParam {
    public final String id;
    public final String name;

    public PlayParam(VMISVideoInfo info) {
        this(info.getVideo_id(), info.getTitle());
    }

    public PlayParam(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
