/*
 * Robolectric tests that run the app's startup, start the test backend and feed the streaming
 * singleton a callback which logs each event as a short string in arrival order. After a request,
 * await polls the main looper until enough events have arrived, and the tests then compare the
 * whole log with one expected string. setUp calls initApp, then Backend.start, then the streamer's
 * init. tearDown releases the stream, overwrites the saved default definition and stops the
 * backend, so one test's state does not carry into the next.
 */
package com.milavia.tv.vsmart.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.funshion.video.mobile.manage.Transfer;
import com.milavia.tv.fscommon.FSCommon;
import com.milavia.tv.fscommon.appinfo.FSAppCanonialType;
import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.FSNet;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.testutil.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FSStreamerTest {

    /**
     * Every callback appends here, and the tests compare its toString, so both the order and the
     * exact text of the events matter.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by the play-URL callback; the first test reads it as a local file path.
     */
    private String url;

    /** The app's start, as far as streaming needs it. */
    public static void initApp(Application app) {
        FSAppType.init((short) 3, "aphone_v_life");
        FSDirManager.instance().init(app);
        FSCommon.instance().init(app, "1", FSAppType.getType(), FSAppType.getName(), FSAppCanonialType.APHONE);
        FSNet.instance().init(app, FSDirManager.instance().getPath(FSDirManager.WorkDir.CACHE), FSAppInfo.instance(),
                "udid-test", "02:00:00:00:00:00");
        Transfer.getInstance().init(FSDirManager.instance().getPath(FSDirManager.WorkDir.ROOT),
                FSDirManager.instance().getPath(FSDirManager.MediaDir.MEDIA),
                FSDirManager.instance().getPath(FSDirManager.WorkDir.DUMP_P2P), 2, app,
                new Transfer.TransferInitParam(), FSAppType.getName());
    }

    /**
     * Reads the whole body at the given URL so the test can compare it byte for byte with the file
     * the streamer wrote.
     */
    public static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Before
    public void setUp() {
        initApp(RuntimeEnvironment.getApplication());
        Backend.start();
        FSStreamer.getInstance().init(new StreamCallback() {
            @Override
            public void onRecievePlayURL(String infohash, String u, boolean isH265) {
                url = u;
                events.add("url");
            }

            @Override
            public void onNtwkSuc() {
            }

            @Override
            public void onFail(Exception e) {
                events.add("fail");
            }

            @Override
            public void onResolution(FSResolution current, List<FSResolution> resolutions) {
                List<String> codes = new ArrayList<>();
                for (FSResolution r : resolutions) codes.add(r.code);
                // Writes the event as current code plus the list's codes, for example "hd of [tv,
                // dvd, hd]".
                events.add(current.code + " of " + codes);
            }
        });
    }

    @After
    public void tearDown() {
        FSStreamer.getInstance().delete();
        // Overwrites the default definition that a test may have saved, so a later test doesn't
        // start with it.
        FSPreference.instance().putString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION, "");
        Backend.stop();
    }

    private void await(int count) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms, about 5 s. If the count is still not reached it
        // returns without error, and the following assertEquals fails and shows the events that
        // did arrive.
        for (int i = 0; i < 250 && events.size() < count; i++) {
            // Runs the tasks queued on the main looper so that callbacks posted there reach the
            // event list. The sleep gives work on other threads time to move forward.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void servedVideoGivesItsDefinitionsThenTheSavedOnesMediaOnDisk() throws Exception {
        FSPreference.instance().putString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION, "hd");
        FSStreamer.getInstance().requestVideo(new PlayParam("1001", "清晨的城市延时摄影"));
        await(2);

        // The resolution event comes before the URL event. The saved "hd" is chosen from the three
        // definitions that the backend offers.
        assertEquals("[hd of [tv, dvd, hd], url]", events.toString());
        assertArrayEquals(served("http://media.backend.example/media/1001/hd.wav"), Files.readAllBytes(new File(url).toPath()));
        assertEquals("1001", FSStreamer.getInstance().getCurrentPlayMediaId());
        assertFalse(FSStreamer.getInstance().isMedia());

        // the player is released: the stream's file goes
        FSStreamer.getInstance().delete();
        assertFalse(new File(url).exists());
    }

    @Test
    public void unknownVideoFails() throws Exception {
        // An id the backend doesn't know should produce only the fail event, with no resolution or
        // URL event.
        FSStreamer.getInstance().requestMedia(new PlayParam("no-such-video", "?"));
        await(1);
        assertEquals("[fail]", events.toString());
    }
}
