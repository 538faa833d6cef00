package com.dralarex.educationcph.entity;

/**
 * 课程列表的一页, shaped like a training's course list
 */
public class CoursePageEntity extends DetailClassListEntity {
}
