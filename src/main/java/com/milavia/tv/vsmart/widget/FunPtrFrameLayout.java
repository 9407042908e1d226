package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh frame whose header is a FunPtrHeader.
 */
public class FunPtrFrameLayout extends PtrFrameLayout {

    private FunPtrHeader mHeader;

    public FunPtrFrameLayout(Context context) {
        this(context, null);
    }

    public FunPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeader = new FunPtrHeader(context);
        setHeaderView(mHeader);
        addPtrUIHandler(mHeader);
    }

    /**
     * Top padding of the header, so it shows below a bar that overlays the list's top.
     */
    public void setHeaderPadding(int padding) {
        mHeader.setPadding(0, padding, 0, 0);
    }
}
