/*
 * Installs itself as the default uncaught-exception handler and writes each crash's thread name
 * and stack trace to a file under the app's files directory. It then hands the crash to the
 * handler that was installed before it. init must run first: it sets the dump folder that both the
 * handler and upload read, and it records that earlier handler. upload posts each file's bytes on
 * a background thread and deletes only those answered with HTTP 200. destroy puts the earlier
 * handler back if this one is still installed.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Application;

import com.milavia.tv.fscommon.log.FSLogcat;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Crash dumps: every uncaught exception is written to a file in the dump folder before the
 * previous handler runs; upload sends the kept files to the report server and removes the ones
 * it took.
 */
public class FSDump implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "FSDump";
    private static final String UPLOAD_URL = "http://stat.report-service.example/dump";
    /**
     * Created when the class loads, so every caller shares one handler, one dump folder and one
     * recorded previous handler.
     */
    private static FSDump mInstance = new FSDump();

    private File mDumpDir;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static FSDump getInstance() {
        return mInstance;
    }

    public void init(Application app) {
        mDumpDir = new File(app.getFilesDir(), "crash");
        mDumpDir.mkdirs();
        // The check stops a second init from recording this object as its own previous handler,
        // which would make the hand-off call itself again.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Files are named dump_<millis>.txt, written with autoflush in UTF-8, and closed by
        // try-with-resources before the crash is passed on, so the trace is on disk first.
        try (PrintStream out = new PrintStream(new FileOutputStream(
                new File(mDumpDir, "dump_" + System.currentTimeMillis() + ".txt")), true, "UTF-8")) {
            out.println("thread: " + thread.getName());
            ex.printStackTrace(out);
        } catch (Exception e) {
            FSLogcat.e(TAG, "write dump failed", e);
        }
        // Null when no handler was installed before init; the crash is then only written to the
        // file.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Runs on its own thread; a file the server did not take stays for the next upload.
     */
    public void upload() {
        // The folder is listed on the caller's thread; the result is null if init never ran or the
        // folder can't be listed, and then nothing is started.
        final File[] files = mDumpDir == null ? null : mDumpDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File file : files) {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL + "?file="
                                + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                        try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                            byte[] buf = new byte[4096];
                            // Copies in 4096-byte chunks until read returns -1 at the end of the
                            // file.
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                            }
                        }
                        // getResponseCode sends the request and waits for the reply; any status
                        // other than 200 keeps the file on disk for a later upload.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            file.delete();
                        }
                        conn.disconnect();
                    } catch (Exception e) {
                        FSLogcat.e(TAG, "upload dump failed", e);
                    }
                }
            }
        }, TAG).start();
    }

    public void destroy() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }
    }
}
