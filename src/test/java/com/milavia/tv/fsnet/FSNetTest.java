/*
 * These Robolectric tests run the network layer against a local Backend that is started before
 * each test and stopped after it. Before that, FSAppType, FSCommon and FSNet are set up with a
 * fixed app type, udid and mac. The tests cover the VMIS video, topic, theme and auto-download
 * lists, a refused request, the common parameters of a STAT event report, PV play info, and
 * VMISVideoInfo equality when the topic id is absent. The Result subscriber collects each callback
 * by polling the main looper.
 */
package com.milavia.tv.fsnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.milavia.tv.fscommon.FSCommon;
import com.milavia.tv.fscommon.appinfo.FSAppCanonialType;
import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.PV.PVPlayInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.PV;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.testutil.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FSNetTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FSAppType.init((short) 3, "aphone_v_life");
        FSCommon.instance().init(app, "1", FSAppType.getType(), FSAppType.getName(), FSAppCanonialType.APHONE);
        // udid-test is the value the report test later expects as fudid.
        FSNet.instance().init(app, new File("target/fsnet-cache").getAbsolutePath(), FSAppInfo.instance(),
                "udid-test", "02:00:00:00:00:00");
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Collects the outcome and tells whether it arrived on the main thread. */
    private static class Result<T extends EntityBase> extends FSSubscriber<T> {
        T entity;
        Throwable error;
        /**
         * Set only on success, so a failure leaves it false.
         */
        boolean onMain;

        @Override
        public void onSuccess(T e) {
            entity = e;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailed(Throwable e) {
            error = e;
        }

        /**
         * Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each
         * time so results posted there are delivered. It returns even on timeout, with both fields
         * still null.
         */
        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 250 && entity == null && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }
    }

    private static List<String> ids(VMISVideoDataList list) {
        List<String> ids = new ArrayList<>();
        for (VMISVideoInfo v : list.getVideos()) {
            // Each id is the template, a colon, then the video id and topic id run together. The
            // expected "video:1001" and "topic:tp_cat" mean the other id in each row is empty.
            ids.add(v.getTemplate() + ":" + v.getVideo_id() + v.getTopic_id());
        }
        return ids;
    }

    /**
     * Fetches one page with direction "first" and requires a success delivered on the main thread.
     */
    private VMISVideoDataList page(String pg, String theme) throws InterruptedException {
        Result<VMISVideoDataList> r = new Result<>();
        VMIS.instance().getVideoList(pg, theme, "first", false, r);
        r.await();
        assertNull(r.error);
        assertTrue(r.onMain);
        return r.entity;
    }

    @Test
    public void videoListGivesEachPageOfTheTheme() throws Exception {
        VMISVideoDataList first = page("1", "hot");
        assertEquals("1", first.getAuto());
        assertEquals("[video:1001, video:1002, text:tp_cat, video:1003, topic:tp_cat]", ids(first).toString());
        // Index 4 is the topic row, and it carries four stills.
        assertEquals(4, first.getVideos().get(4).getStills().size());

        VMISVideoDataList second = page("2", "hot");
        assertEquals(5, second.getVideos().size());
        assertNotEquals(ids(first), ids(second));
        // Page 2 opens with a media row, a template that page 1 does not have.
        assertEquals("media", second.getVideos().get(0).getTemplate());
    }

    @Test
    public void unknownThemeGivesEmptyList() throws Exception {
        assertTrue(page("1", "no-such-theme").getVideos().isEmpty());
    }

    @Test
    public void refusedRequestReachesOnFailed() throws Exception {
        Result<VMISVideoDataList> r = new Result<>();
        // The backend refuses page "0" with direction "up". The non-200 message sits on the
        // failure's cause, not on the error itself.
        VMIS.instance().getVideoList("0", "hot", "up", false, r);
        r.await();
        assertNull(r.entity);
        assertEquals("return body is not 200", r.error.getCause().getMessage());
    }

    @Test
    public void topicListGivesTheTopicsVideos() throws Exception {
        Result<VMISVideoDataList> r = new Result<>();
        VMIS.instance().getTopicList("tp_live", r);
        assertEquals("[video:1201, video:1202, video:1203]", ids(r.await().entity).toString());
    }

    @Test
    public void themesListGivesTheThemesInOrder() throws Exception {
        Result<VMISThemeListEntity> r = new Result<>();
        VMIS.instance().getThemesList("10", r);
        List<String> names = new ArrayList<>();
        for (VMISThemeEntity theme : r.await().entity.getThemes()) {
            names.add(theme.getId() + "=" + theme.getName());
        }
        assertEquals("[hot=热门, funny=搞笑, music=音乐, film=影视]", names.toString());
    }

    @Test
    public void autoDownloadListGivesAsManyAsAsked() throws Exception {
        Result<VMISVideoDataList> r = new Result<>();
        VMIS.instance().getAutoDownloadVideoList(3, r);
        // The count of 3 bounds the list, and its third entry is 1005, not the 1003 that page 1
        // lists third.
        assertEquals("[video:1001, video:1002, video:1005]", ids(r.await().entity).toString());
    }

    @Test
    public void reportArrivesWithTheCommonReportParameters() throws Exception {
        // The report is sent without a callback, so the loop waits up to about five seconds for
        // the backend to record it, and needs no looper idling.
        STAT.instance().reportEvent("play", "a", "b", "c", "hot", app);
        List<Map<String, String>> reports = Backend.server().getReports();
        for (int i = 0; i < 250 && reports.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Map<String, String> report = reports.get(0);
        assertEquals("/event", report.get("path"));
        assertEquals("play", report.get("event"));
        assertEquals("hot", report.get("cid"));
        assertEquals("udid-test", report.get("fudid"));
        assertEquals("aphone_v_life", report.get("app"));
        // ve, dev and nt come from the common report parameters, not from the event arguments: the
        // app version, a device string prefixed aphone_, and the network type.
        assertEquals(FSAppInfo.instance().version, report.get("ve"));
        assertTrue(report.get("dev").startsWith("aphone_"));
        assertNotNull(report.get("nt"));
    }

    @Test
    public void playInfoGivesTheDefinitionsAndTheirStreams() throws Exception {
        Result<PVPlayInfoEntity> r = new Result<>();
        PV.instance().getPlayInfo("1004", false, r);
        PVPlayInfoEntity info = r.await().entity;
        assertEquals(2, info.getResolutions().size());
        assertEquals("标清", info.getResolutions().get(1).name);
        // Of the two definitions, only tv has a stream. An absent definition gives null, and
        // FSStreamer handles that by falling back to the first stream.
        assertNull(info.getStream("hd"));
        PVPlayInfoEntity.Stream tv = info.getStream("tv");
        assertEquals("http://media.backend.example/media/1004/tv.wav", tv.url);

        Result<PVPlayInfoEntity> unknown = new Result<>();
        PV.instance().getPlayInfo("no-such-video", true, unknown);
        // An unknown video yields an entity with an empty stream list, not a failure.
        assertTrue(unknown.await().entity.getStreams().isEmpty());
    }

    @Test
    public void videosWithoutTopicIdCompareAndHash() {
        // The JSON has no topic_id key, so the topic id field stays unset in both parsed objects.
        String json = "{\"template\":\"video\",\"mis_vid\":\"39001\",\"video_id\":\"1001\"}";
        VMISVideoInfo a = new Gson().fromJson(json, VMISVideoInfo.class);
        VMISVideoInfo b = new Gson().fromJson(json, VMISVideoInfo.class);
        List<VMISVideoInfo> list = new ArrayList<>(Arrays.asList(a));
        // indexOf, contains and HashSet all treat the two separate objects as equal, so equals and
        // hashCode must cope with the missing topic id.
        assertEquals(0, list.indexOf(b));
        assertTrue(list.contains(b));
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }
}
