package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 课程分页列表
 */
public class CoursePageEntity {

    private List<DetailClassEntity> list;
    private int totalRecords;

    public List<DetailClassEntity> getList() {
        return list;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
