package com.milavia.tv.vsmart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milavia.tv.download.FSDownloadService;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric runs it (robolectric.properties), with the host's part that a device
 * gives and Robolectric does not: the device is on Wi-Fi and says so by the connectivity
 * broadcast, the download service's binder is there when the app binds it, and the media player
 * knows how long the served media plays.
 */
public class TestFSVPlusApp extends FSVPlusApp {
    public static final int MEDIA_DURATION_MS = 10000;

    @Override
    public void onCreate() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 0));
        super.onCreate();
        sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, FSDownloadService.class),
                Robolectric.setupService(FSDownloadService.class).onBind(service));
        return super.bindService(service, conn, flags);
    }

    /**
     * Tests run app after app in one JVM: the end of a process would take the download
     * controller's registrations with it.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (getFSDownloadImpl() != null) {
            AutoDownloadCtl.getInstance().release();
        }
    }
}
