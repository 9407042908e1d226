/*
 * Popup panel of extra actions, sized by the caller; its share item closes the panel and then
 * reports code 35 through the control callback.
 */
package com.milavia.tv.fsplayview.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.milavia.tv.fsplayview.BasePlayView;
import com.milavia.tv.fsplayview.R;

/**
 * 全屏顶栏“更多”面板，从右侧弹出；选择分享时发送 35
 */
public class ShowMorePopupWindow extends PopupWindow {

	public ShowMorePopupWindow(Context context, int width, int height,
			final BasePlayView.ControlCallBack controlCallBack) {
		super(context);
		setWidth(width);
		setHeight(height);
		View view = LayoutInflater.from(context).inflate(R.layout.player_show_more_view, null);
		view.findViewById(R.id.show_more_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed first, so the panel is gone before the receiver of code 35 opens
				// anything.
				dismiss();
				controlCallBack.callBack(35, null);
			}
		});
		setContentView(view);
		// Without a background, a touch outside would not close the window.
		setBackgroundDrawable(new ColorDrawable());
		// Focusable, so the back key closes the panel, and touches do not reach the player while
		// it is open.
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
