/*
 * Serializable holder for one ad record with seven string fields: title, thumbnail, content, id,
 * image, url and a show flag, each with a plain getter and setter and no logic. The flag is kept
 * as a String, not a boolean. There is no explicit serialVersionUID, so the default one is
 * computed from the class shape, and adding or renaming members makes earlier serialized forms
 * unreadable.
 */
package com.mellevia.MelleViaApp.bean;

import java.io.Serializable;

public class AdsBean implements Serializable{
    private String app_ad_title;
    private String app_ad_thumb;
    private String app_ad_cont;
    private String app_ad_id;
    private String app_ad_img;
    private String app_ad_url;

    public String getApp_ad_title() {
        return app_ad_title;
    }

    public void setApp_ad_title(String app_ad_title) {
        this.app_ad_title = app_ad_title;
    }

    public String getApp_ad_thumb() {
        return app_ad_thumb;
    }

    public void setApp_ad_thumb(String app_ad_thumb) {
        this.app_ad_thumb = app_ad_thumb;
    }

    public String getApp_ad_cont() {
        return app_ad_cont;
    }

    public void setApp_ad_cont(String app_ad_cont) {
        this.app_ad_cont = app_ad_cont;
    }

    public String getApp_ad_id() {
        return app_ad_id;
    }

    public void setApp_ad_id(String app_ad_id) {
        this.app_ad_id = app_ad_id;
    }

    public String getApp_ad_img() {
        return app_ad_img;
    }

    public void setApp_ad_img(String app_ad_img) {
        this.app_ad_img = app_ad_img;
    }

    public String getApp_ad_url() {
        return app_ad_url;
    }

    public void setApp_ad_url(String app_ad_url) {
        this.app_ad_url = app_ad_url;
    }

    public String getApp_ad_is_show() {
        return app_ad_is_show;
    }

    public void setApp_ad_is_show(String app_ad_is_show) {
        this.app_ad_is_show = app_ad_is_show;
    }

    /**
     * Declared after the accessors. Field position does not affect access, but it is part of the
     * class shape used for the default serial UID.
     */
    private String app_ad_is_show;
}
