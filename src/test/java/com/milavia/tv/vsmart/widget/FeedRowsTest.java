/*
 * Binds feed rows to items served by the in-process Backend and checks what the rows show and what
 * a tap hands to the listener. setUp initialises the common and network layers, starts the backend
 * and builds a plain activity. page() fetches one list page by idling the main looper until the
 * subscriber answers, and first() picks an item of a given template from it. Every click the rows
 * report is appended to clicks, which the tests read afterwards.
 */
package com.milavia.tv.vsmart.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.fscommon.FSCommon;
import com.milavia.tv.fscommon.appinfo.FSAppCanonialType;
import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fsnet.FSNet;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfoFactory;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.testutil.Backend;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The feed rows bound with items served by the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedRowsTest {

    private Activity activity;
    /**
     * Each entry is the view, the item and the action type, in the order the listener received
     * them. JUnit builds a new instance for each test, so every test starts with an empty list.
     */
    private final List<Object[]> clicks = new ArrayList<>();
    private final IClickListener listener = new IClickListener() {
        @Override
        public void onClick(View view, VMISVideoInfo entity, int type) {
            clicks.add(new Object[]{view, entity, type});
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // FSAppType goes first because the next line passes its type and name to FSCommon.
        FSAppType.init((short) 3, "aphone_v_life");
        FSCommon.instance().init(app, "1", FSAppType.getType(), FSAppType.getName(), FSAppCanonialType.APHONE);
        FSNet.instance().init(app, new File("target/fsnet-cache").getAbsolutePath(), FSAppInfo.instance(),
                "udid-test", "02:00:00:00:00:00");
        // Started before each test and stopped in tearDown, so every test gets its own backend.
        Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private List<VMISVideoInfo> page(String pg) throws InterruptedException {
        final List<VMISVideoInfo> videos = new ArrayList<>();
        // done is a one-element array so the anonymous subscriber can set it. A failure also sets
        // it and leaves videos empty, and first() then fails naming the missing template.
        final boolean[] done = new boolean[1];
        VMIS.instance().getVideoList(pg, "hot", "first", false, new FSSubscriber<VMISVideoDataList>() {
            @Override
            public void onSuccess(VMISVideoDataList entity) {
                videos.addAll(entity.getVideos());
                done[0] = true;
            }

            @Override
            public void onFailed(Throwable e) {
                done[0] = true;
            }
        });
        // Waits at most 250 rounds of 20 ms, about 5 s. Each round runs whatever is queued on the
        // main looper, so a callback posted there can run. On timeout the list is returned as
        // collected so far.
        for (int i = 0; i < 250 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return videos;
    }

    private static VMISVideoInfo first(List<VMISVideoInfo> list, VMISVideoInfo.Template template) {
        for (VMISVideoInfo v : list) {
            if (template.name.equals(v.getTemplate())) {
                return v;
            }
        }
        // Thrown rather than returning null, so a missing template fails the test with its name
        // instead of a later NullPointerException.
        throw new AssertionError("no " + template.name + " served");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowServedVideoTopicAndTextLinks() throws Exception {
        List<VMISVideoInfo> one = page("1");
        List<VMISVideoInfo> two = page("2");

        VMISVideoInfo video = first(one, VMISVideoInfo.Template.VIDEO);
        // the served counts are small: these take the count past the 10000 unit, the time past an hour
        video.setPlaynum("123456");
        video.setDuration("3661");
        RadioView radio = new RadioView(null, activity, listener);
        radio.setRadioData(video);
        assertEquals(video.getTitle(), text(radio, R.id.radio_title));
        // 123456 / 10000 = 12.3456, shown with one decimal as 12.3 in units of 万.
        assertEquals("播放:12.3万", text(radio, R.id.radio_count));
        // 3661 s is 1 h 1 min 1 s; the row is expected to show 01:01.
        assertEquals("01:01", text(radio, R.id.radio_time));
        // bound again with an empty count: the row shows none
        video.setPlaynum("");
        radio.setRadioData(video);
        assertEquals("", text(radio, R.id.radio_count));

        VMISVideoInfo topic = first(one, VMISVideoInfo.Template.TOPIC);
        FeatureView feature = new FeatureView(null, activity, listener);
        feature.setFeatureData(topic);
        assertEquals(topic.getTitle(), text(feature, R.id.feature_title));
        assertEquals(topic.getTopic_desc(), text(feature, R.id.feature_desc));

        List<VMISVideoInfo> links = new ArrayList<>();
        links.add(first(one, VMISVideoInfo.Template.TEXTLINK));
        // One text link from each page. getTextLinkInfo merges them into one item, and
        // TextLinkView lays out one line per entry of its topic list, so there are two children.
        links.add(first(two, VMISVideoInfo.Template.TEXTLINK));
        TextLinkView textLinks = new TextLinkView(activity, listener);
        textLinks.setTopicData(VMISVideoInfoFactory.getTextLinkInfo(links));
        assertEquals(2, textLinks.getChildCount());
        assertEquals(links.get(1).getTitle(), ((TextView) textLinks.getChildAt(1)).getText().toString());

        // a tap on a line hands on that line's own link, with the row's place on screen
        textLinks.getChildAt(1).performClick();
        // The listener gets the TextLinkView itself, not the tapped line, together with that
        // line's own link.
        assertSame(textLinks, clicks.get(0)[0]);
        assertSame(links.get(1), clicks.get(0)[1]);
        // textLinks is never attached to a window, so only the presence of the height tag is
        // checked.
        assertTrue(textLinks.getTag(R.id.view_h) instanceof Integer);
    }

    @Test
    public void refreshSpinnerTurnsOnPastItsTwoSecondTurn() {
        // frames follow the looper's clock
        ShadowChoreographer.setPaused(true);
        FunPtrHeader header = new FunPtrHeader(activity);
        View spinner = header.findViewById(R.id.fun_progressbar);
        header.onUIRefreshBegin(null);
        // 125 steps of 20 ms is 2500 ms, past the first two-second turn. One more step must still
        // change the rotation.
        for (int i = 0; i < 125; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        float rotation = spinner.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // A delta of 0 makes any difference in rotation count as a change.
        assertNotEquals(rotation, spinner.getRotation(), 0);
    }

    @Test
    public void topicCardClickReachesListenerWithItsPlace() {
        VMISVideoInfo topic = new VMISVideoInfo();
        topic.setTemplate(VMISVideoInfo.Template.TOPIC.name);
        topic.setTitle("专题");
        FeatureView feature = new FeatureView(null, activity, listener);
        // Nothing is tagged before a click.
        assertNull(feature.getTag(R.id.view_x));
        feature.setFeatureData(topic);
        // Attaching the view and idling the looper lays it out, so it has a size and a screen
        // location to compare against.
        activity.setContentView(feature);
        shadowOf(Looper.getMainLooper()).idle();

        feature.performClick();
        assertEquals(1, clicks.size());
        assertSame(feature, clicks.get(0)[0]);
        assertSame(topic, clicks.get(0)[1]);
        assertEquals(IClickListener.ITEM, clicks.get(0)[2]);
        int[] place = new int[2];
        feature.getLocationOnScreen(place);
        assertEquals(place[0], feature.getTag(R.id.view_x));
        assertEquals(place[1], feature.getTag(R.id.view_y));
        assertEquals(feature.getWidth(), feature.getTag(R.id.view_w));
        assertEquals(feature.getHeight(), feature.getTag(R.id.view_h));
        // Guards the height comparison above against both sides being zero.
        assertTrue(feature.getHeight() > 0);
    }
}
