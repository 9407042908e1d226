package com.milavia.tv.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the downloads; bound in the app's own process, its binder is the FSDownloadImpl itself.
 */
public class FSDownloadService extends Service {
    private final FSDownloadImpl mBinder = new FSDownloadImpl();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
