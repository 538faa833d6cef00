/*
 * A page of system messages plus the unread counts the server sends under map.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 系统消息列表
 */
public class SysInfoListEntity {

    private List<SysInfoEntity> list;
    private UnReadCountEntity map;

    public List<SysInfoEntity> getList() {
        return list;
    }

    public UnReadCountEntity getMap() {
        return map;
    }
}
