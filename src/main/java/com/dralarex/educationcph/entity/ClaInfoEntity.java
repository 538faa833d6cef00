/*
 * One class message in a list. Its read state is the only field the app can change, through
 * setIsRead, so a list can mark an entry read locally.
 */
package com.dralarex.educationcph.entity;

/**
 * 班级消息
 */
public class ClaInfoEntity {

    private long id;
    private String title;
    /** 班级 id */
    private int grade;
    private String gradeName;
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

    public int getGrade() {
        return grade;
    }

    public String getGradeName() {
        return gradeName;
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
