/*
 * Shows CommonDialog and CommonDialogLeft in a plain activity. It checks that the continue button
 * calls conform and the cancel button calls cancle, and that each click closes its dialog. Both
 * dialogs share one callback that appends to calls, so the final string records the order of the
 * two clicks.
 */
package com.milavia.tv.vsmart.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.Window;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogTest {

    /**
     * Shared by both dialogs; each callback appends its name and a trailing space.
     */
    private final StringBuilder calls = new StringBuilder();
    private final CommonDialog.CommonDialogCallBack callBack = new CommonDialog.CommonDialogCallBack() {
        @Override
        public void conform() {
            calls.append("conform ");
        }

        @Override
        public void cancle() {
            calls.append("cancle ");
        }
    };

    /** Shown the way the download page shows it: no title feature requested after construction. */
    private CommonDialog show(CommonDialog dialog) {
        // The feature is requested before show, because Window features can only be requested
        // before the content view is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        return dialog;
    }

    @Test
    public void buttonsCallConformAndCancle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = show(new CommonDialog(activity, callBack, "重新下载？", "取消", "继续"));
        // The constructor's third argument becomes the title and its fifth the continue button's
        // text.
        assertEquals("重新下载？", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("继续", ((TextView) dialog.findViewById(R.id.dialog_continue)).getText().toString());
        dialog.findViewById(R.id.dialog_continue).performClick();
        assertFalse(dialog.isShowing());

        CommonDialog left = show(new CommonDialogLeft(activity, callBack, "未开启", "取消", "继续"));
        // In CommonDialogLeft the fourth argument becomes the cancel button's text.
        assertEquals("取消", ((TextView) left.findViewById(R.id.dialog_cancel)).getText().toString());
        left.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(left.isShowing());
        assertEquals("conform cancle ", calls.toString());
    }
}
