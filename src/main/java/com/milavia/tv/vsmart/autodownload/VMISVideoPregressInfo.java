package com.milavia.tv.vsmart.autodownload;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/**
 * A row of the download list: the video with its download state, error code and progress (0-100),
 * as DownloadTask reports them.
 */
public class VMISVideoPregressInfo extends VMISVideoInfo {
    private int state;
    private int errorCode;
    private int progress;

    public VMISVideoPregressInfo() {
        // equals and hashCode read topic_id too; a download row has none.
        setTopic_id("");
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
