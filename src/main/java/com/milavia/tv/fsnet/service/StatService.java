/*
 * Retrofit interface for reports; type is the whole relative path, so "event" requests GET event
 * with params as the query string.
 */
package com.milavia.tv.fsnet.service;

import com.milavia.tv.fsnet.entity.EntityBase;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * 上报接口，type 为上报类型（bootstrap、event、playtm……）
 */
public interface StatService {

    @GET("{type}")
    Observable<Response<EntityBase>> sendReport(@Path("type") String type, @QueryMap Map<String, String> params, @Header("Cache-Control") String cache);
}
