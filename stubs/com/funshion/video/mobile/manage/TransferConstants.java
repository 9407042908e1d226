// Stand-in: replaces the constants of the outside P2P transfer engine (see Transfer).
package com.funshion.video.mobile.manage;

public class TransferConstants {

    /**
     * What a transfer task is doing: fetching, paused by its owner, complete on disk, or stopped by
     * an error (it can be resumed).
     */
    public enum TaskState {
        RUNNING, PAUSE, FINISH, ERROR
    }
}
