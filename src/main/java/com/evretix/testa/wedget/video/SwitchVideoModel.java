package com.evretix.testa.wedget.video;

/**
 * One playable source of a video: its label (e.g. "高清") and URL.
 */
public class SwitchVideoModel {
    private String name;
    private String url;
    private boolean checked;

    public SwitchVideoModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
