/*
 * The fields hold one download's state as text and ints, so a list row can show them without
 * conversion. greenDAO persists every field except checked. The all-fields constructor has no
 * checked parameter, so a row rebuilt from the database starts unselected.
 */
package com.evretix.testa.ui.offcache;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * greenDAO entity: a download in progress; also the row bean of the downloading list.
 */
@Entity
public class DbDownLoadingBean {
    /**
     * A null id lets the database assign the key on insert, and each such insert adds a new row.
     */
    @Id(autoincrement = true)
    private Long id;
    private String url;
    private int videoid;
    private String videoname;
    private String type;
    private String imagepaht;
    /**
     * An int status, 0 after the no-arg constructor; the shown code gives no meaning to its
     * values.
     */
    private int videostatus;
    private String videosize;
    /**
     * Current and total sizes are text, so any comparison or sum needs parsing first.
     */
    private String currentsize;
    /**
     * DownloadTest reads this with toInt() and waits for a value above 0, so it must stay a plain
     * integer string such as "42". A value like "42%" would throw there.
     */
    private String videoprogress;
    private String downloadspeed;
    /**
     * The path the video is written to while it downloads.
     */
    private String filepath;
    private String extendString;
    private String key;
    /** Selection in the edit mode of the list; not stored. */
    @Transient
    private boolean checked;

    /**
     * Omits checked, so every loaded row has checked set to false until setChecked runs.
     */
    public DbDownLoadingBean(Long id, String url, int videoid, String videoname, String type, String imagepaht, int videostatus, String videosize, String currentsize, String videoprogress, String downloadspeed, String filepath, String extendString, String key) {
        this.id = id;
        this.url = url;
        this.videoid = videoid;
        this.videoname = videoname;
        this.type = type;
        this.imagepaht = imagepaht;
        this.videostatus = videostatus;
        this.videosize = videosize;
        this.currentsize = currentsize;
        this.videoprogress = videoprogress;
        this.downloadspeed = downloadspeed;
        this.filepath = filepath;
        this.extendString = extendString;
        this.key = key;
    }

    public DbDownLoadingBean() {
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

    public String getVideoname() {
        return this.videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImagepaht() {
        return this.imagepaht;
    }

    public void setImagepaht(String imagepaht) {
        this.imagepaht = imagepaht;
    }

    public int getVideostatus() {
        return this.videostatus;
    }

    public void setVideostatus(int videostatus) {
        this.videostatus = videostatus;
    }

    public String getVideosize() {
        return this.videosize;
    }

    public void setVideosize(String videosize) {
        this.videosize = videosize;
    }

    public String getCurrentsize() {
        return this.currentsize;
    }

    public void setCurrentsize(String currentsize) {
        this.currentsize = currentsize;
    }

    public String getVideoprogress() {
        return this.videoprogress;
    }

    public void setVideoprogress(String videoprogress) {
        this.videoprogress = videoprogress;
    }

    public String getDownloadspeed() {
        return this.downloadspeed;
    }

    public void setDownloadspeed(String downloadspeed) {
        this.downloadspeed = downloadspeed;
    }

    public String getFilepath() {
        return this.filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getExtendString() {
        return this.extendString;
    }

    public void setExtendString(String extendString) {
        this.extendString = extendString;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Named getChecked rather than isChecked; Kotlin callers still see it as the property checked.
     */
    public boolean getChecked() {
        return this.checked;
    }

    /**
     * Changes only the in-memory flag; reloading the row from the database clears the selection.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
