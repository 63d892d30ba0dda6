/*
 * Carries a banner's image url and its clickpage target; clickpage has no setter, so only parsing
 * fills it.
 */
package com.chinaums.yesrunnerPlugin.model;

/**
 * A banner as PS02 sends it.
 */
public class BinnerBean {

    private String url;
    private String clickpage;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClickpage() {
        return clickpage;
    }
}
