/*
 * One page of the user's trainings from getMyTraining, with the server's totalRecords.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 我的培训列表
 */
public class MyTrainingListEntity {

    private List<GradeEntity> list;
    private int totalRecords;

    public List<GradeEntity> getList() {
        return list;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
