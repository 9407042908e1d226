/*
 * Holds the business values of one video (ids, name, poster, infohash and history position) as
 * plain getters and setters with no checks.
 */
package com.milavia.tv.fsplayview.bean;

/**
 * 视频播放业务参数
 */
public class VideoParam {
	/** 视频id */
	private String mediaId;
	/** 视频名称 */
	private String mediaName;
	/** 海报 */
	private String still;
	/** 专题库id */
	private String misId;
	/** 历史播放位置，毫秒 */
	private int historyPosition;
	/** infohash */
	private String ih;

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public void setStill(String still) {
		this.still = still;
	}

	public String getMisId() {
		return misId;
	}

	public void setMisId(String misId) {
		this.misId = misId;
	}

	public int getHistoryPosition() {
		return historyPosition;
	}

	/**
	 * Kept as given; a negative or past-the-end position goes unchanged to whoever reads it.
	 */
	public void setHistoryPosition(int historyPosition) {
		this.historyPosition = historyPosition;
	}

	public String getIh() {
		return ih;
	}

	public void setIh(String ih) {
		this.ih = ih;
	}
}
