/*
 * Exercises the inline player view under Robolectric. setUp initialises the common, network and
 * database singletons, fakes a Wi-Fi connection and a 3000 ms media file for URL, and collects the
 * player's local broadcasts into events. It then builds an FSPlayView in a 320x180 activity,
 * initialised with a PlayData whose callback records each player callback as a string in calls.
 * Each test calls play or a control method, advances the main-looper clock with idle, and checks
 * visible layouts, calls and events. Tests that need the backend start it through Backend, and
 * tearDown stops it after every test.
 */
package com.milavia.tv.fsplayview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.tv.fscommon.FSCommon;
import com.milavia.tv.fscommon.appinfo.FSAppCanonialType;
import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PlayHistory;
import com.milavia.tv.fsnet.FSNet;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayer.iplay.IPlayCallback;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.bean.VideoParam;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.tools.PlayReportKeeper;
import com.milavia.tv.testutil.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The inline player as CommonFragment drives it: initPlayView with a PlayData, then play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FSPlayViewTest {
    /**
     * Registered in setUp with a 3000 ms duration, which the progress and history assertions rely
     * on: the duration text reads 00:00:03 and the saved media time is 3000.
     */
    private static final String URL = "http://media.backend.example/media/v1.mp4";

    private Application app;
    private FSPlayView playView;
    private PlayData data;
    /**
     * Player callback tags in the order they fire; seek entries carry the millisecond target after
     * the word seek.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Every intent on the local event action, in arrival order; eventNames reads their event_name
     * extras.
     */
    private final List<Intent> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The type and name are set here before FSCommon reads them back through getType and
        // getName on the next line.
        FSAppType.init((short) 3, "aphone_v_life");
        FSCommon.instance().init(app, "1", FSAppType.getType(), FSAppType.getName(), FSAppCanonialType.APHONE);
        // Fixed device identifiers and a cache directory under target, so network state stays
        // inside the build output.
        FSNet.instance().init(app, new File("target/fsnet-cache").getAbsolutePath(), FSAppInfo.instance(),
                "udid-test", "02:00:00:00:00:00");
        FSDB.instance().init(app);
        // Wi-Fi by default; the mobile-network test switches to mobile before calling play to
        // reach the confirmation layout.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // MediaInfo takes a duration of 3000 ms and a preparation delay of 0, so prepare completes
        // on the next looper idle; this is why idle(0) hides the preloading layout.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Registered before the view is built so that no broadcast from initPlayView or play is
        // missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter("com.milavia.tv.vsmart.event_notigy"));

        // setup() drives the activity through create, start and resume, so the view is attached to
        // a resumed activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        playView = new FSPlayView(activity);
        // The 320x180 layout size matches playRootViewWidth and playRootViewHeight set below.
        activity.setContentView(playView, new ViewGroup.LayoutParams(320, 180));
        data = new PlayData();
        data.info = new VMISVideoInfo();
        data.info.setVideo_id("v1");
        data.videoParam = new VideoParam();
        data.videoParam.setMediaId("v1");
        data.videoParam.setMediaName("第一集");
        data.videoParam.setIh("ih1");
        // Each callback appends a fixed tag, and the assertions compare whole lists, so an extra
        // or a missing callback fails the test.
        data.playCallback = new IPlayCallback() {
            public void onBuffering() { calls.add("buffing"); }
            public void onStart() { calls.add("start"); }
            public void onPause() { calls.add("pause"); }
            public void onStop() { calls.add("stop"); }
            public void onRelease() { calls.add("release"); }
            public void onSeekTo(int msec) { calls.add("seek " + msec); }
            public void onReTry() { calls.add("retry"); }
        };
        data.playRootViewWidth = 320;
        data.playRootViewHeight = 180;
        // initPlayView runs before any play. The reporter is set afterwards; playsWithoutAReporter
        // later replaces it with null.
        playView.initPlayView(data, null);
        playView.setmReporter(new PlayReportKeeper(activity));
    }

    @After
    public void tearDown() {
        // Clears the proxy properties even when no server was started, so a later test never
        // routes through a dead port.
        Backend.stop();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of the given type; tests call this
        // before play.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void idle(long ms) {
        // Advances the paused main-looper clock by ms and runs every task due by then. The shadow
        // media player advances its position on this clock, so idle(1100) puts playback at 1100
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return playView.findViewById(id);
    }

    private boolean shown(int id) {
        // Checks only the view's own visibility flag, not whether an ancestor hides it.
        return view(id).getVisibility() == View.VISIBLE;
    }

    private List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (Intent e : events) names.add(e.getStringExtra("event_name"));
        return names;
    }

    /** Plays to position 1100 ms. */
    private void playAWhile() {
        // Starts at 0 and lets 1100 ms of looper time pass: prepare finishes at once and the
        // position reaches 1100, the value pauseSavesThePlayHistory expects.
        playView.play(URL, 0);
        idle(1100);
    }

    /** A horizontal slide over the middle of the picture. */
    private void slide() {
        // Child 1 of the container is taken as the picture surface that receives gestures, so the
        // test depends on that child order.
        View player = ((ViewGroup) view(R.id.playview_container)).getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // Moves 100 px to the right over 20 ms at y 90, the vertical middle of 180.
        float[] xs = {100, 150, 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // All three events share downTime t, and their event times are 10 ms apart.
            player.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], 90, 0));
        }
    }

    @Test
    public void preparesPlaysShowsProgressAndReportsTheEnd() {
        playView.play(URL, 0);
        // Preloading shows synchronously on play, before any looper idle.
        assertTrue(shown(R.id.player_preloading_layout));
        // With a zero prepare delay, one idle completes prepare and starts playback, producing
        // exactly one start callback.
        idle(0);
        assertFalse(shown(R.id.player_preloading_layout));
        assertEquals(Arrays.asList("start"), calls);

        // Position 1500 ms shows as 00:00:01, so the text is cut to whole seconds; the 3000 ms
        // duration shows as 00:00:03.
        idle(1500);
        assertEquals("00:00:01", ((TextView) view(R.id.small_page_play_time)).getText().toString());
        assertEquals("00:00:03", ((TextView) view(R.id.player_fs_duration_time)).getText().toString());

        // 1500 + 2000 = 3500 ms passes the 3000 ms end, so completion fires and exactly one
        // play-finished event is broadcast.
        idle(2000);
        assertEquals(Arrays.asList("on_media_play_finshed"), eventNames());
    }

    @Test
    public void pauseSavesThePlayHistory() {
        playAWhile();
        // Pausing writes the play history, keyed by the ih and media name set in setUp, and adds
        // pause after start.
        playView.onPause();

        PlayHistory history = FSDB.instance().getPlayHistoryAPI().getPlayHistory("ih1", "第一集");
        assertEquals(1100, history.getPlayPos());
        assertEquals(3000, history.getMediaTime());
        assertEquals(URL, history.getUrl());
        assertEquals(Arrays.asList("start", "pause"), calls);
    }

    @Test
    public void errorShowsTheErrorViewAndRetryAsksTheHost() {
        String bad = "http://media.backend.example/media/gone.mp4";
        // addException makes preparing this source throw IOException, so play fails with no idle
        // needed.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("gone"));
        playView.play(bad, 0);
        assertFalse(shown(R.id.player_preloading_layout));
        assertTrue(shown(R.id.play_error_layout));

        // The prompt click asks the host to retry through onReTry and swaps the error layout back
        // to preloading.
        view(R.id.play_error_prompt_layout).performClick();
        assertEquals(Arrays.asList("retry"), calls);
        assertFalse(shown(R.id.play_error_layout));
        assertTrue(shown(R.id.player_preloading_layout));
    }

    @Test
    public void mobileNetworkAsksFirstAndItsPlayButtonGoesOn() {
        // On a mobile network, play stops at the confirmation layout and fires no callback until
        // the play button is clicked.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        playView.play(URL, 0);
        idle(0);
        assertTrue(shown(R.id.play_mobile_layout));
        assertTrue(calls.isEmpty());

        // The button continues playback; after one idle the layout is hidden and start fires once.
        view(R.id.mobile_play_btn).performClick();
        idle(0);
        assertFalse(shown(R.id.play_mobile_layout));
        assertEquals(Arrays.asList("start"), calls);
    }

    @Test
    public void fullScreenShowsTheFullBarsAndTheLockStopsSlideSeek() {
        playAWhile();
        // FULL at 640x360 swaps the small top bar for the full one and shows the full foot bar and
        // the left control column holding the lock button.
        playView.setSurfaceViewSize(BaseViewControl.ScreenMode.FULL, 640, 360);
        assertTrue(shown(R.id.play_top_bar_view));
        assertTrue(shown(R.id.topbar_full_layout));
        assertFalse(shown(R.id.topbar_small_layout));
        assertTrue(shown(R.id.play_foot_bar_view));
        assertTrue(shown(R.id.full_page_foot_layout));
        assertTrue(shown(R.id.player_fs_left_ctrl_layout));

        // Unlocked, a slide ends in a seek callback. Only the prefix is checked, because the
        // target depends on the slide distance and the duration.
        slide();
        assertTrue(calls.get(calls.size() - 1).startsWith("seek "));

        calls.clear();
        // Locking hides the top bar, and the same slide afterwards produces no callback at all, so
        // calls stays empty.
        view(R.id.player_fs_lock_btn).performClick();
        assertFalse(shown(R.id.play_top_bar_view));
        slide();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void choosingADefinitionSendsItsCodeAndPosition() {
        // Two resolutions with the current one first, so item index 1 in the popup list is the hd
        // entry.
        FSResolution sd = new FSResolution();
        sd.code = "tv";
        sd.name = "流畅";
        FSResolution hd = new FSResolution();
        hd.code = "hd";
        hd.name = "高清";
        data.resolutions = new ArrayList<>(Arrays.asList(sd, hd));
        data.curResolution = sd;
        playAWhile();
        // Called after play so the definition button reflects data.resolutions and curResolution.
        playView.updateDefinition();
        playView.setSurfaceViewSize(BaseViewControl.ScreenMode.FULL, 640, 360);

        view(R.id.player_fs_definition_btn).performClick();
        // The latest popup window is the definition list that the button click opened.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Read before the click so the broadcast's play_position can be compared with the position
        // at the moment of switching.
        int position = playView.getCurrentPosition();
        // performItemClick(view, position, id) with position 1 selects hd.
        list.performItemClick(null, 1, 1);
        idle(0);

        // The switch event is the last one received; its bundle carries the chosen code and
        // position, and the button text changes to the chosen name.
        Intent event = events.get(events.size() - 1);
        assertEquals("com.milavia.tv.definition_switch", event.getStringExtra("event_name"));
        assertEquals("hd", event.getBundleExtra("definition_switch_bundle").getString("definition_select"));
        assertEquals(position, event.getBundleExtra("definition_switch_bundle").getInt("play_position"));
        assertEquals("高清", ((TextView) view(R.id.player_fs_definition_btn)).getText().toString());
    }

    @Test
    public void likeSendsTheFavouriteBroadcastOnce() throws InterruptedException {
        // The like is reported to the backend over HTTP, so the server is started before any
        // click.
        Backend.start();
        playAWhile();
        playView.setSurfaceViewSize(BaseViewControl.ScreenMode.FULL, 640, 360);
        // Two clicks still yield one favourite broadcast and leave isPraised true, so the second
        // click does not undo the first.
        view(R.id.favorite).performClick();
        view(R.id.favorite).performClick();
        idle(0);

        int favourites = 0;
        for (String name : eventNames()) {
            if ("favorate_change_event".equals(name)) favourites++;
        }
        assertEquals(1, favourites);
        assertTrue(data.info.isPraised());
        // and the like is reported
        long end = System.currentTimeMillis() + 5000;
        while (!hasLikeReport() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(hasLikeReport());
        Thread.sleep(200); // the stand-in records before it answers: let the answer go out before it stops
    }

    private boolean hasLikeReport() {
        for (Map<String, String> report : Backend.server().getReports()) {
            // A like report is one whose parm1 is like and whose cid is v1, the video id set in
            // setUp.
            if ("like".equals(report.get("parm1")) && "v1".equals(report.get("cid"))) return true;
        }
        return false;
    }

    @Test
    public void eachNewPlayerStartsOnItsMediaData() {
        // The second pass re-initialises the same view with the same data and a new reporter, then
        // repeats. Each pass must give exactly one start after onGetMediaData.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                playView.initPlayView(data, null);
                playView.setmReporter(new PlayReportKeeper(app));
            }
            playAWhile();
            playView.onPause();
            calls.clear();
            // Handing the video param back after a pause starts playback again.
            playView.onGetMediaData(data.videoParam);
            assertEquals(Arrays.asList("start"), calls);
        }
    }

    @Test
    public void playsWithoutAReporter() {
        // With a null reporter, playback still reaches start.
        playView.setmReporter(null);
        playAWhile();
        assertEquals(Arrays.asList("start"), calls);
    }

    @Test
    public void playedTimeIsCountedOnceAndReportedOnce() throws InterruptedException {
        Backend.start();
        PlayReportKeeper reporter = new PlayReportKeeper(app);
        // t0 is taken before any reporting, so elapsed is an upper bound on the first play's
        // counted time.
        long t0 = System.currentTimeMillis();
        // Each play is opened by initForEveryPlay, videoUrlBack with its ih and id, and
        // setPrepareState before any time is counted.
        reporter.initForEveryPlay(true, false);
        reporter.videoUrlBack("ih1", "e", "v1", false, false);
        reporter.setPrepareState(0);
        // 400 ms of real playing time; the reported vtm must be at least this.
        Thread.sleep(400);
        reporter.onPause(); // and exit pauses again: the span counts once
        reporter.exit(400);
        long elapsed = System.currentTimeMillis() - t0;
        // a completed play sends no second played time on exit
        reporter.initForEveryPlay(true, false);
        reporter.videoUrlBack("ih2", "e", "v2", false, false);
        reporter.setPrepareState(0);
        // The second play completes at 3000 ms and must still produce exactly one played-time
        // report, giving two in total.
        reporter.playCompletion(3000);
        reporter.exit(3000);

        long end = System.currentTimeMillis() + 5000;
        while (playedTimes().size() < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
        Thread.sleep(200); // also lets the stand-in answer before it stops
        List<Map<String, String>> played = playedTimes();
        assertEquals(2, played.size());
        for (Map<String, String> report : played) {
            // Only the first play's time is bounded: between the 400 ms slept and the wall time
            // measured around it.
            if ("ih1".equals(report.get("ih"))) {
                long vtm = Long.parseLong(report.get("vtm"));
                assertTrue(vtm + " of " + elapsed + " ms", vtm >= 400 && vtm <= elapsed);
            }
        }
    }

    private List<Map<String, String>> playedTimes() {
        List<Map<String, String>> played = new ArrayList<>();
        for (Map<String, String> report : Backend.server().getReports()) {
            // Played-time reports are the ones whose request path is /playtm.
            if ("/playtm".equals(report.get("path"))) played.add(report);
        }
        return played;
    }
}
