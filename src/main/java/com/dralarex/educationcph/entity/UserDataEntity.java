/*
 * Carries one user's profile (account, real name, sex code, phone, mail, organisation and head
 * picture path) as plain get/set pairs with no checks, so any value passed in is stored as is.
 */
package com.dralarex.educationcph.entity;

/**
 * 用户信息
 */
public class UserDataEntity {

    /**
     * Numeric user id, 0 until set.
     */
    private long id;
    /** 登录账号 */
    private String name;
    private String realname;
    /** 性别：11 男，13 女 */
    private int sex;
    private String cellphone;
    private String mail;
    private String orgName;
    /**
     * Path of the head picture as stored; nothing here makes it absolute or checks it.
     */
    private String headPicpath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Stores any int, not only the two documented codes.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getHeadPicpath() {
        return headPicpath;
    }

    public void setHeadPicpath(String headPicpath) {
        this.headPicpath = headPicpath;
    }
}
