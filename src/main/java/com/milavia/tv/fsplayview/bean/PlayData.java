/*
 * Plain holder for what a play view needs. It keeps the resolution list and current choice,
 * business parameters, video details, playback callback, download flag, position, and the root and
 * container layouts. Callers fill and read the public fields directly, since no logic guards them.
 */
package com.milavia.tv.fsplayview.bean;

import android.widget.FrameLayout;

import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayer.iplay.IPlayCallback;

import java.util.List;

public class PlayData {
	/**
	 * 分辨率列表
	 */
	public List<FSResolution> resolutions;

	/**
	 * 当前分辨率
	 */
	public FSResolution curResolution;
	
	/**
	 * 视频播放业务参数
	 */
	public VideoParam videoParam;
	
	/**
	 * 详细信息
	 */
	public VMISVideoInfo info;
	
	/**
	 * 播放回调
	 */
	public IPlayCallback playCallback;
	
	/**
	 * 是否是下载视频
	 */
	public boolean isDownload = false;
	
	public int curPosition;
	
	/**
	 * PlayView的根
	 */
	public FrameLayout playRootView;
	
	/**
	 * Pixel sizes of playRootView as set by whoever fills this object; nothing here keeps them in
	 * step with the view.
	 */
	public int playRootViewWidth;
	
	public int playRootViewHeight;
	
	/**
	 * 真正存放PlayView的地方
	 */
	public FrameLayout playViewContainer;
}
