/*
 * The class messages of one training, as getTrainingClassMessageList delivers them.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 培训班级消息列表
 */
public class ClassMessageListEntity {

    private List<ClaInfoEntity> list;

    public List<ClaInfoEntity> getList() {
        return list;
    }
}
