/*
 * Full-screen-only left bar holding the player's lock toggle. initView inflates the layout into
 * the root and wires the lock button. Each click flips mIsLock, reports the new state to the
 * shared ControlCallBack as code 15 for locked or 23 for unlocked, and swaps the icon.
 * setScreenMode shows the bar only in FULL and records the mode, which show() checks later.
 * setmIsLock lets the owner set the state and icon without firing the callback.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

/**
 * LeftbarControl 左侧bar控制
 */
public class LeftbarControl extends BaseViewControl implements View.OnClickListener {

    private Context mContext;

    /**
     * Starts unlocked; each click on the lock button flips it, and setmIsLock overwrites it.
     */
    private boolean mIsLock = false;

    private ImageView mLock;

    public LeftbarControl(Context context, BasePlayView.ControlCallBack controlCallBack) {
        mContext = context;
        mControlCallBack = controlCallBack;
    }

    @Override
    public void initView(LayoutInflater layoutInflater, RelativeLayout rootLayout) {
        View view = layoutInflater.inflate(R.layout.common_leftbar_control_layout, rootLayout);
        mView = view.findViewById(R.id.player_fs_left_ctrl_layout);

        mLock = (ImageView) view.findViewById(R.id.player_fs_lock_btn);
        mLock.setOnClickListener(this);
    }

    @Override
    public void onEventMonitor(EventType eventType) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.player_fs_lock_btn) {
            mIsLock = !mIsLock;
            // The callback fires before the icon changes, with code 15 for the new locked state or
            // 23 for unlocked, and a null second argument.
            mControlCallBack.callBack(mIsLock ? 15 : 23, null);
            if (mIsLock) {
                mLock.setBackgroundResource(R.drawable.icon_mp_lock);
            } else {
                mLock.setBackgroundResource(R.drawable.icon_mp_unlock);
            }
        }
    }

    @Override
    public void setScreenMode(ScreenMode screenMode) {
        switch (screenMode) {
            case FULL:
                mView.setVisibility(View.VISIBLE);
                break;
            case SMALL:
            case LITTLE:
                mView.setVisibility(View.GONE);
                break;
        }
        mScreenMode = screenMode;
    }

    @Override
    public void show() {
        // The bar reappears only when controls are enabled, the bar is not already visible and the
        // last mode set was FULL; in SMALL or LITTLE it stays hidden.
        if (openControler) {
            if (mView.getVisibility() != View.VISIBLE) {
                if (mScreenMode == ScreenMode.FULL) {
                    mView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Unlike a click, this sends nothing to the callback; it needs initView to have run first,
     * since mLock is assigned there.
     */
    public void setmIsLock(boolean mIsLock) {
        this.mIsLock = mIsLock;
        if (mIsLock) {
            mLock.setBackgroundResource(R.drawable.icon_mp_lock);
        } else {
            mLock.setBackgroundResource(R.drawable.icon_mp_unlock);
        }
    }
}
