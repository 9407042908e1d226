/*
 * greenDAO entity whose only column is an auto-incremented Long key; passing a null id before
 * insert lets the database assign the next value.
 */
package com.milavia.tv.fsdb.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity mapped to table "DOWNLOADED_SUBTITLE".
 */
@Entity
public class DownloadedSubtitle {

    @Id(autoincrement = true)
    private Long id;

    public DownloadedSubtitle(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
