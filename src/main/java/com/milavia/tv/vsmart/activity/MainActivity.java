/*
 * Hosts the home screen. It requests the theme list with a count of 20, turns each theme into a
 * clickable tab paired with a ViewPager page, and uses the bottom navigation to switch between
 * those tabs and a single download page. Topic and history pages are stacked over the tabs in
 * mPages, and back removes them newest first before doing anything else. The player in the flying
 * layer is placed by FlyingViewScheduler and driven by local broadcasts that switch it between
 * full screen, its row and the corner, replay it, change its definition or mark its item praised.
 * Everything registered in onCreate is released in onDestroy.
 */
package com.milavia.tv.vsmart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISThemeListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.adapter.MainTabFragmentAdapter;
import com.milavia.tv.vsmart.flyingview.FlyingViewScheduler;
import com.milavia.tv.vsmart.flyingview.FlyingViewSlideToDismiss;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.play.FSStreamer;
import com.milavia.tv.vsmart.play.PlayParam;
import com.milavia.tv.vsmart.utils.Constant;
import com.milavia.tv.vsmart.utils.FSMediaScreen;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.funshion.share.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The launcher: theme tabs over a ViewPager of channel feeds, a download tab, pages (topic,
 * history) shown over the tabs, and the floating player shared by every list.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, VPlusLoadingView.ILoadingListener {

    /**
     * Tag of the single download fragment; createFragment finds it by this tag, so it is added
     * once and afterwards only shown or hidden.
     */
    private static final String TAG_DOWNLOAD = "download";
    /**
     * Count sent with the theme-list request, passed as a string.
     */
    private static final String THEME_NUM = "20";

    private View mTopBar;
    private View mBottomBar;
    private View mTabScroll;
    private LinearLayout mTabs;
    private TextView mTitle;
    private ViewPager mViewPager;
    private View mPageContainer;
    private VPlusLoadingView mLoadingView;
    private FlyingViewSlideToDismiss mFlyingLayer;
    private FSPlayView mPlayView;
    private MainTabFragmentAdapter mTabAdapter;
    /**
     * Overlay pages, oldest first; back and removeFragment take the newest from the end.
     */
    private final List<Fragment> mPages = new ArrayList<>();
    /**
     * Bottom-bar selection; selectNavi treats any value other than R.id.navi_bar_download as home.
     */
    private int mCurrentNavi = R.id.navi_bar_home;
    /**
     * Starts true to match the bars' untranslated layout; showBars animates only when this value
     * changes.
     */
    private boolean mBarsShown = true;
    /**
     * Makes toFullScreen and toSmallScreen no-ops when the player is already in that state, so
     * repeated broadcasts do nothing.
     */
    private boolean mIsFullScreen;
    /**
     * Makes reportStart send only once, even when retry requests the theme list again.
     */
    private boolean mStartReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Screen sizes are read before any player layout that depends on them.
        FSMediaScreen.initScreenSize(this);
        FSMediaScreen.initFullScreenWidth(this);

        mTopBar = findViewById(R.id.main_top_bar);
        mBottomBar = findViewById(R.id.main_bottom_bar);
        mTabScroll = findViewById(R.id.main_tab_scroll);
        mTabs = (LinearLayout) findViewById(R.id.main_tabs);
        mTitle = (TextView) findViewById(R.id.main_title);
        mViewPager = (ViewPager) findViewById(R.id.main_view_pager);
        mPageContainer = findViewById(R.id.main_page_container);
        mLoadingView = (VPlusLoadingView) findViewById(R.id.main_loading);
        mFlyingLayer = (FlyingViewSlideToDismiss) findViewById(R.id.main_flying_layer);
        mPlayView = (FSPlayView) findViewById(R.id.main_play_view);
        findViewById(R.id.navi_bar_home).setOnClickListener(this);
        findViewById(R.id.navi_bar_download).setOnClickListener(this);

        // Starts with no themes; loadThemes fills it through reload and then builds the tab strip
        // to match.
        mTabAdapter = new MainTabFragmentAdapter(getSupportFragmentManager(), new ArrayList<VMISThemeEntity>(), this);
        mViewPager.setAdapter(mTabAdapter);
        // Both swipes and tab clicks arrive here. The listener keeps the tab highlight in step,
        // brings the bars back, and sends a showing player to the corner, because its row belonged
        // to the page that was left.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                showBars(true);
                if (mFlyingLayer.getVisibility() == View.VISIBLE) {
                    FlyingViewScheduler.getInstance().setViewToFloatView();
                }
            }
        });

        // Initialised before setBorderOffsets below, which writes into the same scheduler.
        FlyingViewScheduler.getInstance().init(this, mFlyingLayer, mPlayView, mFlyingLayer, null);
        EventBus.getDefault().register(this);
        // The bars start shown, so the player's border offsets start at the bar heights.
        setBorderOffsets(true);
        LocalBroadcastManager.getInstance(this).registerReceiver(mPlayerReceiver, new IntentFilter(Constant.EVENT_NOTIFY));
        mLoadingView.setLoadingListener(this);
        // Applies the home selection and visibility before the first load.
        selectNavi();
        loadThemes();
    }

    private void loadThemes() {
        // On a retry, the loading state shows again before the new request goes out.
        mLoadingView.show(VPlusLoadingView.Type.LOADING);
        VMIS.instance().getThemesList(THEME_NUM, new FSSubscriber<VMISThemeListEntity>() {
            @Override
            public void onSuccess(VMISThemeListEntity entity) {
                // Reported before the empty check, so an empty theme list still counts as a
                // successful start.
                reportStart(true);
                List<VMISThemeEntity> themes = entity.getThemes();
                if (themes.isEmpty()) {
                    mLoadingView.show(VPlusLoadingView.Type.ERROR_NO_DATA);
                    return;
                }
                mLoadingView.show(VPlusLoadingView.Type.GONE);
                mTabAdapter.reload(themes);
                buildTabs();
            }

            @Override
            public void onFailed(Throwable e) {
                reportStart(false);
                // Error code 1 shows the no-data view; every other failure shows the no-network
                // view, and the loading view's retry callback calls loadThemes again.
                mLoadingView.show(DataUtil.getErrorCode(e) == 1 ? VPlusLoadingView.Type.ERROR_NO_DATA : VPlusLoadingView.Type.ERROR_NO_NET);
            }
        });
    }

    /**
     * The app's start, reported once, when the first theme-list request ends: a start by the user
     * from the launcher, with its screen.
     */
    private void reportStart(boolean ok) {
        if (mStartReported) {
            return;
        }
        mStartReported = true;
        // The elapsed value is the current time minus STAT.mStartTime in milliseconds; for
        // example, a start 1500 ms ago sends "1500". The result is sent as "1" or "0".
        STAT.instance().reportBootstrap("1", "1", String.valueOf(System.currentTimeMillis() - STAT.mStartTime), ok ? "1" : "0", this);
    }

    private void buildTabs() {
        // Clears the old strip, so a reload replaces the tabs instead of appending duplicates.
        mTabs.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mTabAdapter.getCount(); i++) {
            TextView tab = (TextView) inflater.inflate(R.layout.main_tab_item, mTabs, false);
            tab.setText(mTabAdapter.getPageTitle(i));
            // Each tab keeps its own index; for example, the third tab's click calls
            // setCurrentItem(2).
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab);
        }
        // No page change happens here, so onPageSelected won't set the highlight; it is set
        // directly.
        selectTab(mViewPager.getCurrentItem());
    }

    /**
     * Selects exactly one tab when position is in range; a position outside the range clears them
     * all.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Null before any theme has loaded; callers compare the result with TextUtils.equals or pass
     * it on as is.
     */
    private String getCurrentChannelId() {
        return mTabAdapter.getCount() > 0 ? mTabAdapter.getChannel(mViewPager.getCurrentItem()).getId() : null;
    }

    @Override
    public void retry() {
        loadThemes();
    }

    @Override
    public void option() {
        // The loading view's option action opens the download tab.
        createFragment(R.id.navi_bar_download);
    }

    @Override
    public void onClick(View v) {
        // Only the two bottom-bar items use this listener, so the id is one of the two navi ids.
        createFragment(v.getId());
    }

    /**
     * Switches the bottom bar's tab: R.id.navi_bar_download shows the download page (made once,
     * then shown again), R.id.navi_bar_home the theme tabs. Pages over the tabs are closed.
     */
    public void createFragment(int naviId) {
        FragmentManager fm = getSupportFragmentManager();
        // Looked up before the transaction, so its state decides whether it is added, shown or
        // hidden.
        Fragment download = fm.findFragmentByTag(TAG_DOWNLOAD);
        FragmentTransaction ft = fm.beginTransaction();
        // Overlay pages are removed in the same transaction as the tab change, and mPages is
        // emptied to match.
        for (Fragment page : mPages) {
            ft.remove(page);
        }
        mPages.clear();
        if (naviId == R.id.navi_bar_download) {
            if (download == null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Constant.PAGE_TYPE, CommonFragment.PageType.DOWNLOAD_LOST);
                ft.add(R.id.main_download_container, CommonFragment.newInstance(CommonFragment.PageType.DOWNLOAD_LOST, bundle), TAG_DOWNLOAD);
            } else if (download.isHidden()) {
                ft.show(download);
            }
        } else if (download != null && !download.isHidden()) {
            ft.hide(download);
        }
        // The state-loss-tolerant commit lets this run after onSaveInstanceState without throwing.
        ft.commitAllowingStateLoss();
        // Only a real tab change sends a showing player to the corner; tapping the current tab
        // leaves it where it is.
        if (mCurrentNavi != naviId && mFlyingLayer.getVisibility() == View.VISIBLE) {
            FlyingViewScheduler.getInstance().setViewToFloatView();
        }
        mCurrentNavi = naviId;
        selectNavi();
    }

    private void selectNavi() {
        // Every visibility is derived from mCurrentNavi. Home shows the tab strip and hides the
        // title and the download container; download does the reverse. The overlay container is
        // hidden because callers have just emptied mPages or none exist yet.
        boolean home = mCurrentNavi != R.id.navi_bar_download;
        findViewById(R.id.navi_bar_home).setSelected(home);
        findViewById(R.id.navi_bar_download).setSelected(!home);
        findViewById(R.id.main_download_container).setVisibility(home ? View.GONE : View.VISIBLE);
        mTabScroll.setVisibility(home ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(home ? View.GONE : View.VISIBLE);
        mPageContainer.setVisibility(View.GONE);
        showBars(true);
    }

    /**
     * Opens a topic or history page over the tabs; the bundle's page_type picks the page.
     */
    public void showFragment(Bundle bundle) {
        // Expects a CommonFragment.PageType under Constant.PAGE_TYPE; if the bundle lacks it, null
        // is passed to newInstance.
        Fragment page = CommonFragment.newInstance((CommonFragment.PageType) bundle.getSerializable(Constant.PAGE_TYPE), bundle);
        // Appended to the end, so back removes the newest page first.
        mPages.add(page);
        mPageContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().add(R.id.main_page_container, page).commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        mPages.remove(fragment);
        // The container hides only once the last overlay page is gone.
        if (mPages.isEmpty()) {
            mPageContainer.setVisibility(View.GONE);
        }
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * The list of the shown theme hides (SCROLL_HIDE) or shows (SCROLL_SHOW) the title and bottom
     * bars as it scrolls; other lists are ignored.
     */
    public void changeTitleAndBottom(String type, String channelId) {
        if (mCurrentNavi == R.id.navi_bar_home && TextUtils.equals(channelId, getCurrentChannelId())) {
            // Any type other than SCROLL_SHOW hides the bars.
            showBars(Constant.SCROLL_SHOW.equals(type));
        }
    }

    private void showBars(boolean show) {
        // Repeat calls are skipped, so a scroll that keeps reporting the same direction doesn't
        // restart the animation.
        if (mBarsShown == show) {
            return;
        }
        mBarsShown = show;
        // Each bar slides off screen by its own height, the top bar up and the bottom bar down; 0
        // brings it back.
        mTopBar.animate().translationY(show ? 0 : -mTopBar.getHeight());
        mBottomBar.animate().translationY(show ? 0 : mBottomBar.getHeight());
        // The offsets follow the bars, so the player's borders match what actually covers the
        // list.
        setBorderOffsets(show);
    }

    /**
     * The floating player leaves its row for the corner when the row passes under a shown bar.
     */
    private void setBorderOffsets(boolean barsShown) {
        // With the bars hidden, both offsets are 0 because nothing covers the list's top or bottom
        // edge.
        FlyingViewScheduler.getInstance().setTopBorderOffset(barsShown ? getResources().getDimensionPixelSize(R.dimen.navigation_tab_page_indicator_bar_height) : 0);
        FlyingViewScheduler.getInstance().setBottomBorderOffset(barsShown ? getResources().getDimensionPixelSize(R.dimen.main_bottom_bar_height) : 0);
    }

    private final BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The event name arrives as an extra; names not matched below are ignored.
            String event = intent.getStringExtra(Constant.EVENT_NAME);
            if (Constant.CHANGE_TO_FULL_SCREEN.equals(event)) {
                toFullScreen();
            } else if (Constant.CHANGE_TO_SMALL_SCREEN.equals(event)) {
                toSmallScreen();
            } else if (Constant.ON_MEDIA_PLAY_FINISHED.equals(event)) {
                onPlayFinished();
            } else if (Constant.MEDIA_DEFINITION_SWITCH_EVENT.equals(event)) {
                switchDefinition(intent.getBundleExtra(Constant.DEFINITION_SWITCH_BUNDLE));
            } else if (Constant.ALLOW_3G_PLAY_EVENT.equals(event)) {
                // Sent once 3G play is allowed; the streamer replays the current item.
                FSStreamer.getInstance().replay();
            } else if (Constant.FAVORATE_CHANGE_EVENT.equals(event)) {
                praisePlaying();
            }
        }
    };

    private void toFullScreen() {
        if (mIsFullScreen) {
            return;
        }
        mIsFullScreen = true;
        // Full screen means sensor landscape and no status bar, with both bars gone.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mTopBar.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);
        // Paused here and resumed in toSmallScreen; the two calls are kept paired by the
        // mIsFullScreen guard.
        FlyingViewScheduler.getInstance().pauseAttacher();
        ViewGroup.LayoutParams params = mPlayView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mPlayView.setLayoutParams(params);
        // Clears any scale and offset left over from the row or corner placement, so the view
        // fills the window from its origin.
        mPlayView.setScaleX(1f);
        mPlayView.setScaleY(1f);
        mPlayView.setX(0);
        mPlayView.setY(0);
        // The full-screen size is measured again after the window changes, then passed on as the
        // surface size.
        FSMediaScreen.initFullScreenWidth(this);
        mPlayView.setSurfaceViewSize(BaseViewControl.ScreenMode.FULL, FSMediaScreen.mFullScreenWidth, FSMediaScreen.mFullScreenHeight);
    }

    /**
     * Back from full screen to where the player was: its row, or the corner.
     */
    private void toSmallScreen() {
        if (!mIsFullScreen) {
            return;
        }
        mIsFullScreen = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        FlyingViewScheduler.getInstance().resumeAttacher();
        // LITTLE is the corner mode, so the player goes back to the corner; any other last mode
        // returns it to its row.
        if (mPlayView.getLastMode() == BaseViewControl.ScreenMode.LITTLE) {
            FlyingViewScheduler.getInstance().setViewToFloatView();
        } else {
            FlyingViewScheduler.getInstance().setViewToAttachView();
        }
    }

    /**
     * Finished (or closed) in the corner: the player goes away; in a row or full screen: the
     * done page shows there.
     */
    private void onPlayFinished() {
        // In the row case toSmallScreen returns at once, so the done page shows in place; from
        // full screen, the player first goes back to small.
        BaseViewControl.ScreenMode mode = mPlayView.getCurMode();
        if (mode == BaseViewControl.ScreenMode.LITTLE) {
            mPlayView.onDestroy();
            mFlyingLayer.setVisibility(View.GONE);
            return;
        }
        toSmallScreen();
        mPlayView.showPlayDone();
    }

    /**
     * Slid out of the corner: closed as by the floating player's close button, which keeps the
     * play history by pausing first.
     */
    @Subscribe
    public void onFlyingViewDismiss(FlyingViewScheduler.FlyingViewDismissEvent event) {
        // The pause comes before onPlayFinished, which destroys the player in corner mode.
        mPlayView.onPause();
        onPlayFinished();
    }

    /**
     * Plays the item again at the chosen definition from the position it had; the choice is kept
     * as the default definition.
     */
    private void switchDefinition(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Saved before the checks below, so the choice becomes the default even when nothing is
        // replayed.
        FSPreference.instance().putString(FSPreference.PrefID.PREF_PLAY_DEFAULT_DEFINITION, bundle.getString(Constant.DEFINITION_SELECT));
        PlayData playData = mPlayView.getmPlayData();
        // Missing play data and downloaded items are not requested again.
        if (playData == null || playData.info == null || playData.videoParam == null || playData.isDownload) {
            return;
        }
        // The replay resumes from the bundle's position, requested through FSStreamer with a fresh
        // PlayParam.
        playData.videoParam.setHistoryPosition(bundle.getInt(Constant.PLAY_POSITION));
        PlayParam param = new PlayParam(playData.info);
        // Items with the MEDIA template use requestMedia; every other template uses requestVideo.
        if (TextUtils.equals(playData.info.getTemplate(), VMISVideoInfo.Template.MEDIA.name)) {
            FSStreamer.getInstance().requestMedia(param);
        } else {
            FSStreamer.getInstance().requestVideo(param);
        }
    }

    private void praisePlaying() {
        PlayData playData = mPlayView.getmPlayData();
        if (playData == null || playData.info == null) {
            return;
        }
        // Marks the playing item as praised, then posts an EntityEvent on EventBus with the
        // current channel id. That id is null before themes load.
        playData.info.setPraised(true);
        CommonFragment.EntityEvent event = new CommonFragment.EntityEvent();
        event.channelId = getCurrentChannelId();
        event.entity = playData.info;
        event.type = CommonFragment.EntityEvent.PRAISE;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onBackPressed() {
        // Back unwinds in order: full screen first, then the newest overlay page, then the
        // download tab back to home, and only then the default finish.
        if (mIsFullScreen) {
            mPlayView.toSmallScreen();
        } else if (!mPages.isEmpty()) {
            removeFragment(mPages.get(mPages.size() - 1));
        } else if (mCurrentNavi != R.id.navi_bar_home) {
            createFragment(R.id.navi_bar_home);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * While the player shows, the volume keys are the player's.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, and volume keys while the player is hidden, get the default handling.
        if (mFlyingLayer.getVisibility() == View.VISIBLE) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mPlayView.increaceVolume();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mPlayView.reduceVolume();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPlayView.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player follows the activity's resume and pause.
        mPlayView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters what onCreate registered, then destroys the player and releases the
        // scheduler before the base teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlayerReceiver);
        EventBus.getDefault().unregister(this);
        mPlayView.onDestroy();
        FlyingViewScheduler.getInstance().relase();
        super.onDestroy();
    }
}
