/*
 * A training class as read from server JSON, used both in the user's training list and in a
 * training's detail.
 */
package com.dralarex.educationcph.entity;

/**
 * 培训班
 */
public class GradeEntity {

    private long id;
    private String gradeName;
    private int userNum;
    /**
     * The dates are kept as the raw long values from the reply; any conversion is left to callers.
     */
    private long startDate;
    private long endDate;
    private String description;
    private String target;
    private String trainingRequired;
    /**
     * Progress stays the server's string; nothing here parses it.
     */
    private String percent;

    public long getId() {
        return id;
    }

    public String getGradeName() {
        return gradeName;
    }

    public int getUserNum() {
        return userNum;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getDescription() {
        return description;
    }

    public String getTarget() {
        return target;
    }

    public String getTrainingRequired() {
        return trainingRequired;
    }

    public String getPercent() {
        return percent;
    }
}
