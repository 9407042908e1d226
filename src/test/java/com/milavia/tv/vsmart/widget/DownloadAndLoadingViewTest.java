/*
 * Robolectric tests that fill two widgets inside a live Activity and check the text and visibility
 * of their child views by resource id. The download row is fed progress records built by one
 * helper. The loading view is switched through each of its types while a listener records button
 * clicks in order.
 */
package com.milavia.tv.vsmart.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadAndLoadingViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a record whose title, play count and duration are fixed, so that only state, error
     * code and progress vary between cases.
     */
    private static VMISVideoPregressInfo download(int state, int errorCode, int progress) {
        VMISVideoPregressInfo info = new VMISVideoPregressInfo();
        info.setTitle("下载的视频");
        info.setPlaynum("880");
        info.setDuration("75");
        info.setState(state);
        info.setErrorCode(errorCode);
        info.setProgress(progress);
        return info;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void downloadRowShowsEachStateAndPlaysOnlyWhenDone() {
        DownLoadView row = new DownLoadView(null, activity, null);
        // Each row holds state, error code, progress and the status text the row must show.
        Object[][] cases = {
                {0, 0, 0, "等待下载"},
                {3, 0, 40, "正在下载"},
                {-1, 1, 40, "网络中断，下载已暂停"},
                {-1, 2, 40, "存储空间不足，下载已暂停"},
                {-1, 9, 40, "下载失败"},
        };
        // For every unfinished case the play button stays hidden and the loading part stays
        // visible.
        for (Object[] c : cases) {
            row.setDownloadData(download((Integer) c[0], (Integer) c[1], (Integer) c[2]));
            assertEquals(c[3], text(row, R.id.download_sate));
            assertEquals(View.GONE, visibility(row, R.id.download_play));
            assertEquals(View.VISIBLE, visibility(row, R.id.downLoading));
        }
        assertEquals("下载的视频", text(row, R.id.download_title));
        assertEquals("播放:880", text(row, R.id.download_count));
        // The duration "75" is shown as minutes and seconds: 75 s is 1 min 15 s, so "01:15".
        assertEquals("01:15", text(row, R.id.download_time));

        // State 3 with progress 100 counts as finished, so the play button is shown and both the
        // loading part and the info container are hidden.
        row.setDownloadData(download(3, 0, 100));
        assertEquals(View.VISIBLE, visibility(row, R.id.download_play));
        assertEquals(View.GONE, visibility(row, R.id.downLoading));
        assertEquals(View.GONE, visibility(row, R.id.info_container));
    }

    /**
     * Logs listener calls in order, each followed by a space.
     */
    private final StringBuilder calls = new StringBuilder();

    @Test
    public void loadingViewShowsEachTypesTextsAndButtons() {
        VPlusLoadingView view = new VPlusLoadingView(activity);
        activity.setContentView(view);
        view.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override
            public void retry() {
                calls.append("retry ");
            }

            @Override
            public void option() {
                calls.append("option ");
            }
        });

        view.show(VPlusLoadingView.Type.LOADING);
        assertEquals(View.VISIBLE, visibility(view, R.id.loading_root));
        assertEquals(View.GONE, visibility(view, R.id.error_root));

        // no finished download: nothing to offer but retry
        view.show(VPlusLoadingView.Type.ERROR_NO_NET);
        assertEquals(View.GONE, visibility(view, R.id.loading_root));
        assertEquals("网络错误", text(view, R.id.error_hint));
        assertEquals("网络不给力，请检查网络设置", text(view, R.id.error_text));
        assertEquals("重试", text(view, R.id.error_retry));
        assertEquals(View.GONE, visibility(view, R.id.option));

        VMISVideoPregressInfo done = download(3, 0, 100);
        // The shared download list of the AutoDownloadCtl singleton decides what ERROR_NO_NET
        // offers. The finally block removes the entry again so other tests don't see it. The texts
        // set during show remain after the removal.
        AutoDownloadCtl.getInstance().getVMISVideoPregressInfos().add(done);
        try {
            view.show(VPlusLoadingView.Type.ERROR_NO_NET);
        } finally {
            AutoDownloadCtl.getInstance().getVMISVideoPregressInfos().remove(done);
        }
        assertEquals("网络不给力，去看看已下载的视频吧", text(view, R.id.error_text));
        assertEquals("去下载页", text(view, R.id.option));
        assertEquals(View.VISIBLE, visibility(view, R.id.option));
        view.findViewById(R.id.error_retry).performClick();
        // Runs any main-looper work queued by the retry click before the option button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(R.id.option).performClick();
        // Both buttons reach the listener, in the order they were clicked.
        assertEquals("retry option ", calls.toString());

        view.show(VPlusLoadingView.Type.ERROR_NO_DATA);
        assertEquals("数据错误", text(view, R.id.error_hint));
        assertEquals("暂时没有内容，请稍后重试", text(view, R.id.error_text));
        assertEquals(View.VISIBLE, visibility(view, R.id.error_retry));
        assertEquals(View.GONE, visibility(view, R.id.option));

        // These download types show neither the retry button nor the option button, while
        // ERROR_NO_DATA_DOWNLOAD shows only the option button.
        view.show(VPlusLoadingView.Type.ERROR_NO_NET_DOWNLOAD);
        assertEquals("当前不是WiFi网络，暂停下载", text(view, R.id.error_text));
        assertEquals(View.GONE, visibility(view, R.id.error_retry));
        assertEquals(View.GONE, visibility(view, R.id.option));

        view.show(VPlusLoadingView.Type.ERROR_NO_DATA_DOWNLOAD);
        assertEquals("自动下载未开启", text(view, R.id.error_hint));
        assertEquals("开启后将在WiFi下为您自动下载视频", text(view, R.id.error_text));
        assertEquals(View.GONE, visibility(view, R.id.error_retry));
        assertEquals(View.VISIBLE, visibility(view, R.id.option));

        view.show(VPlusLoadingView.Type.GONE);
        // GONE hides the whole view, not only its child views.
        assertEquals(View.GONE, view.getVisibility());
    }
}
