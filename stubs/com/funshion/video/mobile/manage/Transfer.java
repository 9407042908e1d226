// Stand-in: replaces the outside P2P transfer engine. Instead of peers it fetches a stream over
// plain HTTP (through the JVM's proxy settings) into the media folder, one thread per task, with
// progress, rate, pause/resume and delete; the owner gets the file once it is complete.
package com.funshion.video.mobile.manage;

import android.content.Context;
import android.os.Handler;

import com.funshion.video.mobile.manage.TransferConstants.TaskState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Transfer {

    private static final Transfer sInstance = new Transfer();
    private String mMediaDir;
    private Handler mHandler;

    public static Transfer getInstance() {
        return sInstance;
    }

    public static class TransferInitParam {
        public String ip;
        public String mac;
        public String version;
        public int appType;
    }

    /**
     * Told on the main thread, in the order things happen; nothing is told once the task is
     * deleted.
     */
    public interface TaskListener {
        void onProgress(Task task);

        void onFinished(Task task);

        void onFailed(Task task);
    }

    /**
     * The root and dump folders, the running limit and the device data serve the real engine's
     * peers and crash dumps; this stand-in only needs the media folder.
     */
    public void init(String root, String media, String dump, int maxRunning, Context ctx,
                     TransferInitParam param, String appName) {
        mMediaDir = media;
        mHandler = new Handler(ctx.getMainLooper());
        new File(media).mkdirs();
    }

    /**
     * Starts fetching url into fileName in the media folder.
     */
    public Task addTask(String url, String fileName, TaskListener listener) {
        Task task = new Task(url, new File(mMediaDir, fileName), listener);
        task.resume();
        return task;
    }

    public class Task {
        private final String mUrl;
        private final File mFile;
        private final TaskListener mListener;
        private volatile TaskState mStatus = TaskState.PAUSE;
        // Each run gets a new generation; a run whose generation is old stops at its next read.
        private volatile int mGen;
        private volatile boolean mDeleted;
        private volatile long mDone;
        private volatile long mTotal = -1;
        private volatile int mRate;
        private Thread mThread;

        Task(String url, File file, TaskListener listener) {
            mUrl = url;
            mFile = file;
            mListener = listener;
        }

        public TaskState getStatus() {
            return mStatus;
        }

        /**
         * Bytes per second over the last second of fetching; 0 when not fetching.
         */
        public int getRate() {
            return mStatus == TaskState.RUNNING ? mRate : 0;
        }

        public int getProgress() {
            if (mStatus == TaskState.FINISH) return 100;
            return mTotal > 0 ? (int) (mDone * 100 / mTotal) : 0;
        }

        public String getFilePath() {
            return mFile.getAbsolutePath();
        }

        public synchronized void pause() {
            if (mStatus == TaskState.RUNNING) {
                mGen++;
                mStatus = TaskState.PAUSE;
            }
        }

        /**
         * Goes on from where a pause or an error left it (asks the server for the rest).
         */
        public synchronized void resume() {
            if (mDeleted || mStatus == TaskState.RUNNING || mStatus == TaskState.FINISH) return;
            final int gen = ++mGen;
            final Thread previous = mThread;
            mStatus = TaskState.RUNNING;
            mThread = new Thread("transfer " + mFile.getName()) {
                @Override
                public void run() {
                    try {
                        if (previous != null) previous.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                    fetch(gen);
                }
            };
            mThread.start();
        }

        /**
         * Stops fetching and removes the file.
         */
        public synchronized void delete() {
            mDeleted = true;
            mGen++;
            mFile.delete();
        }

        private void fetch(int gen) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(mUrl).openConnection();
                if (mDone > 0) conn.setRequestProperty("Range", "bytes=" + mDone + "-");
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for " + mUrl);
                }
                if (gen != mGen) return;
                // A server that ignores the range sends the whole stream again.
                if (code == HttpURLConnection.HTTP_OK) mDone = 0;
                long length = conn.getContentLength();
                mTotal = length < 0 ? -1 : mDone + length;
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(mFile, mDone > 0)) {
                    byte[] buf = new byte[16 * 1024];
                    long mark = System.currentTimeMillis();
                    long markDone = mDone;
                    int percent = getProgress();
                    int n;
                    while (gen == mGen && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        mDone += n;
                        long now = System.currentTimeMillis();
                        if (now - mark >= 1000) {
                            mRate = (int) ((mDone - markDone) * 1000 / (now - mark));
                            mark = now;
                            markDone = mDone;
                        }
                        if (getProgress() != percent) {
                            percent = getProgress();
                            tell(0);
                        }
                    }
                }
                if (gen == mGen) {
                    mStatus = TaskState.FINISH;
                    tell(1);
                }
            } catch (IOException e) {
                if (gen == mGen) {
                    mStatus = TaskState.ERROR;
                    tell(2);
                }
            } finally {
                if (conn != null) conn.disconnect();
                if (mDeleted) mFile.delete();
            }
        }

        // what: 0 progress, 1 finished, 2 failed
        private void tell(final int what) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDeleted) return;
                    if (what == 0) {
                        mListener.onProgress(Task.this);
                    } else if (what == 1) {
                        mListener.onFinished(Task.this);
                    } else {
                        mListener.onFailed(Task.this);
                    }
                }
            });
        }
    }
}
