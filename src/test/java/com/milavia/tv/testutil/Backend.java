/*
 * Holds one BackendServer in a static field. start launches it on a free port and routes JVM HTTP
 * traffic to it through the proxy properties. stop clears those properties and shuts the server
 * down. server gives tests access to its recorded reports.
 */
package com.milavia.tv.testutil;

import com.milavia.tv.standin.backend.BackendServer;

/**
 * Starts the backend stand-in in-process and points the JVM proxy settings at it.
 */
public final class Backend {

    private static BackendServer server;

    private Backend() {
    }

    public static BackendServer start() {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public static void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static BackendServer server() {
        return server;
    }
}
