/*
 * One carousel slide: a picture path and a link URL, both as sent by the server.
 */
package com.dralarex.educationcph.entity;

/**
 * 首页轮播图
 */
public class HomeTopPicEntity {

    private String titlePicture;
    private String linkUrl;

    public String getTitlePicture() {
        return titlePicture;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
