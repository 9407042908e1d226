/*
 * Checks FSImageLoader's size queries, its error placeholder and a failed setup against a loopback
 * HTTP server that records every request's query string. setUp starts the server and sets the JVM
 * proxy properties before calling FSImageLoader.init. Tests start loads and poll with waitUntil
 * until the views or listeners show the outcome. tearDown clears the proxy properties and stops
 * the server.
 */
package com.milavia.tv.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FSImageLoaderTest {

    // 1x1 PNG
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * The server thread writes and the test thread reads, so a copy-on-write list is used; a
     * request without a query adds a null entry.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // 图片服务器：/still/* 返回图片，其他路径 404；图片地址的主机经 JVM 代理到这里
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            boolean found = exchange.getRequestURI().getPath().startsWith("/still/");
            // A length of -1 sends the 404 with no body; the 200 declares the exact PNG length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PNG.length : -1);
            if (found) {
                exchange.getResponseBody().write(PNG);
            }
            // Closing the exchange finishes the response so the client is not left waiting.
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        FSImageLoader.init(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void displayAndDisplayTopicFetchTheStillAtTheirSize() throws Exception {
        final ImageView still = newImageView();
        final ImageView topic = newImageView();
        // A URL already carrying w=120&h=90 is fetched with w=640&h=360, and displayTopic's URL
        // with no query gets w=222&h=164, so each method applies its own size query.
        FSImageLoader.display(app, "http://img.test.example/still/a.png?w=120&h=90", still);
        FSImageLoader.displayTopic(app, "http://img.test.example/still/b.png", topic);
        // Done only once both views hold a Glide bitmap drawable rather than a placeholder.
        waitUntil(() -> still.getDrawable() instanceof GlideBitmapDrawable
                && topic.getDrawable() instanceof GlideBitmapDrawable);
        assertTrue(queries.toString(), queries.contains("w=640&h=360"));
        assertTrue(queries.toString(), queries.contains("w=222&h=164"));
    }

    @Test
    public void failedLoadLeavesTheErrorPlaceholder() throws Exception {
        ImageView iv = newImageView();
        final boolean[] failed = {false};
        // The listener form of display; onError sets the flag that the wait polls.
        FSImageLoader.display(app, "http://img.test.example/missing.png", iv, null, new ImageLoaderListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                failed[0] = true;
            }
        });
        waitUntil(() -> failed[0]);
        // Even the failing URL is requested with the display size query, and it is the first
        // request recorded.
        assertEquals("w=640&h=360", queries.get(0));
        // The view keeps the image_default_layout drawable, identified by the resource it was
        // created from.
        assertEquals(R.drawable.image_default_layout, shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedSetupWithoutAnErrorImageLeavesTheViewEmpty() {
        // Loading into an activity that has already been destroyed, with a default-built config,
        // is expected to leave the view with no drawable at all.
        FragmentActivity gone = Robolectric.buildActivity(FragmentActivity.class).setup().destroy().get();
        ImageView iv = newImageView();
        FSImageLoader.display(gone, "http://img.test.example/still/a.png", iv, new ImageLoaderConfig.Builder().build());
        assertNull(iv.getDrawable());
    }

    private ImageView newImageView() {
        ImageView iv = new ImageView(app);
        // Fixed 64x64 layout params give Glide a target size without a layout pass.
        iv.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        return iv;
    }

    // Glide 在自己的线程里加载，结果发到主线程
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 s, before the final assert fails.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }
}
