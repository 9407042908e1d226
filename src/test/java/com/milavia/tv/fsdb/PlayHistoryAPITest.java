/*
 * These tests run PlayHistoryAPI against a Robolectric database. They check that a second add for
 * the same info hash and file name updates the one row. They check that listings follow creation
 * time in either direction and that an update moves a row to the top. They also check that
 * updating a missing row fails without inserting, and that delete matches the hash and name pair.
 */
package com.milavia.tv.fsdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milavia.tv.fsdb.API.PlayHistoryAPI;
import com.milavia.tv.fsdb.entity.PlayHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayHistoryAPITest {

    private PlayHistoryAPI api;

    @Before
    public void setUp() {
        api = reopen();
    }

    /** A new session on the same file, so rows are read from the database, not the session cache. */
    private static PlayHistoryAPI reopen() {
        FSDB.instance().init(RuntimeEnvironment.getApplication());
        return FSDB.instance().getPlayHistoryAPI();
    }

    /**
     * Builds an unsaved PlayHistory with a fixed media time of 5000; the tests vary url, position
     * and state to tell versions apart.
     */
    private static PlayHistory history(String ih, String name, int pos, String url, int state)
            throws InterruptedException {
        Thread.sleep(5); // distinct creation times
        PlayHistory h = new PlayHistory();
        h.setInfoHash(ih);
        h.setFileName(name);
        h.setPlayPos(pos);
        h.setMediaTime(5000);
        h.setUrl(url);
        h.setState(state);
        return h;
    }

    private static String names(List<PlayHistory> list) {
        StringBuilder sb = new StringBuilder();
        // Joins the file names in list order with single spaces and trims the result, so an
        // ordering can be compared as one string such as "b.mp4 a.mp4".
        for (PlayHistory h : list) sb.append(h.getFileName()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void secondAddForSameEntryUpdatesIt() throws Exception {
        assertTrue(api.addPlayHistory(history("ih1", "a.mp4", 100, "http://u/1", 0)));
        PlayHistory again = history("ih1", "a.mp4", 900, "http://u/2", 2);
        again.setSubtitle("a.srt");
        assertTrue(api.addPlayHistory(again));

        // The second add carried position 900, url u/2, a subtitle and state 2, and all four
        // replace the first values. Media time stays 5000 because both objects set it.
        List<PlayHistory> all = reopen().getAllPlayHistory(true);
        assertEquals(1, all.size());
        PlayHistory h = all.get(0);
        assertEquals(900, h.getPlayPos());
        assertEquals("http://u/2", h.getUrl());
        assertEquals("a.srt", h.getSubtitle());
        assertEquals(2, h.getState());
        assertEquals(5000, h.getMediaTime());
    }

    @Test
    public void listsByCreateTimeAndUpdateMovesEntryToTop() throws Exception {
        api.addPlayHistory(history("ih1", "a.mp4", 1, "u", 0));
        api.addPlayHistory(history("ih2", "b.mp4", 1, "u", 0));
        // true lists newest first and false oldest first; b.mp4 was created after a.mp4.
        assertEquals("b.mp4 a.mp4", names(api.getAllPlayHistory(true)));
        assertEquals("a.mp4 b.mp4", names(api.getAllPlayHistory(false)));

        // The sleep makes the update's time later than b.mp4's, so the updated a.mp4 sorts above
        // it.
        Thread.sleep(5);
        assertTrue(api.updatePlayHistory("ih1", "a.mp4", 50, "u", null, 1));
        assertEquals("a.mp4 b.mp4", names(api.getAllPlayHistory(true)));
    }

    @Test
    public void updateOfMissingRowReturnsFalseAndInsertsNothing() {
        assertFalse(api.updatePlayHistory("none", "x.mp4", 1, "u", null, 0));
        assertTrue(api.getAllPlayHistory(true).isEmpty());
    }

    @Test
    public void deleteRemovesOnlyTheMatchingRow() throws Exception {
        api.addPlayHistory(history("ih1", "a.mp4", 1, "u", 0));
        // Same info hash but a different file name gives two rows, so a row is keyed by the pair
        // and deleting a.mp4 leaves b.mp4.
        api.addPlayHistory(history("ih1", "b.mp4", 1, "u", 0));
        api.deletePlayHistory("ih1", "a.mp4");

        assertEquals("b.mp4", names(api.getAllPlayHistory(true)));
        assertEquals(null, api.getPlayHistory("ih1", "a.mp4"));
    }
}
