/*
 * Shows a full-width popup with three text actions for one video. Two of the actions pass the most
 * recently set VMISVideoInfo to the ISettingListener given at construction and then dismiss; the
 * third only dismisses. Callers set the video with setVideoInfo before showing the popup. The
 * listener may be null, and then every tap simply dismisses.
 */
package com.milavia.tv.vsmart.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

public class SettingPopupWindow extends PopupWindow implements View.OnClickListener {

    private final Activity mContext;
    protected TextView noInterest;
    protected TextView cancel;
    protected TextView report;
    /**
     * Null until setVideoInfo is called, and handed to the listener as-is, so a tap before any
     * call reports null.
     */
    protected VMISVideoInfo videoInfo;
    protected ISettingListener mSettingListener;

    public interface ISettingListener {
        void noInterest(VMISVideoInfo videoInfo);

        void report(VMISVideoInfo videoInfo);
    }

    /**
     * Inflates the content and wires the clicks before installing the dismiss listener;
     * settingListener may be null.
     */
    public SettingPopupWindow(Activity context, ISettingListener settingListener) {
        super(context);
        this.mContext = context;
        this.mSettingListener = settingListener;
        initView(context);
        initListeners();
    }

    private void initView(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.layout_setting_pop, null);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        update();
        // Focusable plus outside-touchable with a non-null background lets a tap outside the
        // content or the back key close the popup, while the transparent drawable keeps the window
        // itself invisible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        noInterest = (TextView) content.findViewById(R.id.no_interest);
        cancel = (TextView) content.findViewById(R.id.cancel);
        report = (TextView) content.findViewById(R.id.report);

        noInterest.setOnClickListener(this);
        cancel.setOnClickListener(this);
        report.setOnClickListener(this);
    }

    private void initListeners() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public void setVideoInfo(VMISVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public void onClick(View v) {
        // Each action branch null-checks the listener before calling it, and all three recognised
        // ids end in dismiss, so the popup does not stay open after a tap on any of them.
        switch (v.getId()) {
            case R.id.no_interest:
                if (mSettingListener != null) {
                    mSettingListener.noInterest(videoInfo);
                }
                dismiss();
                break;

            case R.id.cancel:
                dismiss();
                break;

            case R.id.report:
                if (mSettingListener != null) {
                    mSettingListener.report(videoInfo);
                }
                dismiss();
                break;

            default:
                break;
        }
    }
}
