/*
 * Retrofit interface for the VMIS lists: three video-list endpoints share the VMISVideoDataList
 * body and one returns the theme list. Each call takes a query map and a per-call Cache-Control
 * header.
 */
package com.milavia.tv.fsnet.service;

import com.milavia.tv.fsnet.entity.VMIS.VMISThemeListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * VMIS 接口
 */
public interface VMISService {

    /**
     * Paths are relative to the base URL of the Retrofit instance that creates this service.
     */
    @GET("v1/video/list")
    Observable<Response<VMISVideoDataList>> getVideoList(@QueryMap Map<String, String> params, @Header("Cache-Control") String cache);

    @GET("v1/topic/list")
    Observable<Response<VMISVideoDataList>> getTopicList(@QueryMap Map<String, String> params, @Header("Cache-Control") String cache);

    @GET("v1/autodownload/list")
    Observable<Response<VMISVideoDataList>> getAutoDownloadVideoList(@QueryMap Map<String, String> params, @Header("Cache-Control") String cache);

    @GET("v1/theme/list")
    Observable<Response<VMISThemeListEntity>> getThemesList(@QueryMap Map<String, String> params, @Header("Cache-Control") String cache);
}
