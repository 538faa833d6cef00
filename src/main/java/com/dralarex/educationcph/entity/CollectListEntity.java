package com.dralarex.educationcph.entity;

/**
 * 我的收藏列表; each row's id is the collection record's id
 */
public class CollectListEntity extends DetailClassListEntity {
}
