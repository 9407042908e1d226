/*
 * Subclasses implement notify and are added to FSNetMonitor, which calls it with a NetAction
 * describing the network after each change.
 */
package com.milavia.tv.fscommon.net;

/**
 * 网络变化的观察者，由 FSNetMonitor 通知
 */
public abstract class FSNetObserver {

    public abstract void notify(NetAction action);

    /**
     * A fixed snapshot: the three flags are set once when FSNetMonitor builds it.
     */
    public static class NetAction {
        private final boolean available;
        private final boolean wifi;
        private final boolean mobile;

        public NetAction(boolean available, boolean wifi, boolean mobile) {
            this.available = available;
            this.wifi = wifi;
            this.mobile = mobile;
        }

        public boolean isAvailable() {
            return available;
        }

        public boolean isWifi() {
            return wifi;
        }

        public boolean isMobile() {
            return mobile;
        }
    }
}
