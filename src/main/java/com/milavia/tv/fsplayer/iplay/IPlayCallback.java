package com.milavia.tv.fsplayer.iplay;

/**
 * Host side of the player: FSPlay tells the host when the stream behind the player should start,
 * pause, stop, be released or move, and the view asks it to load the video again on a retry.
 */
public interface IPlayCallback {

    /** 播放卡顿，开始缓冲 */
    void onBuffering();

    /** 开始或恢复播放 */
    void onStart();

    /** 暂停 */
    void onPause();

    /** 停止 */
    void onStop();

    /** 播放器释放 */
    void onRelease();

    /** 跳转到 msec 毫秒 */
    void onSeekTo(int msec);

    /** 重新请求播放 */
    void onReTry();
}
