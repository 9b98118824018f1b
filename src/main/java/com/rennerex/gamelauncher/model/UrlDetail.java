/*
 * Mutable bean with a getter and setter per field and no checks; until set, the strings are null
 * and id and type are 0.
 */
package com.rennerex.gamelauncher.model;

/**
 * One app store or online game URL of the StoreDetail table; type is Constants.UrlType.
 */
public class UrlDetail implements ItemBean {
    /**
     * Stays 0 until setId; nothing here marks an unsaved entry the way GameDetail's rowID of -1
     * does.
     */
    private long id;
    private String url;
    private String title;
    private String imageUrl;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
