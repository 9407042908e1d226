package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

/**
 * The merged text links of a feed page, one line each. A tap on a line hands the listener this
 * view, tagged with its place on screen, and that line's own link (action ITEM).
 */
public class TextLinkView extends LinearLayout {

    private final IClickListener mOnClickListener;

    public TextLinkView(Context context, IClickListener onClickListener) {
        super(context);
        mOnClickListener = onClickListener;
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.color.text_link_bg);
    }

    public void setTopicData(VMISVideoInfo item) {
        removeAllViews();
        if (item.getTopicList() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final VMISVideoInfo link : item.getTopicList()) {
            TextView line = (TextView) inflater.inflate(R.layout.text_link_item, this, false);
            line.setText(link.getTitle());
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onClick(FeatureView.tagPosition(TextLinkView.this), link, IClickListener.ITEM);
                }
            });
            addView(line);
        }
    }
}
