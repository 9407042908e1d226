package com.milavia.tv.fsplayer.iplay;

/**
 * What FSPlay reports about its MediaPlayer; the view that shows the player implements it. Every
 * call arrives on the main thread.
 */
public interface IPlayListener {

    /** 准备完成，可以播放 */
    void onPrepared();

    /** 播放中开始缓冲 */
    void onBufferingStart();

    /** 缓冲结束 */
    void onBufferingEnd();

    /** 播放进度，每秒一次，单位毫秒 */
    void onProgress(int curpos, int duration);

    /** 播放完成 */
    void onCompletion();

    /** 跳转完成 */
    void onSeekComplete();

    /** 播放出错，what/extra 同 MediaPlayer.OnErrorListener */
    void onError(int what, int extra);
}
