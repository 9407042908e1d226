/*
 * init takes the app's files directory as root and creates every WorkDir and MediaDir folder under
 * it; getPath joins a folder name to that root and returns an absolute path.
 */
package com.milavia.tv.fscommon.config;

import android.content.Context;

import java.io.File;

/**
 * 应用的工作目录，init 时在应用存储下创建
 */
public class FSDirManager {

    public enum WorkDir {
        /**
         * ROOT's empty name resolves to the root itself, and DUMP_P2P is nested, so mkdirs creates
         * both dump and dump/p2p.
         */
        ROOT(""), CACHE("cache"), DUMP_P2P("dump" + File.separator + "p2p");

        private final String folder;

        WorkDir(String folder) {
            this.folder = folder;
        }
    }

    public enum MediaDir {
        MEDIA("media");

        private final String folder;

        MediaDir(String folder) {
            this.folder = folder;
        }
    }

    private static final FSDirManager sInstance = new FSDirManager();
    private File mRoot;

    public static FSDirManager instance() {
        return sInstance;
    }

    public void init(Context context) {
        mRoot = context.getFilesDir();
        for (WorkDir dir : WorkDir.values()) {
            new File(getPath(dir)).mkdirs();
        }
        for (MediaDir dir : MediaDir.values()) {
            new File(getPath(dir)).mkdirs();
        }
    }

    public String getPath(WorkDir dir) {
        // Called before init, mRoot is null and the path resolves against the working directory
        // instead.
        return new File(mRoot, dir.folder).getAbsolutePath();
    }

    public String getPath(MediaDir dir) {
        return new File(mRoot, dir.folder).getAbsolutePath();
    }
}
