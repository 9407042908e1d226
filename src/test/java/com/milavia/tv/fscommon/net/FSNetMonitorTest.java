/*
 * The single test steps FSNetMonitor through wifi, mobile and no network. For each step it sets
 * the shadow ConnectivityManager's active network, broadcasts CONNECTIVITY_ACTION, and checks the
 * NetAction the observer receives and the nt value that FSNetConfig puts into report parameters.
 * It ends by removing the observer and checking that another broadcast adds nothing.
 */
package com.milavia.tv.fscommon.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.milavia.tv.fsnet.config.FSNetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FSNetMonitorTest {

    @Test
    public void tellsObserversOfEachChangeAndReportsNetType() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final List<FSNetObserver.NetAction> seen = new ArrayList<>();
        FSNetObserver observer = new FSNetObserver() {
            @Override
            public void notify(NetAction action) {
                seen.add(action);
            }
        };
        FSNetMonitor.getInstance().init(app);
        FSNetMonitor.getInstance().addObserver(observer);

        // These are parallel arrays. -1 stands for no active network and becomes a null
        // NetworkInfo, and nt holds each step's expected report code: "1" for wifi, "2" for
        // mobile, "-1" for none.
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1};
        String[] nt = {"1", "2", "-1"};
        for (int i = 0; i < types.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(types[i] < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling the main looper is what delivers the broadcast, so the observer must have
            // been called exactly once more before the size check.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(i + 1, seen.size());
            FSNetObserver.NetAction action = seen.get(i);
            assertEquals(types[i] >= 0, action.isAvailable());
            assertEquals(types[i] == ConnectivityManager.TYPE_WIFI, action.isWifi());
            assertEquals(types[i] == ConnectivityManager.TYPE_MOBILE, action.isMobile());
            assertEquals(nt[i], FSNetConfig.buildReportParams(new HashMap<String, String>(), app).get("nt"));
        }

        // 注销后不再通知
        FSNetMonitor.getInstance().delObserver(observer);
        // The active network is still the null one from the last step, and the broadcast reaches
        // receivers only when the looper is idled below.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, seen.size());
    }
}
