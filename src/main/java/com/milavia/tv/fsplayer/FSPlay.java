/*
 * Drives one android.media.MediaPlayer at a time inside a SurfaceView that is added to the
 * container once, at construction. open discards any previous player and prepares a new one
 * asynchronously; onPrepared then seeks to the start position and may start playback. The control
 * methods act only while mPrepared is true. A Handler loop reports progress each second while
 * playing, and every path that ends playback removes it. The surface arrives and leaves
 * independently of the player, so the display is attached either in open or in surfaceCreated,
 * whichever comes second.
 */
package com.milavia.tv.fsplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsplayer.iplay.IPlayCallback;
import com.milavia.tv.fsplayer.iplay.IPlayListener;

/**
 * Plays a URL or a local file on android.media.MediaPlayer into a SurfaceView that it adds to the
 * container. Player events go to the listener, stream events (start, pause, seek, release) to the
 * host callback. A listener that is a View is laid over the picture in the same container.
 */
public class FSPlay implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    private static final String TAG = "FSPlay";
    /**
     * Milliseconds between progress reports.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    private Activity mActivity;
    private FrameLayout mContainer;
    private SurfaceView mSurfaceView;
    private IPlayListener mListener;
    private IPlayCallback mCallback;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so build FSPlay on the main
     * thread; all callbacks then run there.
     */
    private Handler mHandler = new Handler();
    private MediaPlayer mPlayer;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; open reads it to decide whether the
     * display can be attached yet.
     */
    private boolean mSurfaceReady = false;
    /**
     * True from onPrepared until stop, error or releasePlayer; it guards every MediaPlayer call
     * that is invalid before preparation.
     */
    private boolean mPrepared = false;
    /**
     * Set only by pause(); cleared by start, stop, completion, error and releasePlayer.
     */
    private boolean mPaused = false;
    private boolean mAutoStart = true;
    private boolean mAllowPlayInMobile = false;
    /**
     * Position in ms that onPrepared seeks to; 0 or less starts from the beginning.
     */
    private int mStartPos;
    /**
     * Area given by setSurfaceViewSize; 0 in either dimension makes the picture fill the
     * container.
     */
    private int mAreaWidth;
    private int mAreaHeight;
    /**
     * Reported by onVideoSizeChanged and reset to 0 by releasePlayer, which also turns off
     * letterboxing until a new size arrives.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Reports only while playing but reposts itself regardless, so the loop keeps ticking every
     * second until removeCallbacks stops it.
     */
    private Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                mListener.onProgress(mPlayer.getCurrentPosition(), mPlayer.getDuration());
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * @param playerType 播放器类型，1 为系统播放器（目前唯一的一种）
     */
    public FSPlay(Activity activity, FrameLayout container, IPlayListener listener, int playerType,
                  IPlayCallback callback) {
        // The SurfaceView is added before the listener view, and FrameLayout draws children in
        // order, so the listener view lies on top of the picture. The holder callback is
        // registered before the surface exists, so surfaceCreated fires later.
        mActivity = activity;
        mContainer = container;
        mListener = listener;
        mCallback = callback;
        mSurfaceView = new SurfaceView(activity);
        mSurfaceView.getHolder().addCallback(this);
        mContainer.addView(mSurfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (listener instanceof View) {
            mContainer.addView((View) listener, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Any type name other than "MOBILE", null included, counts as not mobile.
     */
    public static boolean isMobileNet(Context context) {
        return "MOBILE".equals(FSDevice.Network.getTypeName(context));
    }

    /**
     * Opens url (an http URL or a file path) and prepares it; once prepared the player moves to
     * startPos and, with autoStart and a network that allows play, starts.
     */
    public void open(String url, int startPos, boolean autoStart) {
        // Releasing first frees the previous player and its progress loop and resets the flags, so
        // two players never overlap.
        releasePlayer();
        mStartPos = startPos;
        mAutoStart = autoStart;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // If the surface is not ready yet, surfaceCreated attaches it later. A failure here goes
        // through onError with MEDIA_ERROR_IO, so the listener sees the same path as a player
        // error; mPlayer stays assigned until the next open or release.
        try {
            mPlayer.setDataSource(url);
            if (mSurfaceReady) {
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            FSLogcat.e(TAG, "open " + url, e);
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void start() {
        if (mPrepared) {
            mPlayer.start();
            mPaused = false;
            // Removing before posting keeps a single progress loop instead of two, and the first
            // report runs at once.
            mHandler.removeCallbacks(mProgressTask);
            mHandler.post(mProgressTask);
            mCallback.onStart();
        }
    }

    public void pause() {
        // Does nothing unless actually playing, so repeated calls, or calls made while preparing,
        // fire no onPause.
        if (isPlaying()) {
            mPlayer.pause();
            mPaused = true;
            mHandler.removeCallbacks(mProgressTask);
            mCallback.onPause();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            // MediaPlayer.stop is only issued on a prepared player. Afterwards mPrepared is false,
            // so start and seekTo do nothing until open is called again; onStop still fires
            // whenever a player exists.
            if (mPrepared) {
                mPlayer.stop();
            }
            mPrepared = false;
            mPaused = false;
            mHandler.removeCallbacks(mProgressTask);
            mCallback.onStop();
        }
    }

    public void seekTo(int msec) {
        // Ignored before preparation; pass the position to open as startPos instead.
        if (mPrepared) {
            mPlayer.seekTo(msec);
            mCallback.onSeekTo(msec);
        }
    }

    /**
     * Frees the player and empties the container, the view laid over the picture included.
     */
    public void release() {
        // removeAllViews also removes the SurfaceView, so this instance cannot show video
        // afterwards; build a new FSPlay instead.
        releasePlayer();
        mContainer.removeAllViews();
        mCallback.onRelease();
    }

    /**
     * Fires no callbacks: open relies on that for a silent reset, and release sends its own
     * onRelease. The area set by setSurfaceViewSize is kept.
     */
    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mPaused = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    public int getCurrentPosition() {
        // Returns 0 while not prepared, so callers may poll at any time without touching a
        // released player.
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isPause() {
        return mPaused;
    }

    public boolean isPlaying() {
        // The mPrepared check short-circuits first, so a null mPlayer after releasePlayer is never
        // touched.
        return mPrepared && mPlayer.isPlaying();
    }

    public void setAllowPlayInMobile(boolean allow) {
        mAllowPlayInMobile = allow;
    }

    /**
     * Wi-Fi (or no network: a local file) always allows play; a mobile network only with the
     * user's consent.
     */
    public boolean getAllowPlayInThisNet() {
        return mAllowPlayInMobile || !isMobileNet(mActivity);
    }

    /**
     * 设置画面区域，画面按视频比例放在区域中间
     */
    public void setSurfaceViewSize(int w, int h) {
        // Stored so that a later video-size change can refit; non-positive values make the picture
        // fill the container.
        mAreaWidth = w;
        mAreaHeight = h;
        fitSurface();
    }

    /**
     * Resizes the container only: the picture keeps the area that setSurfaceViewSize gave.
     */
    public void onSurfaceViewContainerSizeChanged(int w, int h) {
        // getLayoutParams is null before the container has been given layout params, and then
        // nothing changes.
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        if (lp != null) {
            lp.width = w;
            lp.height = h;
            mContainer.setLayoutParams(lp);
        }
    }

    private void fitSurface() {
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (mAreaWidth > 0 && mAreaHeight > 0) {
            width = mAreaWidth;
            height = mAreaHeight;
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                // Letterbox: the side that would overflow is cut down to keep the video's ratio.
                if ((long) mVideoWidth * mAreaHeight > (long) mAreaWidth * mVideoHeight) {
                    height = (int) ((long) mAreaWidth * mVideoHeight / mVideoWidth);
                } else {
                    width = (int) ((long) mAreaHeight * mVideoWidth / mVideoHeight);
                }
            }
        }
        mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set first because start() checks it; the start position is sought directly on
        // MediaPlayer, so the host gets no onSeekTo for it.
        mPrepared = true;
        if (mStartPos > 0) {
            mPlayer.seekTo(mStartPos);
        }
        // On a disallowed mobile network the player stays prepared at startPos without starting,
        // and mPaused stays false.
        if (mAutoStart && getAllowPlayInThisNet()) {
            start();
        }
        // Called after start, so isPlaying may already be true when the listener runs.
        mListener.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(mProgressTask);
        mPaused = false;
        // Sends a final duration/duration report so the progress reaches the end even though the
        // last tick can lag by up to a second. mPrepared stays true, so seekTo and start can
        // replay.
        mListener.onProgress(mp.getDuration(), mp.getDuration());
        mListener.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        FSLogcat.e(TAG, "onError what:" + what + " extra:" + extra);
        mHandler.removeCallbacks(mProgressTask);
        mPrepared = false;
        mPaused = false;
        mListener.onError(what, extra);
        // Returning true tells MediaPlayer the error is handled, so it does not follow with
        // onCompletion. With mPrepared false the controls stay inert until the next open.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start reaches both the listener and the host, buffering end only the listener;
        // any other info returns false as unhandled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mListener.onBufferingStart();
            mCallback.onBuffering();
            return true;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mListener.onBufferingEnd();
            return true;
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Also fires for the start-position seek made in onPrepared.
        mListener.onSeekComplete();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A size of 0x0 skips the ratio step in fitSurface, so the picture fills the whole area.
        mVideoWidth = width;
        mVideoHeight = height;
        fitSurface();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers a surface that arrives after open; a player opened earlier gets its display here.
        mSurfaceReady = true;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display so the player does not keep drawing to a destroyed surface;
        // surfaceCreated reattaches it when the surface returns.
        mSurfaceReady = false;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
