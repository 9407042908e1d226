/*
 * Callback for clicks on list rows. The type says which control was hit and takes one of the five
 * distinct codes below.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/**
 * 列表项的点击回调
 */
public interface IClickListener {


    void onClick(View view, VMISVideoInfo entity, int type);

    public final static int ITEM = 0X01;
    public final static int SHARE = 0X02;
    public final static int PRAISE = 0X03;
    public final static int MORE = 0X04;
    public final static int DELETE = 0X05;
}
