/*
 * Runs the auto-download controller against the in-process backend and a real FSDownloadService
 * binder. setUp initialises the app, replaces the controller singleton, starts the backend and
 * binds the service; the service connection hands the binder to the controller. It then reports
 * Wi-Fi by broadcast and idles the looper. tearDown releases and replaces the controller again and
 * stops the backend. The single test follows one download to completion, a failure while the
 * server is down, and a restart of the failed download.
 */
package com.milavia.tv.vsmart.autodownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.download.FSDownloadService;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.testutil.Backend;
import com.milavia.tv.vsmart.play.FSStreamerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoDownloadCtlTest {

    /**
     * The bound download implementation, set from onServiceConnected during setUp.
     */
    private FSDownloadImpl impl;

    /** A new process gets a new controller; tests run app after app in one JVM. */
    private static void newController() throws Exception {
        // Reflection calls the private constructor and stores the new instance in the static
        // ourInstance, so getInstance returns a controller holding no state from earlier tests.
        Constructor<AutoDownloadCtl> c = AutoDownloadCtl.class.getDeclaredConstructor();
        c.setAccessible(true);
        Field f = AutoDownloadCtl.class.getDeclaredField("ourInstance");
        f.setAccessible(true);
        f.set(null, c.newInstance());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds of 20 ms, about 5 s.
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FSStreamerTest.initApp(app);
        FSNetMonitor.getInstance().init(app);
        newController();
        Backend.start();
        // bound as FSVPlusApp binds it, with the binder a device's service would give
        Intent intent = new Intent(app, FSDownloadService.class);
        // Robolectric hands this binder to the connection when bindService is called for this
        // component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FSDownloadService.class),
                Robolectric.setupService(FSDownloadService.class).onBind(intent));
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                impl = (FSDownloadImpl) service;
                // init runs inside the connection callback, so the controller has an
                // implementation only once the looper delivers the connection.
                AutoDownloadCtl.getInstance().init(impl);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast and the idle after it deliver the Wi-Fi state and the pending
        // service connection before the test body runs.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        // Released first, then replaced, so the next test starts on a new controller.
        AutoDownloadCtl.getInstance().release();
        newController();
        Backend.stop();
    }

    @Test
    public void downloadsOneAtATimeNextAfterDeleteAndRestartsAFailedOne() throws Exception {
        final AutoDownloadCtl ctl = AutoDownloadCtl.getInstance();
        final List<Integer> seen = new ArrayList<>();
        ctl.addObserver(new AutoDownloadCtl.AutoDownloadCtlObserver() {
            @Override
            public void onDataChanged(List<VMISVideoPregressInfo> list) {
                // Records the first item's progress on every change; this lets the test check that
                // progress below 100 was reported just before 100.
                if (!list.isEmpty()) seen.add(list.get(0).getProgress());
            }

            @Override
            public void onFailed(Throwable e) {
            }
        });
        // on wifi with no downloads allowed yet
        assertEquals(AutoDownloadCtl.AutoDownloadCtlState.NOT_OPEN, ctl.getCurrentState());
        // A maximum size of 1 moves the controller out of NOT_OPEN, and the first candidate starts
        // downloading.
        ctl.setMAX_DOWNLOADED_SIZE(1);
        // progress 100 is told before the finish: wait for the finished download itself
        await(() -> impl.getTaskByVideoId("1001") != null);

        // Exactly one task exists, for 1001, and its file's bytes must equal what the backend
        // serves for its media URL.
        assertEquals(1, impl.getAllTask().size());
        VMISVideoPregressInfo first = ctl.getVMISVideoPregressInfos().get(0);
        assertEquals("1001", first.getVideo_id());
        assertEquals("清晨的城市延时摄影", first.getTitle());
        // The entry just before the first 100 must be below 100, so progress was reported on the
        // way up.
        assertTrue(seen.toString(), seen.get(seen.indexOf(100) - 1) < 100);
        DownloadTask done = impl.getAllTask().get(0);
        assertEquals(done, impl.getTaskByVideoId("1001"));
        File file = new File(done.getFilePath());
        assertArrayEquals(FSStreamerTest.served("http://media.backend.example/media/1001/dvd.wav"),
                Files.readAllBytes(file.toPath()));

        // the stand-in goes away: the next candidate's download fails
        String port = System.getProperty("http.proxyPort");
        // stop clears the proxy properties; they are restored to the old port so requests hit a
        // closed port and fail instead of going direct.
        Backend.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        // Deleting removes the file, and shouldStartNewDownload moves on to the next candidate,
        // 1002.
        ctl.deleteVideo(first);
        ctl.shouldStartNewDownload();
        assertFalse(file.exists());
        final VMISVideoPregressInfo next = ctl.getVMISVideoPregressInfos().get(0);
        assertEquals("1002", next.getVideo_id());
        // State -1 with error code 1 marks the failed download; no task is added for it, so the
        // task count stays 1.
        await(() -> next.getState() == -1);
        assertEquals(1, next.getErrorCode());
        assertEquals(1, impl.getAllTask().size());
        assertNull(impl.getTaskByVideoId("1002"));

        // The restarted server has a new port and proxy setting. startDownloadVideo with the
        // candidate's mis_vid retries it until it reaches progress 100 with a file on disk.
        Backend.start();
        ctl.startDownloadVideo(next.getMis_vid());
        await(() -> impl.getTaskByVideoId("1002") != null);
        assertEquals(100, next.getProgress());
        assertTrue(new File(impl.getTaskByVideoId("1002").getFilePath()).exists());
    }
}
