/*
 * One course in a teacher's list, as an id and a name.
 */
package com.dralarex.educationcph.entity;

/**
 * 讲师课程
 */
public class TeacherClassEntity {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
