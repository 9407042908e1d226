/*
 * The card is a vertical LinearLayout that inflates its layout into itself and keeps the title,
 * the description and three still ImageViews. setFeatureData fills them from a VMISVideoInfo and
 * stores it as mItem for the click handler. The static tagPosition helper is shared with
 * TextLinkView, so both card types hand the IClickListener the same position tags.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

import java.util.List;

/**
 * Topic card: title, description and the first three stills. A tap hands the listener this view,
 * tagged with its place on screen, and the topic (action ITEM).
 */
public class FeatureView extends LinearLayout {

    private final Fragment mFragment;
    private final IClickListener mOnClickListener;
    private final TextView mTitle;
    private final TextView mDesc;
    private final ImageView[] mStills;
    /**
     * Null until setFeatureData runs, so a tap before then hands the listener a null item.
     */
    private VMISVideoInfo mItem;

    public FeatureView(Fragment fragment, Context context, IClickListener onClickListener) {
        super(context);
        mFragment = fragment;
        mOnClickListener = onClickListener;
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.feature_view_layout, this);
        mTitle = (TextView) findViewById(R.id.feature_title);
        mDesc = (TextView) findViewById(R.id.feature_desc);
        mStills = new ImageView[]{(ImageView) findViewById(R.id.feature_still_1),
                (ImageView) findViewById(R.id.feature_still_2), (ImageView) findViewById(R.id.feature_still_3)};
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it reflects where the card sits after any
                // scrolling.
                mOnClickListener.onClick(tagPosition(FeatureView.this), mItem, IClickListener.ITEM);
            }
        });
    }

    public void setFeatureData(VMISVideoInfo item) {
        mItem = item;
        mTitle.setText(item.getTitle());
        mDesc.setText(item.getTopic_desc());
        List<String> stills = item.getStills();
        // Fills at most three slots, and fewer when stills is null or shorter. Slots past the end
        // of the list are not touched and keep any image they showed before.
        for (int i = 0; i < mStills.length && stills != null && i < stills.size(); i++) {
            FSImageLoader.displayTopic(mFragment, stills.get(i), mStills[i]);
        }
    }

    /**
     * Tags the view with its place on screen (R.id.view_x/y/w/h, ints) for the page that opens
     * from it.
     */
    static View tagPosition(View view) {
        // getLocationOnScreen writes x into location[0] and y into location[1] in screen pixels.
        // The tags box these as Integers, and width and height are zero before layout.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        view.setTag(R.id.view_x, location[0]);
        view.setTag(R.id.view_y, location[1]);
        view.setTag(R.id.view_w, view.getWidth());
        view.setTag(R.id.view_h, view.getHeight());
        return view;
    }
}
