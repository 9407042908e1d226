/*
 * main starts the local BackendServer, points the JVM HTTP proxy properties at its port and runs
 * start through JUnitCore, so the runner, graphics mode and screen qualifiers declared on the
 * class take effect. start launches the activity and polls with idle until shownFeed reports a
 * list holding a video row. It then reads the tab strip and each row's visible text through
 * collectTexts, draws the window into a PNG and prints one report. The exit status is 0 only when
 * that run succeeded.
 */
package com.milavia.tv.vsmart;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.tv.standin.backend.BackendServer;
import com.milavia.tv.vsmart.fragment.ChannelVideoFragment;
import com.milavia.tv.vsmart.widget.RadioView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from a command line (README, "Start"): the backend stand-in on a local port with
 * the JVM proxy settings pointing at it, then the app under Robolectric as Android runs it (the
 * application from the manifest, its launcher activity), printing what the main screen shows and
 * saving a screenshot. Not a test: surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final long TIMEOUT_MS = 30000;

    public static void main(String[] args) {
        // Integer.getInteger reads -Dstart.port; without it 0 is passed, and the port really in
        // use is read back with getPort below.
        BackendServer server = BackendServer.start(Integer.getInteger("start.port", 0));
        // Set before the run so that app traffic honouring the JVM proxy properties reaches the
        // local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest's launch intent; the cast below requires
        // it to be a FragmentActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView rows = null;
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // Polls in 100 ms steps until a video row appears or TIMEOUT_MS passes; on timeout rows
        // stays null and the report is still printed.
        while (rows == null && System.currentTimeMillis() < end) {
            idle(100);
            rows = shownFeed(activity);
        }
        idle(2000); // the stills
        StringBuilder out = new StringBuilder("\n" + app.getClass().getSuperclass().getSimpleName() + " / "
                + launcher.getSimpleName() + ", backend stand-in on port " + System.getProperty("http.proxyPort") + "\nTabs:");
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // A selected tab labelled A prints as [A], an unselected one as A.
            out.append(tab.isSelected() ? "  [" + tab.getText() + "]" : "  " + tab.getText());
        }
        out.append("\nRows on screen:");
        // With rows null this loop is skipped and the section stays empty; rows with no visible
        // text add no line.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(rows.getChildAt(i), texts);
            if (!texts.isEmpty()) {
                out.append("\n  ").append(String.join(" · ", texts));
            }
        }
        View decor = activity.getWindow().getDecorView();
        // Fails if the decor view has zero size; with w360dp-h640dp-xhdpi (2 px per dp) it is 720
        // by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Made absolute so the printed path can be opened as is; the default is relative to the
        // working directory.
        File png = new File(System.getProperty("start.screenshot", "target/main-screen.png")).getAbsoluteFile();
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.append("\nScreenshot: ").append(png);
        System.out.println(out);
        // Thrown only after the report and screenshot, so both exist even when the feed never
        // showed.
        if (rows == null) {
            throw new AssertionError("the feed showed no rows within " + TIMEOUT_MS + " ms");
        }
    }

    /** The list of the theme shown, once it holds a video row. */
    private static RecyclerView shownFeed(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment that is both resumed and flagged visible to the user counts; other
            // attached ChannelVideoFragments are ignored.
            if (f instanceof ChannelVideoFragment && f.getUserVisibleHint() && f.isResumed()) {
                RecyclerView rv = ((ChannelVideoFragment) f).mRecyclerView;
                for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
                    // A RadioView child shows that feed data has been bound; an empty or still
                    // loading list gives null.
                    if (rv.getChildAt(i) instanceof RadioView) {
                        return rv;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Depth-first in child order, adding each visible TextView's non-empty text; a view that is
     * not VISIBLE hides its whole subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lets the app run for ms, its main looper's clock going with the real one. */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Each step advances the main looper's clock 20 ms and runs what is due, then sleeps 20 ms
        // so replies from real threads can arrive; the do-while runs at least once.
        do {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
