package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

/**
 * Feed hint row: "n new items" after a refresh on a coloured bar, or the plain no-more-data line
 * after setNoData.
 */
public class FunLoadHint extends TextView {

    public FunLoadHint(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.load_hint_padding);
        setPadding(padding, padding, padding, padding);
        setTextColor(getResources().getColor(R.color.load_hint_text));
        setBackgroundResource(R.color.load_hint_bg);
    }

    public void setNoData() {
        setTextColor(getResources().getColor(R.color.text_secondary));
        setBackgroundResource(0);
    }
}
