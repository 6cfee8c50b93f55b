/*
 * A plain holder; every field stays unset until its setter is called.
 */
package com.ly.sdk;

import android.graphics.Bitmap;

/** Stand-in for the host's share request: a type and either a bitmap or a web page. */
public class ShareParams {
    private int shareType;
    private Bitmap bmp;
    private String url;
    private String title;
    private String content;
    private String imgUrl;

    public int getShareType() { return shareType; }

    public void setShareType(int shareType) { this.shareType = shareType; }

    public Bitmap getBmp() { return bmp; }

    public void setBmp(Bitmap bmp) { this.bmp = bmp; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getImgUrl() { return imgUrl; }

    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
}
