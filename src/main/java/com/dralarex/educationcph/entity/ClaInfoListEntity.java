/*
 * A page of class messages together with the unread counts the server returns under the key map.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 班级消息列表
 */
public class ClaInfoListEntity {

    private List<ClaInfoEntity> list;
    private UnReadCountEntity map;

    public List<ClaInfoEntity> getList() {
        return list;
    }

    public UnReadCountEntity getMap() {
        return map;
    }
}
