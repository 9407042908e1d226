/*
 * Reuses the parent settings popup for downloads, hiding its noInterest view once the parent has
 * built it.
 */
package com.milavia.tv.vsmart.widget;

import android.app.Activity;
import android.view.View;

public class DownloadSettingPopupWindow extends SettingPopupWindow {

	public DownloadSettingPopupWindow(Activity context,ISettingListener settingListener) {
		super(context,settingListener);
		noInterest.setVisibility(View.GONE);
	}

}
