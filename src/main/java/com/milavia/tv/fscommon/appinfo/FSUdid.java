/*
 * init hashes the mac, device id and android id, joined with |, using MD5 and keeps the result as
 * lowercase hex, which get returns afterwards.
 */
package com.milavia.tv.fscommon.appinfo;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 设备唯一标识：mac、设备 id 和 android id 的 MD5，init 之前为 null
 */
public class FSUdid {

    public static class Args {
        public final short appType;
        public final int channelId;
        public final String mac;
        public final String deviceId;
        public final String androidId;

        public Args(short appType, int channelId, String mac, String deviceId, String androidId) {
            this.appType = appType;
            this.channelId = channelId;
            this.mac = mac;
            this.deviceId = deviceId;
            this.androidId = androidId;
        }
    }

    private static final FSUdid sInstance = new FSUdid();
    private String mUdid;

    public static FSUdid getInstance() {
        return sInstance;
    }

    public void init(Context context, Args args) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (args.mac + "|" + args.deviceId + "|" + args.androidId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Each of the 16 digest bytes becomes two hex digits, giving 32 characters; a byte of
            // -1 prints as ff because %02x treats it as unsigned.
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            mUdid = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String get() {
        return mUdid;
    }
}
