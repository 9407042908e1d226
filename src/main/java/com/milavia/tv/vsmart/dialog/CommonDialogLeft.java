/*
 * Reuses CommonDialog's layout, buttons and callbacks, and only changes the title's gravity after
 * the parent has built the views.
 */
package com.milavia.tv.vsmart.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

/**
 * CommonDialog whose title, a longer explanation, is aligned to the left.
 */
public class CommonDialogLeft extends CommonDialog {

    public CommonDialogLeft(Context context, CommonDialogCallBack callBack, String title, String cancelText,
                            String continueText) {
        super(context, callBack, title, cancelText, continueText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super must run first, because it inflates the layout and sets mTitleView.
        super.onCreate(savedInstanceState);
        mTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }
}
