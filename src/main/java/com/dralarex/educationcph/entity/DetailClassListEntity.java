/*
 * One page of course rows plus the server's totalRecords; the collection and course page entities
 * reuse this shape.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 培训班课程列表
 */
public class DetailClassListEntity {

    private List<DetailClassEntity> list;
    private int totalRecords;

    public List<DetailClassEntity> getList() {
        return list;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
