// Stand-in for the outside share kit (com.funshion.share), which cannot be had: the share page, one
// button per platform and a cancel. A platform's button shares through FSShare, then tells the
// listener the platform's name (its string resource id).
package com.funshion.share.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.funshion.share.FSShare;
import com.funshion.share.FSShareDimens;

public class SharePageView extends LinearLayout {
    private static final String[] PLATFORMS = {"share_plat_form_weixin",
            "share_plat_form_weixin_friend_circle", "share_plat_form_qq", "share_plat_form_qq_space",
            "share_plat_form_weibo"};

    private OnSharePageClickListener mListener;

    public interface OnSharePageClickListener {
        void onSharePageClick(int platName);

        void onCancel();
    }

    public SharePageView(Context context, FSShareView.ShareViewPlaceType place) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xE6000000);
        boolean inPlayer = place == FSShareView.ShareViewPlaceType.PLAYER_INNER;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(inPlayer ? VERTICAL : HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        addView(row);
        for (String name : PLATFORMS) {
            final int id = getResources().getIdentifier(name, "string", context.getPackageName());
            Button button = newButton(context, id, inPlayer);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FSShare.getInstance().share(id);
                    if (mListener != null) {
                        mListener.onSharePageClick(id);
                    }
                }
            });
            row.addView(button);
        }
        Button cancel = newButton(context,
                getResources().getIdentifier("share_cancel", "string", context.getPackageName()), inPlayer);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        addView(cancel);
    }

    private Button newButton(Context context, int textId, boolean inPlayer) {
        Button button = new Button(context);
        button.setText(textId);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        if (inPlayer) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * FSShareDimens.getHorizontalRatio());
        }
        return button;
    }

    public void setOnSharePageClickListener(OnSharePageClickListener listener) {
        mListener = listener;
    }
}
