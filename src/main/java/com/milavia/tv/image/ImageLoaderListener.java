/*
 * Callback telling the caller whether an image load succeeded or failed.
 */
package com.milavia.tv.image;

/**
 * 图片加载结果的回调
 */
public interface ImageLoaderListener {

    void onSuccess();

    void onError();
}
