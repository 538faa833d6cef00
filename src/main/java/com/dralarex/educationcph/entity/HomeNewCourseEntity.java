package com.dralarex.educationcph.entity;

/**
 * 首页最新课程
 */
public class HomeNewCourseEntity {
}
