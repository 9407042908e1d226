/*
 * init registers a receiver for connectivity broadcasts on the application context; on each
 * broadcast it asks FSDevice for the current network type, builds a NetAction and passes it to
 * every added observer.
 */
package com.milavia.tv.fscommon.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.milavia.tv.fscommon.util.FSDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听网络变化，每次变化时把当前网络状态告诉所有观察者
 */
public class FSNetMonitor {

    private static final FSNetMonitor sInstance = new FSNetMonitor();
    // 观察者可能在通知中注销自己
    private final List<FSNetObserver> mObservers = new CopyOnWriteArrayList<>();

    public static FSNetMonitor getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // Each init call registers another receiver, so observers would hear a change once per
        // call.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String type = FSDevice.Network.getTypeName(context);
                // No connected network gives all three false; a type other than WIFI or MOBILE,
                // such as ethernet, gives available true with wifi and mobile false.
                FSNetObserver.NetAction action = new FSNetObserver.NetAction(type != null,
                        "WIFI".equals(type), "MOBILE".equals(type));
                for (FSNetObserver observer : mObservers) {
                    observer.notify(action);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addObserver(FSNetObserver observer) {
        // Adding the same observer twice keeps one entry.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void delObserver(FSNetObserver observer) {
        mObservers.remove(observer);
    }
}
