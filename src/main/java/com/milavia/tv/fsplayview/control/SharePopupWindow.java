/*
 * Focusable popup that lets the user share a video through the FSShare library and reports the
 * choice to STAT. The constructor runs its steps in a fixed order: it initialises the FSShare
 * singleton, loads the video into ShareDataBuildHelper and sets the share placement, then builds
 * the SharePageView content and the dismiss listener. The page listener dismisses the window and
 * destroys the FSShare instance. When a video is present, it also sends one "share" event tagged
 * by platform, or "qx" on cancel. The dismiss listener destroys the FSShare instance on every
 * close.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsplayview.R;
import com.milavia.tv.fsplayview.business.ShareDataBuildHelper;
import com.funshion.share.FSShare;
import com.funshion.share.ShareConstants;
import com.funshion.share.ui.FSShareView;
import com.funshion.share.ui.SharePageView;

public class SharePopupWindow extends PopupWindow {

    private Context mContext;
    private RelativeLayout mSharerelativeLayout;

    private VMISVideoInfo mVideoInfo;
    private FSShareView.ShareViewPlaceType mShareType;

    public SharePopupWindow(Context context, int width, int height,
            VMISVideoInfo videoInfo, FSShareView.ShareViewPlaceType type) {
        super(context);
        mContext = context;
        mVideoInfo = videoInfo;
        mShareType = type;
        setWidth(width);
        setHeight(height);
        initGlobalShare();
        initShareData();
        initView();
        initListeners();
        // Being focusable and outside-touchable lets a tap outside the popup close it, which then
        // runs the dismiss listener.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void initListeners() {
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Within onDismiss the window is usually no longer showing, so this branch may not
                // run; the share is destroyed either way.
                if (isShowing()) {
                    dismiss();
                }
                // Tears down the shared FSShare state on every close, including outside taps. A
                // later popup works only because its constructor initialises FSShare again.
                FSShare.getInstance().destroy();
            }
        });
    }

    private void initGlobalShare() {
        FSShare.getInstance().init(mContext, ShareConstants.ShareAppType.VSMART);
    }

    private void initView() {
        // PopupWindow needs a background drawable, even an empty ColorDrawable, to handle outside
        // touches and back-key dismissal.
        setBackgroundDrawable(new ColorDrawable());
        SharePageView view = new SharePageView(mContext, mShareType);
        view.setOnSharePageClickListener(mSharePageClickListener);
        setContentView(view);
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * initView hands it to the page.
     */
    SharePageView.OnSharePageClickListener mSharePageClickListener = new SharePageView.OnSharePageClickListener() {

        @Override
        public void onSharePageClick(int platName) {
            if (isShowing()) {
                dismiss();
                FSShare.getInstance().destroy();
            }
            // With a null mVideoInfo nothing is reported. A platName that matches none of the five
            // string resource ids also reports nothing.
            if (mVideoInfo != null) {
                // Each platform maps to one tag: weixin "wxhy", friend circle "pyq", QQ "qqhy", QQ
                // space "qqkj" and weibo "weibo". The fourth argument is always empty, and the
                // fifth is the video's report id.
                if (platName == R.string.share_plat_form_weixin) {
                    STAT.instance().reportEvent(
                            "homevideo",
                            "share",
                            "wxhy",
                            "",
                            mVideoInfo.getReportId(), mContext);
                }
                if (platName == R.string.share_plat_form_weixin_friend_circle) {
                    STAT.instance().reportEvent(
                            "homevideo",
                            "share",
                            "pyq",
                            "",
                            mVideoInfo.getReportId(), mContext);
                }
                if (platName == R.string.share_plat_form_qq) {
                    STAT.instance().reportEvent(
                            "homevideo",
                            "share",
                            "qqhy",
                            "",
                            mVideoInfo.getReportId(), mContext);
                }
                if (platName == R.string.share_plat_form_qq_space) {
                    STAT.instance().reportEvent(
                            "homevideo",
                            "share",
                            "qqkj",
                            "",
                            mVideoInfo.getReportId(), mContext);
                }
                if (platName == R.string.share_plat_form_weibo) {
                    STAT.instance().reportEvent(
                            "homevideo",
                            "share",
                            "weibo",
                            "",
                            mVideoInfo.getReportId(), mContext);
                }
            }
        }

        @Override
        public void onCancel() {
            if (isShowing()) {
                dismiss();
                FSShare.getInstance().destroy();
            }
            if (mVideoInfo != null) {
                // Cancel reports tag "qx" with the same other fields as a platform choice.
                STAT.instance().reportEvent("homevideo", "share", "qx", "", mVideoInfo.getReportId(), mContext);
            }
        }

    };

    /**
     * Runs before initView, so ShareDataBuildHelper holds the video before the page view is built;
     * mVideoInfo is passed on here without a null check.
     */
    private void initShareData() {
        ShareDataBuildHelper.getInstance(mContext)
                .initShareVideo(mVideoInfo);
        FSShare.getInstance().setShareViewPlace(mShareType);
    }

}
