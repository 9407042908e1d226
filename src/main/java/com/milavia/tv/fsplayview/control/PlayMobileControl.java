/*
 * Overlay asking whether to keep playing over a mobile data connection. initView inflates it and
 * wires five buttons to the ControlCallBack. Back sends code 0, both play buttons code 4, and stop
 * and close code 39. Every button except back hides the overlay after reporting. setScreenMode
 * shows a play/stop pair with one prompt in FULL and SMALL, and a small play button plus close
 * with another prompt in LITTLE; back appears only in FULL.
 */
package com.milavia.tv.fsplayview.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

public class PlayMobileControl extends BaseViewControl {

    private ImageView mBack;

    private ImageView mCloseBtn;

    private TextView mPrompt;

    /**
     * Play button for FULL and SMALL; mLittlePlayBtn is its LITTLE counterpart, and both send the
     * same code 4.
     */
    private TextView mPlayBtn;

    private TextView mLittlePlayBtn;

    private TextView mStopBtn;

    public PlayMobileControl(BasePlayView.ControlCallBack controlCallBack) {
        mControlCallBack = controlCallBack;
    }

    @Override
    public void initView(LayoutInflater layoutInflater, RelativeLayout rootLayout) {
        View view = layoutInflater.inflate(R.layout.play_mobile_view, rootLayout);
        mView = view.findViewById(R.id.play_mobile_layout);
        setViewTouchEvent();
        mBack = (ImageView) view.findViewById(R.id.play_mobile_back_btn);
        mPlayBtn = (TextView) view.findViewById(R.id.mobile_play_btn);
        mStopBtn = (TextView) view.findViewById(R.id.mobile_stop_btn);
        mCloseBtn = (ImageView) view.findViewById(R.id.mobile_close_button);
        mPrompt = (TextView) view.findViewById(R.id.mobile_prompt);
        mLittlePlayBtn = (TextView) view.findViewById(R.id.mobile_little_play_btn);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back reports code 0 but leaves the overlay visible, unlike the other four
                // buttons.
                mControlCallBack.callBack(0, 0);
            }
        });
        mPlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports first and hides second, the same order used by all four hiding buttons.
                mControlCallBack.callBack(4, 0);
                hide();
            }
        });
        mLittlePlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mControlCallBack.callBack(4, 0);
                hide();
            }
        });
        mStopBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stop in FULL/SMALL and close in LITTLE both send code 39, with argument 0 here
                // where the loading and error overlays pass null.
                mControlCallBack.callBack(39, 0);
                hide();
            }
        });
        mCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mControlCallBack.callBack(39, 0);
                hide();
            }
        });
    }

    @Override
    public void onEventMonitor(EventType eventType) {
    }

    @Override
    public void setScreenMode(ScreenMode screenMode) {
        // Stores the mode, then sets all six views explicitly, so the result does not depend on
        // the previous mode.
        mScreenMode = screenMode;
        switch (mScreenMode) {
            case FULL:
                mBack.setVisibility(View.VISIBLE);
                mPlayBtn.setVisibility(View.VISIBLE);
                mStopBtn.setVisibility(View.VISIBLE);
                mCloseBtn.setVisibility(View.GONE);
                mLittlePlayBtn.setVisibility(View.GONE);
                mPrompt.setText(R.string.fp_mobile_network_tip);
                break;
            case SMALL:
                mBack.setVisibility(View.GONE);
                mPlayBtn.setVisibility(View.VISIBLE);
                mStopBtn.setVisibility(View.VISIBLE);
                mCloseBtn.setVisibility(View.GONE);
                mLittlePlayBtn.setVisibility(View.GONE);
                mPrompt.setText(R.string.fp_mobile_network_tip);
                break;
            case LITTLE:
                mBack.setVisibility(View.GONE);
                mPlayBtn.setVisibility(View.GONE);
                mStopBtn.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.VISIBLE);
                mLittlePlayBtn.setVisibility(View.VISIBLE);
                mPrompt.setText(R.string.fp_mobile_little_tip);
                break;
            default:
                break;
        }
    }
}
