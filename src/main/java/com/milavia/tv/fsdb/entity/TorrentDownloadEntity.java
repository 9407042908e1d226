/*
 * greenDAO entity whose only column is an auto-incremented Long key; passing a null id before
 * insert lets the database assign the next value.
 */
package com.milavia.tv.fsdb.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity mapped to table "TORRENT_DOWNLOAD_ENTITY".
 */
@Entity
public class TorrentDownloadEntity {

    @Id(autoincrement = true)
    private Long id;

    public TorrentDownloadEntity(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
