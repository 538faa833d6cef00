/*
 * What getTeacherDetails delivers: the teacher's record and the list of that teacher's courses.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 讲师详情
 */
public class TeacherActivityEntity {

    private AuthorEntity author;
    private List<TeacherClassEntity> authorCourseList;

    public AuthorEntity getAuthor() {
        return author;
    }

    public List<TeacherClassEntity> getAuthorCourseList() {
        return authorCourseList;
    }
}
