/*
 * One course row read from server JSON. It is shared by training course lists, course pages and
 * the collection list, and has getters only.
 */
package com.dralarex.educationcph.entity;

/**
 * 课程
 */
public class DetailClassEntity {

    /** 收藏列表中为收藏记录 id，其余为课程 id */
    private long id;
    private long courseId;
    private String name;
    private String picPath;
    private String credit;
    /** 时长（分钟） */
    private int period;
    /**
     * percent and credit stay strings as the server sends them, so callers format or parse them.
     */
    private String percent;
    private int studyStatus;

    public long getId() {
        return id;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getCredit() {
        return credit;
    }

    public int getPeriod() {
        return period;
    }

    public String getPercent() {
        return percent;
    }

    public int getStudyStatus() {
        return studyStatus;
    }
}
