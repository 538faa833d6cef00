/*
 * A training's summary as getTrainingTitle delivers it. unReadCount is the only field with a
 * setter, so the count can be changed locally without a new request.
 */
package com.dralarex.educationcph.entity;

/**
 * 培训班概况
 */
public class TrainingTitleEntity {

    private String gradeName;
    private String myCredit;
    private int graduateDays;
    /** 学习进度，如 "42.5%" */
    private String percent;
    private int unReadCount;

    public String getGradeName() {
        return gradeName;
    }

    public String getMyCredit() {
        return myCredit;
    }

    public int getGraduateDays() {
        return graduateDays;
    }

    public String getPercent() {
        return percent;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
