/*
 * A plain data row with a getter and setter per field, persisted by greenDAO. The all-fields
 * constructor lets a caller build a complete row in one call, as DownloadTest does with a null id
 * before inserting.
 */
package com.evretix.testa.ui.offcache;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * greenDAO entity: a finished download.
 */
@Entity
public class DbDownLoadOverBean {
    /**
     * A null id lets the database assign the next key on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String url;
    /**
     * An int, so it cannot be null and is 0 after the no-arg constructor.
     */
    private int videoid;
    /**
     * Cover image path; DownloadTest stores the absolute path of the .jpg that sits beside the
     * video.
     */
    private String imagepaht;
    private String videoname;
    /**
     * Absolute path of the saved video file, which DownloadTest compares with the .mp4 in the
     * title's folder.
     */
    private String filepath;
    /**
     * Size and cache time are kept as text, for example "1024" and "" in DownloadTest, so readers
     * must parse them.
     */
    private String videosize;
    private String cachetime;

    public DbDownLoadOverBean(Long id, String url, int videoid, String imagepaht, String videoname, String filepath, String videosize, String cachetime) {
        this.id = id;
        this.url = url;
        this.videoid = videoid;
        this.imagepaht = imagepaht;
        this.videoname = videoname;
        this.filepath = filepath;
        this.videosize = videosize;
        this.cachetime = cachetime;
    }

    /**
     * Leaves id null and videoid 0 until the setters fill the row.
     */
    public DbDownLoadOverBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVideoid() {
        return this.videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public String getImagepaht() {
        return this.imagepaht;
    }

    public void setImagepaht(String imagepaht) {
        this.imagepaht = imagepaht;
    }

    public String getVideoname() {
        return this.videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getFilepath() {
        return this.filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getVideosize() {
        return this.videosize;
    }

    public void setVideosize(String videosize) {
        this.videosize = videosize;
    }

    public String getCachetime() {
        return this.cachetime;
    }

    public void setCachetime(String cachetime) {
        this.cachetime = cachetime;
    }
}
