/*
 * A system message's detail: the message header under cmsArticle and its body text beside it.
 */
package com.dralarex.educationcph.entity;

/**
 * 系统消息详情
 */
public class SysInfoDetailEntity {

    private SysInfoEntity cmsArticle;
    private String content;

    public SysInfoEntity getCmsArticle() {
        return cmsArticle;
    }

    public String getContent() {
        return content;
    }
}
