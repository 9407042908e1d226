/*
 * Loading overlay shown while the player buffers, with a looping twelve-frame spinner, a
 * download-rate line, and back and close buttons whose visibility follows the screen mode.
 * initView inflates the layout, wires back to code 0 and close to code 39 on the ControlCallBack,
 * and starts the spinner. show() clears the rate and restarts the spinner; hide() stops it and
 * sends code 18. updateRateTextView fills the rate text between those calls. initView must run
 * before the other methods, since they all use the views it looks up.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

public class LoadingControl extends BaseViewControl {

    private Context mContext;

    private ImageView mLoadingImageView;

    private ImageView mLoadingBackBtn;

    private ImageView mCloseBtn;

    private TextView mRateTextView;

    public LoadingControl(Context context, BasePlayView.ControlCallBack controlCallBack) {
        mContext = context;
        mControlCallBack = controlCallBack;
    }

    @Override
    public void initView(LayoutInflater layoutInflater, RelativeLayout rootLayout) {
        View view = layoutInflater.inflate(R.layout.view_player_preloading_effect, rootLayout);
        mView = view.findViewById(R.id.player_preloading_layout);
        mRateTextView = (TextView) view.findViewById(R.id.loading_rate_textview);
        mLoadingImageView = (ImageView) view.findViewById(R.id.player_loading_imageview);
        setViewTouchEvent();
        mLoadingBackBtn = (ImageView) view.findViewById(R.id.player_preloading_back_btn);
        mLoadingBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back sends code 0 with the integer 0 as argument, the same pair the error and
                // mobile-network overlays send for their back buttons.
                mControlCallBack.callBack(0, 0);
            }
        });
        mCloseBtn = (ImageView) view.findViewById(R.id.loading_close_button);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mControlCallBack.callBack(39, null);
            }
        });
        // The spinner starts at inflation, before any show() call.
        startAnim();
    }

    @Override
    public void hide() {
        super.hide();
        stopAnim();
        // Code 18 is sent after super.hide() has run and the animation has stopped.
        mControlCallBack.callBack(18, null);
    }

    @Override
    public void show() {
        if (openControler) {
            mView.setVisibility(View.VISIBLE);
            // show() sets the back button from the stored mode but leaves the close button as
            // setScreenMode last set it.
            if (mScreenMode == ScreenMode.FULL) {
                mLoadingBackBtn.setVisibility(View.VISIBLE);
            } else {
                mLoadingBackBtn.setVisibility(View.GONE);
            }
            // Clears the previous rate so an old speed is not shown until the next
            // updateRateTextView call.
            mRateTextView.setText("");
            startAnim();
        }
    }

    @Override
    public void onEventMonitor(EventType eventType) {
        // Only logs the overlay's current width and height; the event type is ignored.
        FSLogcat.d("BaseViewControl",
                "width-->" + mView.getWidth() + "  height-->" + mView.getHeight());
    }

    private void stopAnim() {
        Drawable drawable = mLoadingImageView.getDrawable();
        // Only an AnimationDrawable has stop(); any other drawable is left as it is.
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    /**
     * Builds a fresh animation on each call from the drawables bg_player_loading1 to
     * bg_player_loading12, looked up by name in the app package. Each frame shows for 100 ms, so
     * one loop takes 12 × 100 = 1200 ms and repeats until stopped.
     */
    private void startAnim() {
        AnimationDrawable animationDrawable = new AnimationDrawable();

        for (int i = 1; i <= 12; i++) {
            int itemResId = mContext.getResources().getIdentifier("bg_player_loading" + i,
                    "drawable", mContext.getPackageName());
            Drawable itemDrawable = mContext.getResources().getDrawable(itemResId);
            animationDrawable.addFrame(itemDrawable, 100);
        }
        animationDrawable.setOneShot(false);
        mLoadingImageView.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    public void updateRateTextView(String bufferRate) {

        // A rate of exactly "0B/s" keeps the previous text instead of showing zero. bufferRate
        // must not be null, because equals is called on it.
        if (!bufferRate.equals("0B/s")) {
            mRateTextView.setText(bufferRate);
        }
    }

    @Override
    public void setScreenMode(ScreenMode screenMode) {
        // Stores the mode first so a later show() uses it; FULL shows only back, SMALL shows
        // neither button, LITTLE shows only close.
        mScreenMode = screenMode;
        switch (mScreenMode) {
            case FULL:
                mLoadingBackBtn.setVisibility(View.VISIBLE);
                mCloseBtn.setVisibility(View.GONE);
                break;
            case SMALL:
                mLoadingBackBtn.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.GONE);
                break;
            case LITTLE:
                mLoadingBackBtn.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
