/*
 * greenDAO entity whose only column is an auto-incremented Long key; a null id on insert lets the
 * database assign the next value.
 */
package com.milavia.tv.fsdb.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity mapped to table "PLAY_RECORD".
 */
@Entity
public class PlayRecord {

    @Id(autoincrement = true)
    private Long id;

    public PlayRecord(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
