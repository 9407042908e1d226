/*
 * Hosts a replaceable video player inside an inflated container and forwards playback, lifecycle,
 * size and UI calls to it. initPlayView builds a new FunPlayView, destroying any previous one and
 * carrying its mobile-network permission over, so it must run before the methods that call the
 * player without a null check. onGetMediaData hands media parameters to the player and starts it
 * at most once per player. The view also tracks the current and previous screen modes across size
 * changes, and steps the music stream volume itself through AudioManager.
 */
package com.milavia.tv.fsplayview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsplayview.bean.PlayData;
import com.milavia.tv.fsplayview.bean.VideoParam;
import com.milavia.tv.fsplayview.control.BaseViewControl;
import com.milavia.tv.fsplayview.tools.PlayReportKeeper;

public class FSPlayView extends FrameLayout {
    private static final String TAG = "FSPlayView";

    /**
     * Cast from the constructor context in init, so the view must be created with an Activity or
     * construction throws ClassCastException.
     */
    private Activity mContext;
    private FrameLayout mPlayerViewContainer;
    private FunPlayView mFunPlayView;
    private Handler mHandler = new Handler();
    private AudioManager mAudioManager;
    private boolean isStarted = false;
    /**
     * Set by setSurfaceViewSize; mLastMode keeps the mode that was current just before the latest
     * switch to FULL.
     */
    private BaseViewControl.ScreenMode mCurMode = BaseViewControl.ScreenMode.SMALL;
    private BaseViewControl.ScreenMode mLastMode ;
    /**
     * Last size passed to setSurfaceViewSize, stored even when no player exists yet.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Handed to each new player so the mobile-network choice survives initPlayView.
     */
    private boolean mIsAllowPlayInMobile = false;
    /**
     * Download flag of the most recent PlayData, read by the next initPlayView.
     */
    private boolean mIsDownload = false;

    public FSPlayView(Context context) {
        super(context);
        init(context);
    }

    public FSPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FSPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = (Activity) context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view, so the container lookup
        // below searches the inflated children.
        View view = inflater.inflate(R.layout.fs_play_view, this);
        mPlayerViewContainer = (FrameLayout) view.findViewById(R.id.playview_container);
    }

    public void play(String url, int msec) {
        if (mFunPlayView != null)
            mFunPlayView.play(url, msec);
    }

    /**
     * Needs initPlayView to have run first.
     */
    public boolean isMobile() {
        return mFunPlayView.isMobile();
    }

    /**
     * 设置视频播放信息
     *
     * @param playData 播放信息，播放信息一些回调、数据
     */
    public void initPlayView(PlayData playData, BasePlayView.OnGetP2PRateListener listener) {
        playData.playViewContainer = mPlayerViewContainer;
        //销毁旧实例
        if (mFunPlayView != null) {
            // mIsDownload still holds the previous PlayData's flag here, e.g. old player allowed
            // mobile but previous data was a download, so the new player gets false.
            mIsAllowPlayInMobile = mFunPlayView.getAllowPlayInMobile() && !mIsDownload;
            mFunPlayView.onDestroy();
            mFunPlayView = null;
        }
        mFunPlayView = new FunPlayView(mContext);
        // Lets startPlayMedia start the new player once.
        isStarted = false;
        mFunPlayView.setAllowPlayInMobile(mIsAllowPlayInMobile);
        // Defaults the root view to this FSPlayView when the caller gave none.
        if (playData.playRootView == null)
            playData.playRootView = this;
        mFunPlayView.initPlay(playData, listener);
        mIsDownload = playData.isDownload;
        // A new player always begins in SMALL mode with no pending FULL restore.
        mLastMode = BaseViewControl.ScreenMode.SMALL;
        mCurMode = BaseViewControl.ScreenMode.SMALL;
    }

    public void onGetMediaData(VideoParam playerParam) {
        // A second call updates the player's data but does not restart it, because isStarted is
        // already true.
        mFunPlayView.updateData(playerParam);
        startPlayMedia();
    }


    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    /**
     * 设置view大小
     */
    public void setSurfaceViewSize(BaseViewControl.ScreenMode mode, int w, int h) {
        mWidth = w;
        mHeight = h;
        if (mFunPlayView != null) {
            // Entering FULL twice in a row sets mLastMode to FULL, since mCurMode is already FULL:
            // SMALL then FULL gives last SMALL, FULL again gives last FULL.
            if(mode == BaseViewControl.ScreenMode.FULL){
                mLastMode = mCurMode;
            }
            mCurMode = mode;
            mFunPlayView.setSurfaceViewSize(mode, w, h);
            FSLogcat.d("setSurfaceViewSize", "mode=" + mode + ";w=" + w + ";h=" + h);
        }
    }

    public void onResume() {
        if (mFunPlayView != null)
            mFunPlayView.onResume();
    }

    public void onPause() {
        if (mFunPlayView != null)
            mFunPlayView.onPause();
    }

    public void onDestroy() {
        if (mFunPlayView != null) {
            // Player data is cleared before the player is destroyed, and the reference is dropped
            // so later null-checked calls become no-ops.
            mFunPlayView.clearPlayData();
            mFunPlayView.onDestroy();
            mFunPlayView = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mFunPlayView != null)
            mFunPlayView.onConfigurationChanged(newConfig);
    }

    /**
     * 开始播放视频
     */
    private void startPlayMedia() {
        // Exceptions from start are swallowed; isStarted is already true, so a failed start is not
        // retried until initPlayView runs again.
        try {
            // isStarted is reset when initPlayView builds a new player, so start runs at most once
            // for each player.
            if (!isStarted) {
                isStarted = true;
                FSLogcat.d(TAG, "startPlayMedia");
                mFunPlayView.start();
            }
        } catch (Exception e) {
        }
    }

    public boolean isLockedScreen() {
        // Reports locked when no player exists.
        return mFunPlayView != null ? mFunPlayView.isLock() : true;
    }

    public void showPlayDone() {
        mFunPlayView.showPlayDone();
    }

    /**
     * 增大音量
     */
    public void increaceVolume() {
        adjustVolume(true, true);
    }

    /**
     * 减小音量
     */
    public void reduceVolume() {
        adjustVolume(false, true);
    }

    /**
     * 调整音量
     */
    private void adjustVolume(boolean isUp, boolean isKeyAction) {
        // Steps by a tenth of the maximum using integer division: max 15, current 7, up gives 8; a
        // maximum below 10 gives a step of 0, so the volume stays put.
        int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (maxVolume > 0) {
            int targetVolume;
            if (isUp) {
                targetVolume = curVolume + maxVolume / 10;
            } else {
                targetVolume = curVolume - maxVolume / 10;
            }

            // Clamps the target to the range 0 to maxVolume.
            if (targetVolume > maxVolume)
                targetVolume = maxVolume;
            if (targetVolume < 0)
                targetVolume = 0;
            // Key actions show the system volume UI and play a sound; otherwise the change is
            // silent. Both public callers pass true.
            if (isKeyAction) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
            } else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
            }
        }
    }

    public void toSmallScreen() {
        mFunPlayView.callBack(0, null);
    }

    public int getCurrentPosition() {
        // Returns 0 when no player exists.
        return mFunPlayView != null ? mFunPlayView.getCurrentPos() : 0;
    }

    public void showTopbarShowMore(boolean isShow) {
        mFunPlayView.showTopbarShowMore(isShow);
    }

    public void updateDefinition() {
        if (mFunPlayView != null)
            mFunPlayView.showDefinitionButton();
    }

    public BaseViewControl.ScreenMode getLastMode() {
        return mLastMode;
    }

    /**
     * Lets callers override the mode recorded before the last switch to FULL.
     */
    public void setLastMode(BaseViewControl.ScreenMode mLastMode) {
        this.mLastMode = mLastMode;
    }

    public BaseViewControl.ScreenMode getCurMode() {
        return mCurMode;
    }

    public void updateRate(String rate) {
        if (mFunPlayView != null)
            mFunPlayView.updateRate(rate);
    }

    public void showErrorControl() {
        if (mFunPlayView != null)
            mFunPlayView.showErrorControl();
    }

    public PlayData getmPlayData() {
        // Returns null when no player exists.
        return mFunPlayView != null ? mFunPlayView.getmPlayData() : null;
    }

    public void setmReporter(PlayReportKeeper reporter) {
        if (mFunPlayView != null)
            mFunPlayView.setmReporter(reporter);
    }
}
