/*
 * A teacher record read from server JSON, with read-only getters; TrainingDetailEntity and
 * TeacherActivityEntity carry it.
 */
package com.dralarex.educationcph.entity;

/**
 * 讲师
 */
public class AuthorEntity {

    private long id;
    private String name;
    /** 职称 */
    private String zc;
    /** 所在学校 */
    private String szxx;
    private String resume;
    /**
     * The picture path is kept exactly as the server sends it; nothing here adds a base URL.
     */
    private String picPath;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getZc() {
        return zc;
    }

    public String getSzxx() {
        return szxx;
    }

    public String getResume() {
        return resume;
    }

    public String getPicPath() {
        return picPath;
    }
}
