/*
 * Persists one play-history row per entity: a torrent info hash and file name, a playback position
 * and media length, the source URL, a subtitle, a state code and a creation time, keyed by an
 * auto-incremented Long. Every field is a plain getter and setter pair with no checks, so any
 * value, null strings included, is stored exactly as given.
 */
package com.milavia.tv.fsdb.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity mapped to table "PLAY_HISTORY".
 */
@Entity
public class PlayHistory {

    @Id(autoincrement = true)
    private Long id;
    private String infoHash;
    private String fileName;
    private int playPos;
    private int mediaTime;
    private String url;
    private String subtitle;
    private int state;
    // A new entry carries the time it was made, so a fresh insert sorts as the newest.
    private long createTime = System.currentTimeMillis();

    /**
     * Sets every column from its arguments, createTime included, so the field's current-time
     * default is replaced; passing 0 stores 0, not the time of construction.
     */
    public PlayHistory(Long id, String infoHash, String fileName, int playPos, int mediaTime,
            String url, String subtitle, int state, long createTime) {
        this.id = id;
        this.infoHash = infoHash;
        this.fileName = fileName;
        this.playPos = playPos;
        this.mediaTime = mediaTime;
        this.url = url;
        this.subtitle = subtitle;
        this.state = state;
        this.createTime = createTime;
    }

    /**
     * Leaves id null so the database assigns one on insert, and keeps createTime at the moment
     * this object was built; the other fields start at null or 0.
     */
    public PlayHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInfoHash() {
        return this.infoHash;
    }

    public void setInfoHash(String infoHash) {
        this.infoHash = infoHash;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getPlayPos() {
        return this.playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public int getMediaTime() {
        return this.mediaTime;
    }

    public void setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    /**
     * Replaces the construction-time default; no other code in this class changes createTime.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
