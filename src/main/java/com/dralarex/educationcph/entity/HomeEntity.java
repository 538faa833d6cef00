/*
 * Home page data; only the carousel picture list is read from the reply.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 首页数据
 */
public class HomeEntity {

    private List<HomeTopPicEntity> tpxwList;

    public List<HomeTopPicEntity> getTpxwList() {
        return tpxwList;
    }
}
