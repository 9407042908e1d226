package com.milavia.tv.vsmart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one feed row; the row view is the item view itself.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
