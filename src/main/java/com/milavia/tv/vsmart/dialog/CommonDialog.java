package com.milavia.tv.vsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

/**
 * Question dialog with a centred title and a cancel and a continue button. Either button closes
 * it and tells the callback; backing out counts as cancel. The content is set in onCreate, so
 * callers may still request window features after constructing it.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    public interface CommonDialogCallBack {
        void conform();

        void cancle();
    }

    private final CommonDialogCallBack mCallBack;
    private final String mTitle;
    private final String mCancelText;
    private final String mContinueText;
    protected TextView mTitleView;

    public CommonDialog(Context context, CommonDialogCallBack callBack, String title, String cancelText,
                        String continueText) {
        super(context);
        mCallBack = callBack;
        mTitle = title;
        mCancelText = cancelText;
        mContinueText = continueText;
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mCallBack.cancle();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        mTitleView = (TextView) findViewById(R.id.dialog_title);
        mTitleView.setText(mTitle);
        TextView cancel = (TextView) findViewById(R.id.dialog_cancel);
        cancel.setText(mCancelText);
        cancel.setOnClickListener(this);
        TextView cont = (TextView) findViewById(R.id.dialog_continue);
        cont.setText(mContinueText);
        cont.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.dialog_continue) {
            mCallBack.conform();
        } else {
            mCallBack.cancle();
        }
    }
}
