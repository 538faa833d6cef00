/*
 * Holds the unread counts of system and grade messages; read-only here, with getters and no
 * setters.
 */
package com.dralarex.educationcph.entity;

/**
 * 未读消息数
 */
public class UnReadCountEntity {

    private int systemUnReadCount;
    private int gradeUnReadCount;

    public int getSystemUnReadCount() {
        return systemUnReadCount;
    }

    public int getGradeUnReadCount() {
        return gradeUnReadCount;
    }
}
