package com.dralarex.educationcph.entity;

/**
 * Every reply of the server: result, and in message the payload or the reason of a refusal.
 */
public class JsonResultEntity {

    private boolean result;
    /**
     * Typed Object because the payload's shape depends on the call; see TrainingController.parse.
     */
    private Object message;

    public boolean isResult() {
        return result;
    }

    public Object getMessage() {
        return message;
    }
}
