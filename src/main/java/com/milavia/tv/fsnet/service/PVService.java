/*
 * Retrofit interface for the play-info endpoint; the caller supplies the Cache-Control header on
 * each request.
 */
package com.milavia.tv.fsnet.service;

import com.milavia.tv.fsnet.entity.PV.PVPlayInfoEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * 播放信息接口，type 为 video 或 media
 */
public interface PVService {

    /**
     * type fills the path, so "media" requests GET v1/play/media with params as the query string.
     */
    @GET("v1/play/{type}")
    Observable<Response<PVPlayInfoEntity>> getPlayInfo(@Path("type") String type, @QueryMap Map<String, String> params, @Header("Cache-Control") String cache);
}
