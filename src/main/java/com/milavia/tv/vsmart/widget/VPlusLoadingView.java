/*
 * Shows, inside a frame, either a loading indicator or one of several error states, each made of
 * an image, a hint, a message and up to two buttons. The constructor inflates the layout into this
 * frame and binds the child fields. show then sets visibility and texts according to a Type, and
 * reads AutoDownloadCtl to decide whether the no-network state offers the download-page option.
 * Button taps reach onClick and are forwarded to the ILoadingListener set by setLoadingListener,
 * and destory releases the bindings once.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;

/**
 * 加载进度， 错误提示View
 */

public class VPlusLoadingView extends FrameLayout {

    @BindView(R.id.loading_root)
    LinearLayout mLoadingRoot;
    @BindView(R.id.loading_indicator)
    ProgressBar mLoadingIndicator;
    @BindView(R.id.loading_text)
    TextView mLoadingText;
    @BindView(R.id.error_root)
    ViewGroup mErrorRoot;
    @BindView(R.id.error_image)
    ImageView mErrorImage;
    @BindView(R.id.error_text)
    TextView mErrorText;
    /**
     * Public, like mOption, so that code outside the package can reach the button directly.
     */
    @BindView(R.id.error_retry)
    public TextView mErrorRetry;
    @BindView(R.id.error_hint)
    TextView mErrorHint;
    @BindView(R.id.option)
    public TextView mOption;

    /**
     * Used by show to look up strings for the error texts.
     */
    private Context mContext;
    /**
     * Holds the bindings made in initView; destory unbinds and clears it.
     */
    private Unbinder mUnbinder;
    /**
     * May stay null, and then button taps are ignored.
     */
    private ILoadingListener mILoadingListener;

    /**
     * ERROR_DATA_FORMAT has no case in show, so it only makes this view visible and leaves the
     * children as the previous call left them.
     */
    public enum Type {
        ERROR_DATA_FORMAT,
        ERROR_NO_NET,
        ERROR_NO_DATA,
        ERROR_NO_DATA_DOWNLOAD,
        ERROR_NO_NET_DOWNLOAD,
        LOADING,
        GONE
    }

    public VPlusLoadingView(Context context) {
        this(context,null);
    }

    public VPlusLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VPlusLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context ctx) {
        mContext=ctx;
        // With attachToRoot true the layout is added as a child of this frame and the returned
        // view is the frame itself, so binding searches the whole inflated tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_loading_error_view, this,true);
        mUnbinder = ButterKnife.bind(this, view);
    }

    @OnClick({R.id.error_retry, R.id.option})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_retry:
                if (mILoadingListener != null) {
                    mILoadingListener.retry();
                }
                break;

            case R.id.option:
                if (mILoadingListener != null) {
                    mILoadingListener.option();
                }
                break;

            default:
                break;
        }
    }


    public void setLoadingListener(ILoadingListener l) {
        mILoadingListener = l;
    }

    public void setLoadingText(String s) {
        // Guards against a call after destory has nulled the bound fields.
        if (mLoadingText != null) {
            mLoadingText.setText(s);
        }
    }

    /**
     * Needs the bindings still in place: after destory, every case except GONE and the default
     * dereferences a null field.
     */
    public void show(Type type) {
        // A null type returns before anything changes, including this view's own visibility.
        if (null==type){
            return;
        }
        // Made visible up front so each case only has to arrange the children; the GONE case then
        // undoes it.
        this.setVisibility(VISIBLE);
        switch (type) {
            case LOADING:
                mErrorRoot.setVisibility(View.GONE);
                mLoadingRoot.setVisibility(View.VISIBLE);
                mLoadingIndicator.setVisibility(View.VISIBLE);
                break;

            case GONE:
                this.setVisibility(GONE);
                break;
            case ERROR_NO_NET:
                mErrorRoot.setVisibility(View.VISIBLE);
                mLoadingRoot.setVisibility(View.GONE);
                // Example: with a successful download recorded, the option button appears with the
                // go-to-download-page label and the plain no-network message; otherwise the option
                // is hidden and the message switches to the variant for when nothing has been
                // downloaded.
                boolean isShowOption = AutoDownloadCtl.getInstance().hasDownloadedSuccessed();
                if (isShowOption) {
                    mOption.setVisibility(View.VISIBLE);
                    mOption.setText(mContext.getResources().getString(R.string.go_download_page));
                    mErrorText.setText(mContext.getResources().getString(R.string.error_no_net));
                } else {
                    mOption.setVisibility(View.GONE);
                    mErrorText.setText(mContext.getResources().getString(R.string.error_no_net_not_download));
                }
                mErrorRetry.setVisibility(View.VISIBLE);
                mErrorRetry.setText(mContext.getResources().getString(R.string.widget_retry));
                mErrorImage.setVisibility(View.VISIBLE);
                mErrorImage.setImageResource(R.drawable.icon_no_wlan);
                mErrorHint.setText(mContext.getResources().getString(R.string.net_error));
                break;
            case ERROR_NO_DATA:
                mErrorRoot.setVisibility(View.VISIBLE);
                mLoadingRoot.setVisibility(View.GONE);
                mOption.setVisibility(View.GONE);
                mErrorRetry.setVisibility(View.VISIBLE);
                mErrorRetry.setText(mContext.getResources().getString(R.string.widget_retry));
                mErrorImage.setVisibility(View.VISIBLE);
                mErrorHint.setText(mContext.getResources().getString(R.string.data_error));
                mErrorImage.setImageResource(R.drawable.icon_no_data);
                mErrorText.setText(mContext.getResources().getString(R.string.error_no_data));
                break;
            // Neither retry nor option is shown here, so this state offers the listener no action.
            case ERROR_NO_NET_DOWNLOAD:
                mErrorRoot.setVisibility(View.VISIBLE);
                mLoadingRoot.setVisibility(View.GONE);
                mOption.setVisibility(View.GONE);
                mErrorRetry.setVisibility(View.GONE);
                mErrorImage.setVisibility(View.VISIBLE);
                mErrorImage.setImageResource(R.drawable.no_wifi_no_download);
                mErrorHint.setText(mContext.getResources().getString(R.string.net_error));
                mErrorText.setText(mContext.getResources().getString(R.string.download_notice_no_net));
                break;
            // Only the option button is shown, so option() is the one listener call this state can
            // produce.
            case ERROR_NO_DATA_DOWNLOAD:
                mErrorRoot.setVisibility(View.VISIBLE);
                mLoadingRoot.setVisibility(View.GONE);
                mOption.setVisibility(View.VISIBLE);
                mOption.setText(mContext.getResources().getString(R.string.go_download_page));
                mErrorRetry.setVisibility(View.GONE);
                mErrorImage.setVisibility(View.VISIBLE);
                mErrorImage.setImageResource(R.drawable.icon_download_not_open);
                mErrorHint.setText(mContext.getResources().getString(R.string.download_not_open_error_title));
                mErrorText.setText(mContext.getResources().getString(R.string.download_not_open_error));
                break;
            default:
                break;
        }
    }

    /**
     * Nulling mUnbinder keeps a second call from reaching unbind again, which would throw; after
     * this the bound fields are null.
     */
    public void destory(){
        if (mUnbinder!=null){
            mUnbinder.unbind();
            mUnbinder=null;
        }
    }

    public interface ILoadingListener {
        void retry();
        void option();
    }
}
