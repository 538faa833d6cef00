/*
 * A class message, with its body text added to the fields of the list entry.
 */
package com.dralarex.educationcph.entity;

/**
 * 班级消息详情
 */
public class ClaInfoDetailEntity extends ClaInfoEntity {

    private String content;

    public String getContent() {
        return content;
    }
}
