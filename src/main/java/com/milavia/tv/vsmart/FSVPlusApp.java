/*
 * Sets up the whole app process at startup: onCreate records the start time, then initialises a
 * chain of shared singletons in an order where later calls read values set up by earlier ones, and
 * finally binds the download service. When that service connects, its binder is kept as the
 * download implementation and handed to the auto-download controller, so getFSDownloadImpl returns
 * null until then. The class also keeps a list of open playback activities so they can all be
 * closed together, and exposes itself through a static field set in onCreate.
 */
package com.milavia.tv.vsmart;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.milavia.tv.download.DownloadConstants;
import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.download.FSDownloadService;
import com.milavia.tv.fscommon.FSCommon;
import com.milavia.tv.fscommon.appinfo.FSAppCanonialType;
import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.appinfo.FSUdid;
import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.config.FSConfig;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.natives.FSNativeLibraryLoader;
import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.FSNet;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.task.FSExecutor;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.activity.FSDump;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.utils.FSAppInformation;
import com.funshion.video.mobile.manage.Transfer;
import com.funshion.video.mobile.upgrade.FSUpgrade;

import java.util.ArrayList;
import java.util.List;

public class FSVPlusApp extends Application {
    private static final String TAG = "FSVplusApp";
    /**
     * Set in onCreate, so it is null for any code that reads it earlier.
     */
    public static FSVPlusApp mFSVPlusApp = null;
    FSDownloadImpl mFSDownloadImpl;

    /**
     * 所有正在播放的ＰＬＡＹ
     */
    public List<Activity> playActivities = new ArrayList<Activity>();

    /**
     * 关闭所有播放界面
     */
    public void removeAllPlayActivities() {
        // Finishes every non-null activity in the list and then empties it; an empty list is a
        // no-op.
        if (playActivities.size() > 0) {
            for (Activity activity : playActivities) {
                if (activity != null) {
                    activity.finish();
                }
            }
            playActivities.clear();
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Recorded first so the measured start time includes all the initialisation below.
        STAT.mStartTime = System.currentTimeMillis();
        mFSVPlusApp = this;

        FSExecutor.getInstance().init();
        FSDump.getInstance().init(mFSVPlusApp);
        FSDump.getInstance().upload();

        // App type and name must be set here before FSCommon, which reads them back through
        // getType and getName.
        FSAppType.init((short) 3, getResources().getString(R.string.APP_NAME));
        FSDirManager.instance().init(getApplicationContext());
        FSCommon.instance().init(mFSVPlusApp, "1",
                FSAppType.getType(), FSAppType.getName(), FSAppCanonialType.APHONE);
        // The device id must be created before FSApp and FSNet, which both read it through
        // FSUdid.getInstance().get().
        FSUdid.getInstance().init(mFSVPlusApp, new FSUdid.Args(
                FSAppInfo.instance().appType,
                FSConfig.getInstance().getInt(FSConfig.ConfigID.CHANNEL_ID, 0),
                FSDevice.Wifi.getMacAddress(mFSVPlusApp), FSDevice.Dev.getDeviceID(mFSVPlusApp),
                FSDevice.OS.getAndroidID(mFSVPlusApp)));
        FSApp.getInstance().init(mFSVPlusApp, FSAppType.getName(), FSAppInfo.instance().version,
                FSUdid.getInstance().get(), FSConfig.getInstance().getString(FSConfig.ConfigID.CHANNEL_ID));
        // The cache path comes from FSDirManager, which is why its init runs earlier.
        FSNet.instance().init(
                mFSVPlusApp,
                FSDirManager.instance().getPath(
                        FSDirManager.WorkDir.CACHE),
                FSAppInfo.instance(), FSUdid.getInstance().get(),
                FSDevice.Wifi.getMacAddress(mFSVPlusApp));

        FSDB.instance().init(mFSVPlusApp);

        FSNativeLibraryLoader.init(mFSVPlusApp);
        FSNetMonitor.getInstance().init(mFSVPlusApp);
        FSUpgrade.upgrade();

        // Registers the image size queries that FSImageLoader appends to URLs.
        FSImageLoader.init(getApplicationContext());
        Transfer.TransferInitParam param = new Transfer.TransferInitParam();
        param.ip = FSDevice.Network.getIPAddress();
        param.mac = FSDevice.Wifi.getMacAddress(getApplicationContext());
        param.version = FSAppInformation.getVersionName(getApplicationContext());
        param.appType = 210;

        // Empty IP or MAC values are replaced with all-zero defaults so the transfer layer always
        // gets a value.
        if(TextUtils.isEmpty(param.ip)){
            param.ip = "0.0.0.0";
        }
        if(TextUtils.isEmpty(param.mac)){
            param.mac = "0:0:0:0:0:0";
        }

        Transfer.getInstance().init(
                FSDirManager.instance().getPath(FSDirManager.WorkDir.ROOT),
                FSDirManager.instance().getPath(FSDirManager.MediaDir.MEDIA),
                FSDirManager.instance().getPath(FSDirManager.WorkDir.DUMP_P2P),
                DownloadConstants.MAX_RUNNING_TASK_COUNT, getApplicationContext(), param, FSAppType.getName());

        // Bound last, after the directories and transfer layer it uses are ready.
        bindDownloadService();
    }

    private void bindDownloadService() {
        Intent intent = new Intent(this, FSDownloadService.class);
        // BIND_AUTO_CREATE starts the service if needed; the result arrives later in
        // mServiceConnection.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to return an FSDownloadImpl as its binder, which holds
            // only when the service runs in this process.
            mFSDownloadImpl = (FSDownloadImpl) service;
            AutoDownloadCtl.getInstance().init(mFSDownloadImpl);

        }
    };

    /**
     * Null until the download service has connected.
     */
    public FSDownloadImpl getFSDownloadImpl() {
        return mFSDownloadImpl;
    }

    /**
     * Finds this process's name by matching its pid in the running process list; returns null if
     * nothing matches or the lookup throws.
     */
    private String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            FSLogcat.e(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
        FSDump.getInstance().destroy();
    }

    /*
     *当本应用于手机系统的内存系统内存不足时，如果有够多的后台进程,在清理内存前调用，处理一些
     *释放内存的的善后工作
     */
    @Override
    public void onLowMemory() {

        super.onLowMemory();
        // Only asks the VM to collect garbage; there is no cache to release here.
        System.gc();
    }
}
