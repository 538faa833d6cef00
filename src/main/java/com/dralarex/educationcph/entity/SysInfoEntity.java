/*
 * One system message in a list, read from server JSON. setIsRead is its only mutator, so a list
 * can update an entry's read state without reloading.
 */
package com.dralarex.educationcph.entity;

/**
 * 系统消息
 */
public class SysInfoEntity {

    private long id;
    private String title;
    private String cmsColumnName;
    /** 创建时间（毫秒） */
    private long createDate;
    /** 1 已读，2 未读 */
    private int isRead;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCmsColumnName() {
        return cmsColumnName;
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
