/*
 * A course category as an id and a display name.
 */
package com.dralarex.educationcph.entity;

/**
 * 课程分类
 */
public class CourseClaEntity {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
