/*
 * A list of course categories, with the same row type as CourseClaChildEntity.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 课程分类列表
 */
public class CourseClaListEntity {

    private List<CourseClaEntity> list;

    public List<CourseClaEntity> getList() {
        return list;
    }
}
