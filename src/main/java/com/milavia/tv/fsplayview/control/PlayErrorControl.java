/*
 * Playback-error overlay with a message, a tappable prompt area, and back and close buttons.
 * initView inflates it and routes taps to the ControlCallBack: back sends code 0, the prompt area
 * code 3 and close code 39. Each show() picks the message from network availability at that
 * moment, then calls the base show. setScreenMode chooses whether back or close is visible. It
 * also switches text size and retry background between a shared FULL/SMALL style and a smaller
 * LITTLE style.
 */
package com.milavia.tv.fsplayview.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

public class PlayErrorControl extends BaseViewControl {
    /**
     * 返回按钮
     */
    private ImageView mBackBtn;
    /**
     * 关闭按钮
     */
    private ImageView mCloseBtn;
    /**
     * 提示文字
     */
    private TextView mErrorText;

    /**
     * 提示布局
     */
    private LinearLayout mPromptLayout;

    /**
     * 重试按钮
     */
    private TextView mRetryBtn;

    public PlayErrorControl(BasePlayView.ControlCallBack controlCallBack) {
        mControlCallBack = controlCallBack;
    }

    @Override
    public void initView(LayoutInflater layoutInflater, RelativeLayout rootLayout) {
        View view = layoutInflater.inflate(R.layout.play_error_view, rootLayout);
        mView = view.findViewById(R.id.play_error_layout);
        setViewTouchEvent();
        mBackBtn = (ImageView) view.findViewById(R.id.play_error_back_btn);
        mErrorText = (TextView) view.findViewById(R.id.player_failed_error_text);
        mPromptLayout = (LinearLayout) view.findViewById(R.id.play_error_prompt_layout);
        mCloseBtn = (ImageView) view.findViewById(R.id.error_close_button);
        mRetryBtn = (TextView) view.findViewById(R.id.player_err_retry_layout);
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mControlCallBack.callBack(0, 0);
            }
        });
        // The listener sits on the prompt layout as a whole; mRetryBtn itself gets no listener
        // here and is only restyled in setScreenMode.
        mPromptLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mControlCallBack.callBack(3, 0);
            }
        });
        mCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mControlCallBack.callBack(39, null);
            }
        });
    }

    @Override
    public void show() {
        // If the network check or the text update throws, the error is logged and swallowed.
        // super.show() still runs, and the overlay appears with whatever text it already had.
        try {
            boolean isNetworkAvailable = FSDevice.Network.isAvailable(mView.getContext());
            if (isNetworkAvailable) {
                mErrorText.setText(R.string.fp_play_error_tip);
            } else {
                mErrorText.setText(R.string.fp_network_inavailable);
                // Only in the no-network case does the message take input focus.
                mErrorText.requestFocus();
            }

        } catch (Exception e) {
            FSLogcat.e("BaseViewControl", "show()", e);
        }
        super.show();
    }

    @Override
    public void onEventMonitor(EventType eventType) {
    }

    @Override
    public void setScreenMode(ScreenMode screenMode) {
        mScreenMode = screenMode;
        switch (mScreenMode) {
            case FULL:
                mBackBtn.setVisibility(View.VISIBLE);
                mCloseBtn.setVisibility(View.GONE);
                // One-argument setTextSize uses scaled pixels. FULL and SMALL share 16 and 15 sp
                // and differ only in whether back is visible.
                mErrorText.setTextSize(16);
                mRetryBtn.setTextSize(15);
                mRetryBtn.setBackgroundResource(R.drawable.player_button_backgound);
                break;
            case SMALL:
                mBackBtn.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.GONE);
                mErrorText.setTextSize(16);
                mRetryBtn.setTextSize(15);
                mRetryBtn.setBackgroundResource(R.drawable.player_button_backgound);
                break;
            case LITTLE:
                mBackBtn.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.VISIBLE);
                mErrorText.setTextSize(10);
                mRetryBtn.setTextSize(9);
                // LITTLE pairs the smaller 10 and 9 sp text with a second button background.
                mRetryBtn.setBackgroundResource(R.drawable.player_button_backgound2);
                break;
            default:
                break;
        }
    }
}
