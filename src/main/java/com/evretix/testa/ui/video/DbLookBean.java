/*
 * A greenDAO row with a getter and setter per field, giving a video id and name together with a
 * position stored as text.
 */
package com.evretix.testa.ui.video;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * greenDAO entity: the last-watched video and the second it was left at (one row).
 */
@Entity
public class DbLookBean {
    /**
     * An autoincrement id adds a new row on every insert with a null id, so keeping a single row
     * depends on callers updating or clearing the existing one.
     */
    @Id(autoincrement = true)
    private Long id;
    private int videoid;
    private String videoname;
    /**
     * Text, not a number, so callers parse it before seeking.
     */
    private String time;

    public DbLookBean(Long id, int videoid, String videoname, String time) {
        this.id = id;
        this.videoid = videoid;
        this.videoname = videoname;
        this.time = time;
    }

    public DbLookBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVideoid() {
        return this.videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public String getVideoname() {
        return this.videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
