// Stand-in for the outside share kit (com.funshion.share), which cannot be had: its constants.
package com.funshion.share;

public class ShareConstants {

    /** The app that shares. */
    public enum ShareAppType {
        VSMART
    }
}
