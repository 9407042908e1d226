/*
 * Shows a no-network banner that flips into view when the shared FSNetMonitor reports the network
 * unavailable and hides when it comes back. The observer is created in the constructor but only
 * registered while the view is attached. Tapping the banner opens the system wireless settings
 * screen.
 */
package com.milavia.tv.vsmart.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milavia.tv.fscommon.net.FSNetMonitor;
import com.milavia.tv.fscommon.net.FSNetObserver;
import com.milavia.tv.vsmart.R;

public class WlanHintLayout extends LinearLayout {

    private Context mContext;
    @BindView(R.id.no_wlan_layout)
    View mWlanLayout;
    /**
     * Built once in the constructor; its callback touches mWlanLayout, so it relies on the binding
     * made in initViews running first.
     */
    private FSNetObserver mFsNetObserver;

    public WlanHintLayout(Context context) {
        this(context,null);
    }

    public WlanHintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WlanHintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initLiseners();
    }

    private void initLiseners() {

        mFsNetObserver = new FSNetObserver() {
            @Override
            public void notify(NetAction action) {
                if (!action.isAvailable()){
                    // Each unavailable notice starts the flip animation again, even when the
                    // banner is already showing.
                    showWlanHint();
                }else {
                    mWlanLayout.clearAnimation();
                    mWlanLayout.setVisibility(GONE);
                }
            }
        };
    }

    private void initViews() {
        mContext=getContext();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_net,this);
        ButterKnife.bind(view,this);
    }

    private void showWlanHint() {
        mWlanLayout.setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mWlanLayout, "rotationX", 180f, 0f);
        // A pivot at the horizontal centre and top edge makes the banner swing down from its top,
        // going from 180 to 0 degrees about the X axis over 500 ms; the division is integral, so a
        // measured width of 1081 gives a pivot of 540.
        mWlanLayout.setPivotX(getMeasuredWidth() / 2);
        mWlanLayout.setPivotY(0);
        animator.setDuration(500);
        animator.start();
    }


    @OnClick(R.id.no_wlan_layout)
    public void setWlan(View view){
        // Opens the system wireless settings screen through the context captured in initViews.
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        mContext.startActivity(intent);
    }

    // Registered while attached to a window, so a view that is never attached is never held.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FSNetMonitor.getInstance().addObserver(mFsNetObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the add in onAttachedToWindow, passing the same observer instance that was
        // registered there.
        if (mFsNetObserver!=null){
            FSNetMonitor.getInstance().delObserver(mFsNetObserver);
        }
    }
}
