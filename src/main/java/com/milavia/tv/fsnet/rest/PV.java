/*
 * Retrofit client for the play-info service, created once per process by a double-checked lazy
 * singleton. The constructor builds an OkHttp client with FSNetConfig's connect timeout and a disk
 * cache. getPlayInfo sends one GET, unwraps the Response on an IO thread, and delivers either the
 * body or an error to the FSSubscriber on the Android main thread.
 */
package com.milavia.tv.fsnet.rest;

import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.entity.PV.PVPlayInfoEntity;
import com.milavia.tv.fsnet.service.PVService;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * desc   : 播放信息接口：视频的清晰度和各清晰度的播放地址
 */
public class PV {

    private static final String BASE_URL = "http://api-pv.example/";

    /**
     * volatile so that a thread skipping the lock still sees a fully built PV.
     */
    private static volatile PV _instance = null;

    public static PV instance() {
        if (_instance == null) {
            synchronized (PV.class) {
                if (_instance == null) {
                    _instance = new PV();
                }
            }
        }
        return _instance;
    }

    private PVService mService;

    private PV() {
        // The cache lives under FSNetConfig.getV2Cache() and is limited to CACHE_SIZE bytes; the
        // connect timeout is in milliseconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(FSNetConfig.TIME_OUT, TimeUnit.MILLISECONDS)
                .cache(new Cache(new File(FSNetConfig.getV2Cache()), FSNetConfig.CACHE_SIZE));
        mService = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(PVService.class);
    }

    /**
     * 获取播放信息；未知 id 返回空的清晰度列表
     *
     * @param id      视频 id（video_id）
     * @param isMedia 长视频为 true
     */
    public Subscription getPlayInfo(String id, boolean isMedia, FSSubscriber<PVPlayInfoEntity> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        // isMedia picks the "media" or "video" path segment, the id joins FSNetConfig's common
        // query parameters, and buildCache(false) supplies the Cache-Control header. The returned
        // Subscription lets the caller unsubscribe, after which a late result is dropped.
        return mService
                .getPlayInfo(isMedia ? "media" : "video", FSNetConfig.buildParams(params), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(new Func1<Response<PVPlayInfoEntity>, PVPlayInfoEntity>() {
                    @Override
                    public PVPlayInfoEntity call(Response<PVPlayInfoEntity> response) {
                        // Retrofit gives a null body for non-2xx responses, so the HTTP message
                        // becomes the error; Exceptions.propagate wraps it in a RuntimeException,
                        // and that wrapper is what onFailed receives.
                        if (response.body() == null) {
                            throw Exceptions.propagate(new Throwable(response.message()));
                        }
                        // No network response means OkHttp served the body from its cache; the
                        // flag is set before the retCode check.
                        response.body().setIsCache(response.raw().networkResponse() == null);
                        // A body whose retCode is not "200" is also turned into an error, so
                        // onSuccess only ever receives OK bodies.
                        if (!response.body().isOK()) {
                            throw Exceptions.propagate(new Throwable("return body is not 200"));
                        }
                        return response.body();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
