/*
 * Base for player UI controls. Each subclass inflates its layout into the shared root in initView
 * and stores its view in mView, and the base then handles visibility. show and hide act only while
 * openControler is true. show(List) decides visibility by matching view IDs. Nested enums define
 * the screen modes and the lifecycle events passed to onEventMonitor.
 */
package com.milavia.tv.fsplayview.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.milavia.tv.fsplayview.BasePlayView;

import java.util.Iterator;
import java.util.List;

/**
 * 控件基类
 */
public abstract class BaseViewControl {
	protected static final String TAG = "BaseViewControl";

	/**控件对应的View*/
	protected View mView;

	/**控制是否响应用户对该控件的控制(手势或点击)*/
	protected boolean openControler = true;
	
	protected ScreenMode mScreenMode = ScreenMode.SMALL;
	
	protected BasePlayView.ControlCallBack mControlCallBack;
	
	/**
	 * 初始化界面
	 *
	 * @param inflater  Context相关
	 * @param rootView  控件都要跟根布局关联
	 */
	public abstract void initView(LayoutInflater inflater, RelativeLayout rootView);	
	
	/**
	 * No-op by default, for subclasses that need touch handling.
	 */
	public void setViewTouchEvent() {}	
	
	/**
	 * 业务事件监听
	 *
	 * @param type 事件
	 */
	public abstract void onEventMonitor(EventType type);
	
	
	/**
	 * 设置屏幕尺寸
	 *
	 * @param mode 屏幕尺寸:{@link ScreenMode#LITTLE} {@link ScreenMode#SMALL} {@link ScreenMode#FULL}
	 */
	public void setScreenMode(ScreenMode mode){}
	
	/**
	 * 在列表@viewlist里面需要显示的View
	 *
	 * @param viewlist 控件列表
	 */
	public void show(List<View> viewlist) {
		// A null or empty list leaves visibility unchanged. Unlike show() and hide(), this ignores
		// openControler. Views match by ID, not identity, so a view from the other layout set with
		// the same ID counts as a match.
		if (viewlist != null && viewlist.size() != 0) {
			Iterator<View> iterator = viewlist.iterator();
			while (iterator.hasNext()) {
				View view = iterator.next();
				if (view.getId() == mView.getId()) {//匹配ID(由于有两套View，需要匹配ID)
					mView.setVisibility(View.VISIBLE);
					return;
				}
			}

			//不在列表中则隐藏
			if (mView.getVisibility() == View.VISIBLE) {
				mView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 当前控件是否显示
	 *
	 * @return 如果显示，为true，否则为false
	 */
	public boolean isShowing() {
		// Null-safe, unlike show and hide, which need initView to have set mView.
		return mView != null && mView.getVisibility() == View.VISIBLE;
	}

	/**
	 * View 显示
	 */
	public void show() {
		if (openControler) {
			mView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * View隐藏
	 */
	public void hide() {
		if (openControler) {
			mView.setVisibility(View.GONE);
		}
	}
	
	/**事件定义*/
	public enum EventType {
		EVENT_TO_SMALL_SCREEN("smallScreen"),
		EVENT_TO_FULL_SCREEN("fullScreen"),
		EVENT_MEDIAPLAYER_PLAYING("playing"),
		EVENT_MEDIAPLAYER_ON_PAUSE("onPause"),
		EVENT_SCREEN_LOCKED("screen_locked"),
		EVENT_SCREEN_UNLOCKED("screen_unlocked"),
		EVENT_ON_DESTORY("onDestory");

		/**
		 * Event string returned by getValue.
		 */
		private String type;

		EventType(String type) {
			this.type = type;
		}

		public String getValue() {
			return type;
		}
	}

	/**屏幕模式*/
	public enum ScreenMode {
		LITTLE,SMALL, FULL
	}

}
