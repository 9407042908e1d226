/*
 * Fetches VMIS video lists, topic contents, auto-download lists and theme lists through one lazily
 * built Retrofit service. Each public method puts its arguments into a parameter map, has
 * FSNetConfig finish it and runs the request on an io thread. The shared parseFun turns the
 * Response into an entity, which is cast to the expected type and delivered to the caller's
 * FSSubscriber on the Android main thread. Any transport or parsing failure reaches that
 * subscriber's onError instead, and the returned Subscription lets the caller cancel.
 */
package com.milavia.tv.fsnet.rest;

import android.util.Log;

import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.service.VMISService;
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
 * desc   : VMIS 视频列表数据接口
 */
public class VMIS {

    private static final String TAG = "VMIS";
    /**
     * Must keep its trailing '/', since Retrofit rejects a base URL without one.
     */
    private static final String BASE_URL = "http://api-vmis.example/";

    private static volatile VMIS _instance = null;
    public static VMIS instance() {
        if (_instance == null) {
            // The lock, together with the volatile field and the second null test, yields one
            // instance even when threads race into instance().
            synchronized (VMIS.class) {
                if (_instance == null) {
                    _instance = new VMIS();
                }
            }
        }
        return _instance;
    }

    private VMISService mService;
    private Retrofit mRetrofit;
    private VMIS(){

        // Same client setup as STAT: a millisecond connect timeout and a disk cache at
        // FSNetConfig's path.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(FSNetConfig.TIME_OUT, TimeUnit.MILLISECONDS)
                .cache(new Cache(new File(FSNetConfig.getV2Cache()), FSNetConfig.CACHE_SIZE));
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        mService = mRetrofit.create(VMISService.class);

    }

    /**
     * 获取 VMIS 专题库内视频列表数据
     *
     * @param pageNum   页码，有多页时往后加1
     * @param theme     版块
     * @param loadType  触发加载方式
     */
    public Subscription getVideoList (String pageNum, String theme, String loadType, boolean useCache, FSSubscriber<VMISVideoDataList> subscriber) {
        // pg, theme and lt carry pageNum, theme and loadType, each sent exactly as the caller
        // gives it.
        Map<String, String> params = new HashMap<>();
        params.put("pg", pageNum);
        params.put("theme", theme);
        params.put("lt", loadType);

        // useCache is passed through to buildCache here, whereas getTopicList always passes true
        // and the other two calls always pass false.
        return mService
                .getVideoList(FSNetConfig.buildVMISParams(params), FSNetConfig.buildCache(useCache))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISVideoDataList>() {
                    @Override
                    public VMISVideoDataList call(EntityBase entityBase) {
                        // A reply of another entity type fails this cast with ClassCastException,
                        // which reaches the subscriber's onError.
                        return (VMISVideoDataList) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取专题内视频列表数据，允许使用缓存
     *
     * @param topicId 专题id
     */
    public Subscription getTopicList (String topicId, final FSSubscriber<VMISVideoDataList> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", topicId);

        return mService
                .getTopicList(FSNetConfig.buildVMISParams(params), FSNetConfig.buildCache(true))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISVideoDataList>() {
                    @Override
                    public VMISVideoDataList call(EntityBase entityBase) {
                        return (VMISVideoDataList) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 自动下载视频列表数据
     *
     * @param returnNums 返回数量
     */
    public Subscription getAutoDownloadVideoList (int returnNums, FSSubscriber<VMISVideoDataList> subscriber) {
        Map<String, String> params = new HashMap<>();
        // Sent as text; for example, 20 becomes "20".
        params.put("rn", "" + returnNums);

        return mService
                .getAutoDownloadVideoList(FSNetConfig.buildVMISParams(params), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISVideoDataList>() {
                    @Override
                    public VMISVideoDataList call(EntityBase entityBase) {
                        return (VMISVideoDataList) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取VMIS版块列表
     *
     * @param returnNums 返回数量
     */
    public Subscription getThemesList (String returnNums, FSSubscriber<VMISThemeListEntity> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("rn", returnNums);

        return mService
                .getThemesList(FSNetConfig.buildVMISParams(params), FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .map(parseFun)
                .map(new Func1<EntityBase, VMISThemeListEntity>() {
                    @Override
                    public VMISThemeListEntity call(EntityBase entityBase) {
                        return (VMISThemeListEntity) entityBase;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }




    /**
     * Shared by all four requests. A map function cannot throw checked throwables, so
     * Exceptions.propagate rethrows runtime exceptions and errors unchanged and wraps anything
     * else in a RuntimeException, which RxJava routes to onError.
     */
    private Func1<Response<? extends EntityBase>, EntityBase> parseFun = new Func1<Response<? extends EntityBase>, EntityBase>() {
        @Override
        public EntityBase call(Response<? extends EntityBase> response) {
            try {
                return parseEntity(response);
            } catch (Throwable throwable) {
                throw Exceptions.propagate(throwable);
            }
        }
    };
    private EntityBase parseEntity(final Response<? extends EntityBase> response) throws Throwable {
        // Runs on the io thread chosen by subscribeOn, so the logged name is a worker thread, not
        // the main thread.
        Log.i(TAG, "Thread:" + Thread.currentThread().getName());
        // An HTTP error reply has a null body and an error body, which gives a Throwable carrying
        // the status message. If both are null, the next step throws NullPointerException, which
        // also ends in onError.
        if (response.body() == null && response.errorBody() != null)
            throw new Throwable(response.message());

        // OkHttp leaves networkResponse null when the reply came from the cache alone; a cached
        // reply revalidated over the network counts as not cached.
        if (response.raw().networkResponse() != null)
            response.body().setIsCache(false);
        else
            response.body().setIsCache(true);

        // A body whose isOK is false fails the whole call, so subscribers only ever receive
        // entities that passed this check.
        if (!response.body().isOK())
            throw new Throwable("return body is not 200");

        return response.body();
    }
}
