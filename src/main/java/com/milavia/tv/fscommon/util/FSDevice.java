/*
 * Static helpers grouped by topic, each reading the device through the Context passed in: the
 * Wi-Fi MAC, the active network's type and a local IPv4 address, the OS version, model and android
 * id, and a device id created once and kept in SharedPreferences. Network.getTypeName gives the
 * strings that FSNetMonitor compares with.
 */
package com.milavia.tv.fscommon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息：Wi-Fi、网络、系统、设备标识
 */
public class FSDevice {

    public static class Wifi {
        public static String getMacAddress(Context context) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Null when the Wi-Fi service or its connection info is unavailable.
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        }
    }

    public static class Network {
        private static NetworkInfo getActive(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that is active but not connected counts as none, so isAvailable and
            // getTypeName both treat it as offline.
            return info != null && info.isConnected() ? info : null;
        }

        public static boolean isAvailable(Context context) {
            return getActive(context) != null;
        }

        /**
         * 当前连接的网络类型名："WIFI"、"MOBILE" 等，无网络时为 null
         */
        public static String getTypeName(Context context) {
            NetworkInfo info = getActive(context);
            if (info == null) {
                return null;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "WIFI";
                case ConnectivityManager.TYPE_MOBILE:
                    return "MOBILE";
                default:
                    // Other types report the system's own name, so callers comparing with WIFI or
                    // MOBILE treat them as neither.
                    return info.getTypeName();
            }
        }

        /**
         * 第一个非回环的 IPv4 地址，没有时为 null
         */
        public static String getIPAddress() {
            try {
                // Returns the first match in enumeration order, which need not be the interface
                // carrying the active network; a SocketException gives null.
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                return null;
            }
            return null;
        }
    }

    public static class OS {
        public static String getVersion() {
            return Build.VERSION.RELEASE;
        }

        public static String getModel() {
            return Build.MODEL;
        }

        public static String getAndroidID(Context context) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static class Dev {
        private static final String PREF_NAME = "fs_device";
        private static final String KEY_DEVICE_ID = "device_id";

        /**
         * 安装时生成并保存的设备 id（读取电话设备号需要额外权限）
         */
        public static String getDeviceID(Context context) {
            // Kept in its own fs_device preferences file, apart from FSPreference's fs_preference.
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String id = sp.getString(KEY_DEVICE_ID, null);
            // Only the first call generates a random UUID and stores it; later calls return the
            // stored value until the app's data is cleared.
            if (id == null) {
                id = UUID.randomUUID().toString();
                sp.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            return id;
        }
    }
}
