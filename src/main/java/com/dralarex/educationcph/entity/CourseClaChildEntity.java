/*
 * The child categories under one course category, each with an id and a name.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 课程子分类列表
 */
public class CourseClaChildEntity {

    private List<CourseClaEntity> list;

    public List<CourseClaEntity> getList() {
        return list;
    }
}
