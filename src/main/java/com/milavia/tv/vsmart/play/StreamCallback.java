package com.milavia.tv.vsmart.play;

import com.milavia.tv.fsnet.entity.PV.FSResolution;

import java.util.List;

/**
 * What FSStreamer tells the page that asked for a stream, always on the main thread.
 */
public interface StreamCallback {
    /**
     * The stream is ready: url is the address the player opens.
     */
    void onRecievePlayURL(String infohash, String url, boolean isH265);

    /**
     * The play info has arrived.
     */
    void onNtwkSuc();

    void onFail(Exception e);

    /**
     * The definitions offered and the one being fetched.
     */
    void onResolution(FSResolution current, List<FSResolution> resolutions);
}
