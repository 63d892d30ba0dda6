/*
 * A plain Serializable holder for a notice's title, creation date and body text, all strings with
 * getters and setters. It can be built in code or parsed, and it fits into a Bundle.
 */
package com.chinaums.yesrunnerPlugin.model;

import java.io.Serializable;

/**
 * A carrier's notice (MESE).
 */
public class NoticeBean implements Serializable {

    private String title;
    private String createDate;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
