package com.dralarex.educationcph.entity;

/**
 * 首页我的课程
 */
public class HomeUserCourseEntity {
}
