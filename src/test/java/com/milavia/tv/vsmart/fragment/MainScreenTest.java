/*
 * Launches MainActivity in the app Robolectric configures, on a 360x640 dp xhdpi screen, against
 * the in-process backend, and drives it through the UI. launch pauses the Choreographer and builds
 * the activity. waitFor then advances the main looper in 20 ms steps between short real sleeps
 * until a condition holds, since network replies arrive from other threads. Helpers find the shown
 * feed fragment, pages by type, rows, popups and the backend's report paths. tearDown idles
 * pending runnables, takes the activity down if one was launched and stops the backend.
 */
package com.milavia.tv.vsmart.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PlayHistory;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.testutil.Backend;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.TestFSVPlusApp;
import com.milavia.tv.vsmart.activity.FSDump;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.SettingNubActivity;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.utils.Constant;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.widget.DownLoadView;
import com.milavia.tv.vsmart.widget.FeatureView;
import com.milavia.tv.vsmart.widget.FunLoadHint;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it starts (TestFSVPlusApp, MainActivity) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    /**
     * Set by launch and left null in tests that never launch, which tearDown and playFirstRow
     * check.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        // a debounced click is enabled again by a posted runnable
        shadowOf(getMainLooper()).idle();
        if (controller != null) {
            // Only when a test launched; pause, stop and destroy follow lifecycle order.
            controller.pause().stop().destroy();
        }
        Backend.stop();
    }

    @Test
    public void feedShowsServedRowsAfterRetryOnErrorPage() {
        // Starting and at once stopping leaves the proxy properties cleared, so the app's first
        // requests fail and the loading view shows its retry.
        Backend.start().stop();
        launch();
        VPlusLoadingView loading = (VPlusLoadingView) activity.findViewById(R.id.main_loading);
        waitFor("error page", () -> loading.mErrorRetry.isShown());
        // Restarted before the retry click so the retried request succeeds.
        Backend.start();
        loading.mErrorRetry.performClick();
        ChannelVideoFragment feed = waitForFeed();
        assertEquals(Arrays.asList("清晨的城市延时摄影", "三分钟学会手冲咖啡"), shownTitles(feed.mRecyclerView).subList(0, 2));
        assertEquals(Arrays.asList("热门", "搞笑", "音乐", "影视"), texts(activity.findViewById(R.id.main_tabs)));
        // the start was reported when the first request failed; the retry reports nothing more
        assertFalse(reportPaths().contains("/bootstrap"));
    }

    @Test
    public void startIsReportedOnceWhenTheThemesCome() {
        Backend.start();
        launch();
        waitForFeed();
        waitFor("start report", () -> reportPaths().contains("/bootstrap"));
        // The report list and reportPaths share indexes, so the index of /bootstrap picks out its
        // full record.
        Map<String, String> start = Backend.server().getReports().get(reportPaths().indexOf("/bootstrap"));
        assertEquals(Arrays.asList("1", "1", "1"), Arrays.asList(start.get("btype"), start.get("isui"), start.get("ok")));
        assertTrue(Long.parseLong(start.get("btime")) >= 0);
        // Counts the /bootstrap entries to make sure there is exactly one.
        assertEquals(1, reportPaths().stream().filter("/bootstrap"::equals).count());
    }

    @Test
    public void settingsNoInterestRemovesRowAndReportShowsToast() {
        Backend.start();
        launch();
        ChannelVideoFragment feed = waitForFeed();
        // No interest removes the entity from the data list at once; the row leaves the screen
        // only after layout, hence the wait.
        VMISVideoInfo first = noInterestInFirstRow(feed);
        assertFalse(feed.mVideoInfoList.contains(first));
        waitFor("row gone", () -> !shownTitles(feed.mRecyclerView).contains(first.getTitle()));
        // The report item in the popup of the new first row produces the reported toast.
        firstRow(feed).findViewById(R.id.radio_setting).performClick();
        popup().getContentView().findViewById(R.id.report).performClick();
        assertEquals(activity.getString(R.string.reported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullDownPutsNewItemOnTopWithHintAndEndLoadsNextPage() {
        Backend.start();
        launch();
        ChannelVideoFragment feed = waitForFeed();
        // the removed item is new again on the first page
        VMISVideoInfo removed = noInterestInFirstRow(feed);
        // the end loads the next page; scrolled before the pull-down, which leaves too few rows to scroll
        feed.mRecyclerView.smoothScrollToPosition(feed.mCommonAdapter.getItemCount() - 1);
        waitFor("next page", () -> titles(feed.mVideoInfoList).contains("街头篮球高光集锦"));
        List<VMISVideoInfo> rows = new ArrayList<>(feed.mVideoInfoList);
        // Snapshot of the loaded rows without the loading-more placeholder, checked against the
        // feed and history after the refresh.
        rows.removeIf(item -> VMISVideoInfo.Template.LOADING_MORE.name.equals(item.getTemplate()));
        // with no header scroll: its scroller posts itself until the clock moves, and a paused idle never moves it
        feed.mPtrLayout.autoRefresh(true, 0);
        // The refresh puts an update-hint row first, titled with the number of new items, 1, and
        // the removed item second.
        waitFor("update hint", () -> VMISVideoInfo.Template.UPDATE.name.equals(feed.mVideoInfoList.get(0).getTemplate()));
        assertEquals(String.format(activity.getString(R.string.data_updata_hint), "1"), feed.mVideoInfoList.get(0).getTitle());
        assertEquals(removed.getTitle(), feed.mVideoInfoList.get(1).getTitle());
        // two seconds on the hint's row goes; the header row above it stays
        feed.mRecyclerView.scrollToPosition(0);
        // Scrolled back so the header row is laid out before its view is captured.
        waitFor("header row", () -> feed.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        View header = feed.mRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        waitFor("hint row gone", () -> child(feed.mRecyclerView, FunLoadHint.class) == null);
        // The same view object still holds position 0 after the hint row goes, so the header was
        // neither rebound nor replaced.
        assertSame(header, feed.mRecyclerView.findViewHolderForAdapterPosition(0).itemView);

        waitFor("history icon", () -> feed.mWatchHistoryView.isShown());
        // every row is in the feed or in history, never in both (the row itself: merged text links are all equal)
        for (VMISVideoInfo row : rows) {
            // Identity checks with ==; the != works as exclusive or, so exactly one of the two
            // lists holds each row.
            assertTrue(row.getTitle(), feed.mVideoInfoList.stream().anyMatch(r -> r == row) != feed.mHistoryVideoList.stream().anyMatch(r -> r == row));
        }
        // Copied before the click, then compared with equals to the history page's list.
        List<VMISVideoInfo> watched = new ArrayList<>(feed.mHistoryVideoList);
        feed.mWatchHistoryView.performClick();
        HistoryListFragment history = waitForPage(HistoryListFragment.class);
        waitFor("watched items", () -> history.mVideoInfoList.equals(watched));
        // Back closes the history page and returns to the feed.
        activity.onBackPressed();
        waitFor("history closed", () -> !history.isAdded());
    }

    @Test
    public void topicCardOpensTopicPageAndTitleBarClosesIt() {
        Backend.start();
        launch();
        ChannelVideoFragment feed = waitForFeed();
        // The topic card sits near the end of the feed.
        feed.mRecyclerView.scrollToPosition(feed.mCommonAdapter.getItemCount() - 1);
        waitFor("topic card", () -> child(feed.mRecyclerView, FeatureView.class) != null);
        child(feed.mRecyclerView, FeatureView.class).performClick();
        TopicListFragment topic = waitForPage(TopicListFragment.class);
        waitFor("topic videos", () -> shownTitles(topic.mRecyclerView).containsAll(Arrays.asList("猫咪第一次见到雪", "柯基跑步比赛")));
        assertEquals("萌宠合集", topic.mTitle.getText().toString());
        waitFor("title bar", () -> topic.topLayout.isShown());
        topic.topLayout.performClick();
        waitFor("topic closed", () -> !topic.isAdded());
    }

    @Test
    public void topicPageWithoutItsVideoClosesAndOneClosedAtOnceLeavesNothingToRun() {
        Backend.start();
        launch();
        ChannelVideoFragment feed = waitForFeed();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constant.PAGE_TYPE, CommonFragment.PageType.TOPIC_LIST);
        // A topic page opened with only its page type and no video shows the parameter error toast
        // and is not left added.
        activity.showFragment(bundle);
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertFalse(fragments().stream().anyMatch(f -> f instanceof TopicListFragment && f.isAdded()));

        // closed before its opening animation starts
        feed.mRecyclerView.scrollToPosition(feed.mCommonAdapter.getItemCount() - 1);
        waitFor("topic card", () -> child(feed.mRecyclerView, FeatureView.class) != null);
        child(feed.mRecyclerView, FeatureView.class).performClick();
        TopicListFragment topic = waitForPage(TopicListFragment.class);
        // Back is pressed as soon as the page resumes; 500 ms of idle must leave it removed, with
        // nothing failing from its queued work.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(topic.isAdded());
    }

    @Test
    public void videoPlaysInFloatingPlayerWritesHistoryFullScreenTakesFavouriteAndDefinition() {
        FSPlayView player = playFirstRow();
        RadioView row = firstRow(shownFeed());
        assertTrue(activity.findViewById(R.id.main_flying_layer).isShown());

        // Pausing the activity writes the history, and the first entry names the played row's
        // title; resume then continues playback.
        controller.pause();
        List<PlayHistory> played = FSDB.instance().getPlayHistoryAPI().getAllPlayHistory(true);
        assertEquals(row.getEntity().getTitle(), played.get(0).getFileName());
        controller.resume();

        // Expanding requests sensor landscape and hides the main top bar; going back below
        // restores portrait and the bar.
        player.findViewById(R.id.small_page_expand_btn).performClick();
        waitFor("full screen", () -> player.getCurMode() == BaseViewControl.ScreenMode.FULL);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(activity.findViewById(R.id.main_top_bar).isShown());

        player.findViewById(R.id.favorite).performClick();
        // The like in the player reaches the feed row: its praise button becomes checked.
        waitFor("row praised", () -> ((RadioButton) row.findViewById(R.id.radio_good_pic)).isChecked());
        assertTrue(row.getEntity().isPraised());

        player.findViewById(R.id.player_fs_definition_btn).performClick();
        ListView definitions = (ListView) popup().getContentView();
        FSResolution chosen = (FSResolution) definitions.getAdapter().getItem(1);
        // The current ih is kept so the replay on the new definition can be detected by a changed
        // ih and a position above 0.
        String stream = player.getmPlayData().videoParam.getIh();
        definitions.performItemClick(null, 1, 1);
        waitFor("replayed", () -> !stream.equals(player.getmPlayData().videoParam.getIh()) && player.getCurrentPosition() > 0);
        // The chosen definition's code is saved as the default definition preference.
        assertEquals(chosen.code, FSPreference.instance().getString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION));

        player.findViewById(R.id.fp_player_goback).performClick();
        waitFor("small screen", () -> player.getCurMode() == BaseViewControl.ScreenMode.SMALL);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.findViewById(R.id.main_top_bar).isShown());
    }

    @Test
    public void replayFromTheDoneViewPlaysTheVideoAgainFromItsStart() {
        FSPlayView player = playFirstRow();
        // Advancing by the whole media duration ends playback, so the done layout appears.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TestFSVPlusApp.MEDIA_DURATION_MS));
        waitFor("done view", () -> player.findViewById(R.id.player_done_layout).isShown());
        player.findViewById(R.id.player_done_replay_btn).performClick();
        // A position below half the duration shows the replay started from the beginning, not from
        // where it ended.
        waitFor("played again", () -> player.getCurrentPosition() > 0 && player.getCurrentPosition() < TestFSVPlusApp.MEDIA_DURATION_MS / 2);
        assertFalse(player.findViewById(R.id.player_done_layout).isShown());
    }

    @Test
    public void everyShareFromTheSamePlayerStartsTheChooser() {
        FSPlayView player = playFirstRow();
        for (int i = 0; i < 2; i++) {
            player.findViewById(R.id.player_show_more).performClick();
            // Opens the share item, then clicks the first target in the share popup's first row.
            popup().getContentView().findViewById(R.id.show_more_share).performClick();
            ((ViewGroup) ((ViewGroup) popup().getContentView()).getChildAt(0)).getChildAt(0).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // A null chooser becomes a message naming the round, so a failure shows which share
            // started nothing.
            assertEquals(Intent.ACTION_CHOOSER, chooser == null ? "share " + i + " started nothing" : chooser.getAction());
        }
    }

    @Test
    public void volumeKeysGoToTheShownPlayer() {
        Backend.start();
        launch();
        waitForFeed();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // no player shown: the key is not the player's
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        playFirstRow();
        // Dispatched through the activity, each key moves the music stream volume by exactly one
        // step, up and then back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void fullScreenHidesTheCentrePlayButton() {
        FSPlayView player = playFirstRow();
        View centre = player.findViewById(R.id.player_center_layout);
        // a tap on the picture shows the bars and the centre button with them
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point make a tap.
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        waitFor("bars", () -> centre.isShown());
        player.findViewById(R.id.small_page_expand_btn).performClick();
        waitFor("full screen", () -> player.getCurMode() == BaseViewControl.ScreenMode.FULL);
        // The centre button shown with the bars in small mode is hidden once the player is full
        // screen.
        assertFalse(centre.isShown());
    }

    @Test
    public void floatingPlayerSlidPastAThirdOfItsWidthStopsWithHistoryKept() {
        FSPlayView player = floatingPlayer();
        String title = player.getmPlayData().info.getTitle();
        View layer = activity.findViewById(R.id.main_flying_layer);
        // Half the width is past a third of it, so the player is dismissed and the layer hidden,
        // with history kept under its title.
        slide(layer, player, player.getWidth() / 2f);
        assertFalse(layer.isShown());
        assertEquals(title, FSDB.instance().getPlayHistoryAPI().getAllPlayHistory(true).get(0).getFileName());
    }

    @Test
    public void shortSlideTakesFloatingPlayerBackPlayingAndReattachedOneDoesNotSlide() {
        FSPlayView player = floatingPlayer();
        View layer = activity.findViewById(R.id.main_flying_layer);
        float rest = player.getX();
        // At a sixth of the width the player follows the finger while it is down, its x growing by
        // exactly width/6, and after release it returns to its resting x.
        assertEquals(rest + player.getWidth() / 6f, slide(layer, player, player.getWidth() / 6f), 0);
        waitFor("back in the corner", () -> player.getX() == rest);
        int at = player.getCurrentPosition();
        // The position must keep rising, so the short slide did not stop playback.
        waitFor("still playing", () -> player.getCurrentPosition() > at);

        // Reattached to the list, the player is SMALL, and a half-width slide no longer hides the
        // layer.
        FlyingViewScheduler.getInstance().setViewToAttachView();
        assertEquals(BaseViewControl.ScreenMode.SMALL, player.getCurMode());
        slide(layer, player, player.getWidth() / 2f);
        assertTrue(layer.isShown());
    }

    @Test
    public void downloadTabListsFinishedDownloadAfterSettingsAndPlaysIt() {
        Backend.start();
        launch();
        waitForFeed();
        activity.findViewById(R.id.navi_bar_download).performClick();
        DownLoadFragment download = waitForPage(DownLoadFragment.class);
        // With downloads off, the loading view shows its option button, which starts
        // SettingNubActivity.
        waitFor("downloads off", () -> download.mLoaddingView.mOption.isShown());
        download.mLoaddingView.mOption.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingNubActivity.class.getName(), settings.getComponent().getClassName());
        // The started intent is built into a real activity so its options can be clicked.
        SettingNubActivity nub = Robolectric.buildActivity(SettingNubActivity.class, settings).setup().get();
        // Choosing option 1 leads to a finished download row with a visible play button.
        nub.findViewById(R.id.setting_nub_1).performClick();
        waitFor("finished download", () -> {
            DownLoadView row = child(download.mRecyclerView, DownLoadView.class);
            return row != null && row.findViewById(R.id.download_play).isShown();
        });
        nub.findViewById(R.id.setting_nub_0).performClick();
        // Playing from the download list marks the player's data as isDownload.
        child(download.mRecyclerView, DownLoadView.class).findViewById(R.id.download_play).performClick();
        FSPlayView player = (FSPlayView) activity.findViewById(R.id.main_play_view);
        waitFor("playing the file", () -> player.getCurrentPosition() > 0);
        assertTrue(player.getmPlayData().isDownload);
        // the download controller outlives this app in the JVM
        AutoDownloadCtl.getInstance().deleteAllVideo();
        // Waits until the list is empty so later tests start with no downloads.
        waitFor("downloads deleted", () -> AutoDownloadCtl.getInstance().getVMISVideoPregressInfos().isEmpty());
    }

    @Test
    public void emptyDownloadListOnWifiOffersRetryAndAClosedTabIsToldNothingMore() {
        // downloads on, but the list of videos to download cannot come
        Backend.start().stop();
        launch();
        // Turned on after launch; the finally block sets it back to 0, since the controller lives
        // on across tests.
        AutoDownloadCtl.getInstance().setMAX_DOWNLOADED_SIZE(1);
        try {
            activity.findViewById(R.id.navi_bar_download).performClick();
            DownLoadFragment download = waitForPage(DownLoadFragment.class);
            waitFor("no data", () -> download.mLoaddingView.mErrorRetry.isShown());
            // One more second of looper time checks that the retry view stays shown.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertTrue(download.mLoaddingView.mErrorRetry.isShown());

            // the app closed and opened again: only the new download tab is told
            controller.pause().stop().destroy();
            // Hidden by hand, so any later notice to the closed tab would show it again and fail
            // the GONE check.
            download.mLoaddingView.setVisibility(View.GONE);
            launch();
            activity.findViewById(R.id.navi_bar_download).performClick();
            waitForPage(DownLoadFragment.class);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(View.GONE, download.mLoaddingView.getVisibility());
        } finally {
            AutoDownloadCtl.getInstance().setMAX_DOWNLOADED_SIZE(0);
        }
    }

    @Test
    public void dumpKeepsUncaughtExceptionAndUploadHandsItToTheServer() throws Exception {
        Backend.start();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");
        // The exception is left uncaught on a new thread; the test expects exactly one file in
        // files/crash afterwards.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        crash.join();
        assertEquals(1, dir.list().length);
        // Uploading sends the file to the server's /dump path and empties the directory.
        FSDump.getInstance().upload();
        waitFor("dump uploaded", () -> dir.list().length == 0 && reportPaths().contains("/dump"));
        FSDump.getInstance().destroy();
    }

    private static List<String> reportPaths() {
        List<String> paths = new ArrayList<>();
        for (Map<String, String> report : Backend.server().getReports()) {
            paths.add(report.get("path"));
        }
        return paths;
    }

    /** Starts the app on the stand-in and plays the feed's first row. */
    private FSPlayView playFirstRow() {
        // Reuses an app already launched, as volumeKeysGoToTheShownPlayer does; otherwise starts
        // the backend and launches.
        if (controller == null) {
            Backend.start();
            launch();
        }
        // Clicking the row's picture starts playback in main_play_view, and the wait lasts until
        // the position moves past 0.
        firstRow(waitForFeed()).findViewById(R.id.radio_pic).performClick();
        FSPlayView player = (FSPlayView) activity.findViewById(R.id.main_play_view);
        waitFor("playing", () -> player.getCurrentPosition() > 0);
        return player;
    }

    private void launch() {
        // With the Choreographer paused, frames run only as looper time advances, which waitFor
        // drives.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private ChannelVideoFragment waitForFeed() {
        waitFor("feed rows", () -> shownFeed() != null && !shownTitles(shownFeed().mRecyclerView).isEmpty());
        return shownFeed();
    }

    private ChannelVideoFragment shownFeed() {
        for (Fragment f : fragments()) {
            // The feed counted as shown is a ChannelVideoFragment that is both visible to the user
            // and resumed.
            if (f instanceof ChannelVideoFragment && f.getUserVisibleHint() && f.isResumed()) {
                return (ChannelVideoFragment) f;
            }
        }
        return null;
    }

    private <T extends Fragment> T waitForPage(Class<T> type) {
        List<Fragment> found = new ArrayList<>();
        // The lambda fills found, so the matching fragment is still at hand after the wait; only
        // the first match is returned.
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : fragments()) {
                if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                    found.add(f);
                }
            }
            return !found.isEmpty();
        });
        return type.cast(found.get(0));
    }

    private List<Fragment> fragments() {
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        // A null fragment list becomes an empty one, so callers can loop without checks.
        return all == null ? new ArrayList<Fragment>() : all;
    }

    private VMISVideoInfo noInterestInFirstRow(ChannelVideoFragment feed) {
        RadioView row = firstRow(feed);
        row.findViewById(R.id.radio_setting).performClick();
        popup().getContentView().findViewById(R.id.no_interest).performClick();
        return row.getEntity();
    }

    /** Plays the first row's video and sends the player to the corner, as a pull-down refresh of its list does. */
    private FSPlayView floatingPlayer() {
        FSPlayView player = playFirstRow();
        // Sends the player to the corner and waits until its right edge sits
        // floating_player_margin_right from the layer's right edge.
        FlyingViewScheduler.getInstance().setViewToFloatViewClearAttach();
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.floating_player_margin_right);
        waitFor("in the corner", () -> player.getX() + player.getWidth() + margin == activity.findViewById(R.id.main_flying_layer).getWidth());
        return player;
    }

    /** Drags from the player's middle dx sideways on its layer and lets go; returns the player's x before letting go. */
    private static float slide(View layer, View player, float dx) {
        float x = player.getX() + player.getWidth() / 2f;
        float y = player.getY() + player.getHeight() / 2f;
        // Events go to the layer, not to the player, starting from the player's centre.
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        // Read between MOVE and UP to capture where the drag placed the player before release.
        float moved = player.getX();
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y, 0));
        return moved;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static RadioView firstRow(CommonFragment page) {
        return child(page.mRecyclerView, RadioView.class);
    }

    private static <T extends View> T child(RecyclerView rv, Class<T> type) {
        // Returns the first laid-out child of that type, or null; this is not necessarily adapter
        // position 0.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (type.isInstance(rv.getChildAt(i))) {
                return type.cast(rv.getChildAt(i));
            }
        }
        return null;
    }

    private static List<String> shownTitles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i) instanceof RadioView) {
                titles.add(((RadioView) rv.getChildAt(i)).getEntity().getTitle());
            }
        }
        return titles;
    }

    private static List<String> titles(List<VMISVideoInfo> items) {
        List<String> titles = new ArrayList<>();
        for (VMISVideoInfo item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static List<String> texts(View group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            texts.add(((TextView) ((ViewGroup) group).getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Runs the app (its main looper's clock going with the real one) until the condition holds. */
    private static void waitFor(String what, BooleanSupplier condition) {
        // Fails after 20 s of real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round moves looper time by 20 ms, then sleeps 10 ms so other threads can
            // deliver their results.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
