/*
 * What getTrainingDetail delivers: the training class itself and its teachers.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 培训班详情
 */
public class TrainingDetailEntity {

    private GradeEntity grade;
    private List<AuthorEntity> teacherList;

    public GradeEntity getGrade() {
        return grade;
    }

    public List<AuthorEntity> getTeacherList() {
        return teacherList;
    }
}
