/*
 * Wraps the user record that getMineData's reply carries under user.
 */
package com.dralarex.educationcph.entity;

/**
 * 个人信息
 */
public class MineEntity {

    private UserDataEntity user;

    public UserDataEntity getUser() {
        return user;
    }
}
