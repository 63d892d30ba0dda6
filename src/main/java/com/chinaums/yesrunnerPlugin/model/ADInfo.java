package com.chinaums.yesrunnerPlugin.model;

/**
 * A banner of the home screen: its image url and the page it opens.
 */
public class ADInfo {

    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
