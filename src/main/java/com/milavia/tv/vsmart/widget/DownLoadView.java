/*
 * A list row for one downloading video. Only the three-argument constructor inflates the layout
 * and finds the child views, so setDownloadData needs a row built that way. setDownloadData copies
 * progress and state into fields, then fills the play count, title, mm:ss duration, status text,
 * thumbnail and progress overlay. It keeps the item behind a WeakReference and then re-registers
 * every click handler. Each handler forwards this view, the referenced item and an IClickListener
 * action constant to the listener given at construction.
 */
package com.milavia.tv.vsmart.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.download.DownloadConstants;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DownLoadView extends LinearLayout {
    /**
     * Play counts at or above 100000 are shown in units of 10000 with one decimal.
     */
    private int UNIT_THRESHOLD = 100000;
    private int COUNT_UNIT = 10000;
    TextView downloadTitle;
    TextView downloadCount;
    ImageView downloadShare;
    ImageView downloadSetting;
    private RelativeLayout infoContainer;
    ImageView downloadPic;
    ImageView downloadPlay;
    ImageView downloadCancle;
    TextView downloadTime;
    TextView downloadState;
    DownloadingView downloadingView;
    View progressOverlay;
    private Context mContext;
    private Fragment mFragment;
    private IClickListener mOnClickListener;
    FrameLayout downloadContainer;
    private LinearLayout.LayoutParams params;
    /**
     * The row does not keep the item alive; get() can return null, and the handlers pass that null
     * on unchanged.
     */
    WeakReference<VMISVideoPregressInfo> vmisVideoPregressInfoWeakReference;
    /**
     * percent and state are copies from the last setDownloadData call; the picture handler reads
     * them at click time to pick its branch.
     */
    private int percent = 0;
    private int state=0;

    public DownLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownLoadView(Fragment fragment, Context context,
                        IClickListener onClickListener) {
        super(context);
        mContext = context;
        mOnClickListener = onClickListener;
        mFragment = fragment;
        LayoutInflater.from(context).inflate(R.layout.download_item_layout, this);
        downloadTitle = (TextView) findViewById(R.id.download_title);
        downloadCount = (TextView) findViewById(R.id.download_count);
        downloadShare = (ImageView) findViewById(R.id.download_share);
        downloadSetting = (ImageView) findViewById(R.id.download_setting);
        infoContainer = (RelativeLayout) findViewById(R.id.info_container);
        downloadPic = (ImageView) findViewById(R.id.download_pic);
        downloadPlay = (ImageView) findViewById(R.id.download_play);
        downloadCancle = (ImageView) findViewById(R.id.download_cancle);
        downloadTime = (TextView) findViewById(R.id.download_time);
        downloadState = (TextView) findViewById(R.id.download_sate);
        downloadingView = (DownloadingView) findViewById(R.id.downLoading);
        progressOverlay = findViewById(R.id.download_tran_bg);
        downloadContainer = (FrameLayout) findViewById(R.id.download_container);
        // The height is the screen width / 1.77, roughly 16:9; a 1080 width gives (int) 610.17 =
        // 610.
        params = new LinearLayout.LayoutParams(FSScreen.getScreenWidth(mContext), (int) (FSScreen.getScreenWidth(mContext) / 1.77));
        downloadContainer.setLayoutParams(params);
    }

    /**
     * The status text is chosen by the same progress and state test that the picture handler uses.
     * Listeners are replaced on every call, even when item is null.
     */
    @SuppressLint("SetTextI18n")
    public void setDownloadData(VMISVideoPregressInfo item) {
        if (item != null) {
            percent = item.getProgress();
            state = item.getState();
            setDownloadPercent(item.getProgress());
            // An empty play count leaves whatever text the count view already held.
            if (!TextUtils.isEmpty(item.getPlaynum())) {
                try {
                    int playCount = Integer.parseInt(item.getPlaynum());
                    // For example 123456 / 10000.0 = 12.3456, which "#.0" formats as "12.3"; 99999
                    // is shown whole.
                    if (playCount >= UNIT_THRESHOLD) {
                        DecimalFormat df = new DecimalFormat("#.0");
                        String playNum = df.format(playCount * 1.0 / COUNT_UNIT);
                        downloadCount.setText(getResources().getString(R.string.play_num_text) + ":" + playNum + getResources().getString(R.string.play_num_company));
                    } else {
                        downloadCount.setText(getResources().getString(R.string.play_num_text) + ":" + playCount);
                    }
                } catch (NumberFormatException e) {
                    // A playnum that is not a number shows no count.
                    downloadCount.setText("");
                }
            }
            downloadTitle.setText(item.getTitle());
            // The duration must be a whole number of seconds; anything else makes parseLong throw
            // out of this method, which is not caught here.
            downloadTime.setText(changeTime(item.getDuration()));
            // Progress 100 or any state other than failed takes this branch, so a failed item at
            // 100 still shows the downloading text. Only failed items below 100 reach the
            // error-code texts.
            if (item.getProgress() == 100 || !(item.getState() == DownloadConstants.STATE_FAILED)) {
                if (item.getState() == DownloadConstants.STATE_WAITING) {
                    downloadState.setText(getResources().getString(R.string.download_item_notic_download_wait));
                } else {
                    downloadState.setText(getResources().getString(R.string.download_item_notic_downloading));
                }
            } else if (item.getErrorCode() == DownloadConstants.ERROR_NETWORK) {
                downloadState.setText(getResources().getString(R.string.download_item_notic_download_stop_net));
            } else if (item.getErrorCode() == DownloadConstants.ERROR_NO_SPACE) {
                downloadState.setText(getResources().getString(R.string.download_item_notic_download_no_space));
            } else {
                downloadState.setText(getResources().getString(R.string.download_item_notic_download_other));
            }
            FSImageLoader.display(mFragment, item.getStill(), downloadPic);
            vmisVideoPregressInfoWeakReference = new WeakReference<VMISVideoPregressInfo>(item);
        }
        // When mOnClickListener is null, the handlers from an earlier call stay in place.
        if (mOnClickListener != null) {
            downloadPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onClick(DownLoadView.this, vmisVideoPregressInfoWeakReference.get(), IClickListener.ITEM);
                }
            });
            downloadPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is the same test as the status text, evaluated on the stored fields so
                    // that it matches what the row currently shows.
                    if (percent == 100 || !(state == DownloadConstants.STATE_FAILED)) {
                        mOnClickListener.onClick(DownLoadView.this, vmisVideoPregressInfoWeakReference.get(), IClickListener.ITEM);
                    } else {
                        // a failed download is only retried over wifi
                        if (!AutoDownloadCtl.getInstance().getCurrentNetAction().isWifi()) {
                            ToastUtil.show(getContext(), getResources().getString(R.string.download_toast_no_wifi));
                        } else {
                            mOnClickListener.onClick(DownLoadView.this, vmisVideoPregressInfoWeakReference.get(), IClickListener.ITEM);
                        }
                    }
                }
            });
            downloadShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onClick(DownLoadView.this, vmisVideoPregressInfoWeakReference.get(), IClickListener.SHARE);
                }
            });
            downloadCancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onClick(DownLoadView.this, vmisVideoPregressInfoWeakReference.get(), IClickListener.DELETE);
                }
            });
            downloadSetting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onClick(DownLoadView.this, vmisVideoPregressInfoWeakReference.get(), IClickListener.MORE);
                }
            });
        }
    }

    /**
     * At 100 the overlay, info and progress views are hidden and the play button is shown; below
     * 100 the reverse, with the overlay fading as progress grows.
     */
    private void setDownloadPercent(int percent) {
        if (percent == 100) {
            progressOverlay.setVisibility(View.GONE);
            infoContainer.setVisibility(View.GONE);
            downloadingView.setVisibility(View.GONE);
            downloadPlay.setVisibility(View.VISIBLE);
        } else {
            progressOverlay.setVisibility(View.VISIBLE);
            infoContainer.setVisibility(View.VISIBLE);
            // Integer math: 0% gives alpha 255, 40% gives 255 - 102 = 153, and 99% gives 255 - 252
            // = 3.
            progressOverlay.getBackground().setAlpha(255 - percent * 255 / 100);
            downloadPlay.setVisibility(View.GONE);
            downloadingView.setVisibility(View.VISIBLE);
            downloadingView.setPercent(percent);
        }
    }


    /**
     * Formats seconds as minutes and seconds in GMT so no zone offset is added. The minutes wrap
     * each hour, so 3725 seconds shows "02:05".
     */
    public String changeTime(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(Long.parseLong(time) * 1000L);
    }
}
