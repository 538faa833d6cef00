package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 我的收藏列表
 */
public class CollectListEntity {

    private List<DetailClassEntity> list;
    private int totalRecords;

    public List<DetailClassEntity> getList() {
        return list;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
