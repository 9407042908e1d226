/*
 * Sends statistics reports to a fixed HTTP endpoint through a single lazily built Retrofit
 * service. Every public report method turns its arguments into alternating key/value pairs and
 * passes them, with the Context, through buildReportParams. It then calls sendReport with a report
 * type string such as "bootstrap" or "playtm". Each request runs on an RxJava io thread and its
 * outcome is only written to the log, so callers get no result, no error and no handle to cancel.
 * The constructor is private and does all client setup, so the shared object is reached only
 * through instance().
 */
package com.milavia.tv.fsnet.rest;

import android.content.Context;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.service.StatService;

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

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class STAT {

    private static final String TAG = "STAT";

    /**
     * Retrofit resolves the service's relative paths against this and rejects a base URL that does
     * not end in '/', so keep the trailing slash.
     */
    private static final String BASE_URL = "http://stat.report-service.example/";

    private static volatile STAT _instance = null;

    public static STAT instance() {
        // Double-checked creation: the volatile field makes the fully built instance visible to
        // threads that read it without the lock. The second null test stops two threads that both
        // passed the first test from building two clients.
        if (_instance == null) {
            synchronized (PV.class) {
                if (_instance == null) {
                    _instance = new STAT();
                }
            }
        }
        return _instance;
    }

    private STAT() {
        // The connect timeout is in milliseconds, and read and write timeouts stay at OkHttp's
        // defaults. Responses may be kept in the disk cache at FSNetConfig's path, up to
        // CACHE_SIZE bytes.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(FSNetConfig.TIME_OUT, TimeUnit.MILLISECONDS)
                .cache(new Cache(new File(FSNetConfig.getV2Cache()), FSNetConfig.CACHE_SIZE));
        // Gson decodes response bodies, and the RxJava adapter lets StatService methods return
        // Observables, which the report methods below subscribe to.
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        // Created last, so mService is non-null once the constructor returns; nothing in this
        // class reassigns it.
        mService = mRetrofit.create(StatService.class);
    }

    private StatService mService;
    private Retrofit mRetrofit;

    // 记录当前时间戳
    public static long mStartTime = System.currentTimeMillis();
    /**
     * Starts false; this class never reads or writes it.
     */
    public static boolean mBootComplete = false;


    /**
     * 启动时开机上报
     *
     * @param context
     */
    public void reportBootstrap(String btype, String isui, String btime, String ok, Context context) {
        // Sent as report type "bootstrap" under keys btype, isui, btime and ok. Each value goes in
        // as given, so a null argument becomes a null map value.
        mService.sendReport("bootstrap",
                buildReportParams(context,
                        "btype", btype,
                        "isui", isui,
                        "btime", btime,
                        "ok", ok),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures and exceptions end here. The report is lost, leaving
                        // only a log line and a stack trace; there is no retry.
                        FSLogcat.e(TAG, "reportAddTask onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        // A reply with a non-success HTTP status still arrives here rather than in
                        // onError, and only its status code is logged. Every report method uses
                        // the same log texts, so they do not show which report type was sent.
                        if (response.isSuccess()) {
                            FSLogcat.d(TAG, "reportAddTask success");
                        } else {
                            FSLogcat.e(TAG, "reportAddTask getError" + response.code());
                        }
                    }
                });
    }

    /**
     * 发送缓冲上报
     *
     * @param context
     */
    public void reportFBuffer(String ih, String ok, String btm, String cl, String eid, String vid, String lian, String stype, Context context) {
        // Report type "fbuffer"; its eight values are keyed ih, ok, btm, cl, eid, vid, lian and
        // stype in that order.
        mService.sendReport("fbuffer",
                buildReportParams(context,
                        "ih", ih,
                        "ok", ok,
                        "btm", btm,
                        "cl", cl,
                        "eid", eid,
                        "vid", vid,
                        "lian", lian,
                        "stype", stype),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        FSLogcat.e(TAG, "reportAddTask onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        if (response.isSuccess()) {
                            FSLogcat.d(TAG, "reportAddTask success");
                        } else {
                            FSLogcat.e(TAG, "reportAddTask getError" + response.code());
                        }
                    }
                });
    }

    /**
     * 发送播放时长上报
     *
     * @param context
     */
    public void reportPlaytm(String ih, String spos, String epos, String vtm, String eid, String vid, String pn, String tu, String cl, String stype, Context context) {
        // Report type "playtm" with ten values. Keys and arguments pair only by position, so
        // swapping two String arguments at a call site goes unnoticed by the compiler.
        mService.sendReport("playtm",
                buildReportParams(context,
                        "ih", ih,
                        "spos", spos,
                        "epos", epos,
                        "vtm", vtm,
                        "eid", eid,
                        "vid", vid,
                        "pn", pn,
                        "tu", tu,
                        "cl", cl,
                        "stype", stype),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        FSLogcat.e(TAG, "reportAddTask onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        if (response.isSuccess()) {
                            FSLogcat.d(TAG, "reportAddTask success");
                        } else {
                            FSLogcat.e(TAG, "reportAddTask getError" + response.code());
                        }
                    }
                });
    }



    /**
     * 挑带上报
     *
     * @param context
     */
    public void reportDbuffer(String ih, String ok, String btm, String cl, String spos, String bpos, String stype, Context context) {
        // Report type "dbuffer" with keys ih, ok, btm, cl, spos, bpos and stype.
        mService.sendReport("dbuffer",
                buildReportParams(context,
                        "ih", ih,
                        "ok", ok,
                        "btm", btm,
                        "cl", cl,
                        "spos", spos,
                        "bpos", bpos,
                        "stype", stype),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        FSLogcat.e(TAG, "reportAddTask onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        if (response.isSuccess()) {
                            FSLogcat.d(TAG, "reportAddTask success");
                        } else {
                            FSLogcat.e(TAG, "reportAddTask getError" + response.code());
                        }
                    }
                });
    }

    /**
     * 事件上报
     *
     * @param context
     */
    public void reportEvent(String event, String parm1, String parm2, String parm3, String cid, Context context) {
        // Report type "event"; the three parm values and cid are sent as given.
        mService.sendReport("event",
                buildReportParams(context,
                        "event", event,
                        "parm1", parm1,
                        "parm2", parm2,
                        "parm3", parm3,
                        "cid", cid),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        FSLogcat.e(TAG, "reportAddTask onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        if (response.isSuccess()) {
                            FSLogcat.d(TAG, "reportAddTask success");
                        } else {
                            FSLogcat.e(TAG, "reportAddTask getError" + response.code());
                        }
                    }
                });
        // Written on the caller's thread right after subscribing. It is not ordered with the
        // request and appears whether or not the report succeeds.
        FSLogcat.d("reportEvent", "params: event=" + event + ",param1=" + parm1 + ",param2=" + parm2 + ",param3" + parm3 + ",cid=" + cid);
    }

    /**
     * 点击每一个item的点击上报
     *
     * @param context
     */
    public void reportTopicClick(String page, String params, String id, String priority, String template, String stp, Context context) {
        // Report type "topic_click"; template and stp are sent as plain strings, with no check
        // against VMISVideoInfo.Template.
        mService.sendReport("topic_click",
                buildReportParams(context,
                        "page", page,
                        "params", params,
                        "id", id,
                        "priority", priority,
                        "template",template,
                        "stp", stp),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        FSLogcat.e(TAG, "reportAddTask onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        if (response.isSuccess()) {
                            FSLogcat.d(TAG, "reportAddTask success");
                        } else {
                            FSLogcat.e(TAG, "reportAddTask getError" + response.code());
                        }
                    }
                });
    }

    /**
     * 专题曝光
     *
     * @param context
     */
    public void reportExposure(String channel, String cid, String tid, Context context) {
        // Report type "exposure" with channel, cid and tid.
        mService.sendReport("exposure",
                buildReportParams(context,
                        "channel", channel,
                        "cid", cid,
                        "tid", tid),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        FSLogcat.e(TAG, "reportAddTask onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        if (response.isSuccess()) {
                            FSLogcat.d(TAG, "reportAddTask success");
                        } else {
                            FSLogcat.e(TAG, "reportAddTask getError" + response.code());
                        }
                    }
                });
    }

    /**
     * 软件使用
     *
     * @param context
     */
    public void reportSoftware(String software, String line, Context context) {
        // Report type "software" with two values.
        mService.sendReport("software",
                buildReportParams(context,
                        "software", software,
                        "line", line),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        FSLogcat.e(TAG, "reportAddTask onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        if (response.isSuccess()) {
                            FSLogcat.d(TAG, "reportAddTask success");
                        } else {
                            FSLogcat.e(TAG, "reportAddTask getError" + response.code());
                        }
                    }
                });
    }

    /**
     * 页面
     *
     * @param context
     */
    public void reportPage(String channel, String page, Context context) {
        // Report type "page", with the same fire-and-forget handling as the other reports.
        mService.sendReport("page",
                buildReportParams(context,
                        "channel", channel,
                        "page", page),
                FSNetConfig.buildCache(false))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        FSLogcat.e(TAG, "reportAddTask onError");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Response response) {
                        if (response.isSuccess()) {
                            FSLogcat.d(TAG, "reportAddTask success");
                        } else {
                            FSLogcat.e(TAG, "reportAddTask getError" + response.code());
                        }
                    }
                });
    }




    // 参数按 key, value 交替传入
    private Map<String, String> buildReportParams(Context context, String... keysAndValues) {
        // A fresh map is built per call, so reports never share parameters. For example, (ctx,
        // "btype", "1", "ok", "0") yields {btype=1, ok=0}, and a repeated key keeps its last
        // value.
        Map<String, String> map = new HashMap<>();
        // Steps two at a time. An odd argument count makes keysAndValues[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last key, on the caller's thread and before any
        // request is made.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The pairs and the Context go to FSNetConfig, and its result becomes the request's
        // parameter map.
        return FSNetConfig.buildReportParams(map, context);
    }

}
