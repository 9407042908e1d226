/*
 * A clickable row whose title is fixed to the last_watch_here string. Tapping it forwards the item
 * last given to setData to the listener as an ITEM action.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

public class LastWatchView extends RelativeLayout {
    
    /**
     * This is null until setData is called; the click handler forwards whatever is held, null
     * included.
     */
    private VMISVideoInfo item;
    private IClickListener mOnClickListener;
    
    /**
     * This constructor inflates nothing and registers no click handler.
     */
    public LastWatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastWatchView(Context context,
                         IClickListener onClickListener) {
        super(context);
        this.mOnClickListener = onClickListener;
        LayoutInflater.from(context).inflate(R.layout.last_watch_layout, this);
        setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(LastWatchView.this, item, IClickListener.ITEM);
                }
            }
        });
        
        ((TextView)findViewById(R.id.title)).setText(R.string.last_watch_here);
    }
    
    public void setData(VMISVideoInfo item) {
        this.item = item;
    }

}
