/*
 * Fetches trainings, courses, class messages, teacher details and the user's profile through the
 * shared engine, and turns each reply into a typed result. Every request is wired the same way.
 * listener pairs a success listener with the target class, parse turns the JsonResultEntity into a
 * bean of that class by round-tripping message through JSON, and errorListener reports null. The
 * profile update differs only in going through UploadTask, whose null result also reaches the
 * caller as null.
 */
package com.dralarex.educationcph.controller;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.core.task.UploadTask;
import com.dralarex.educationcph.core.volley.Response;
import com.dralarex.educationcph.core.volley.VolleyError;
import com.dralarex.educationcph.entity.ClassMessageListEntity;
import com.dralarex.educationcph.entity.DetailClassListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.MineEntity;
import com.dralarex.educationcph.entity.MyTrainingListEntity;
import com.dralarex.educationcph.entity.TeacherActivityEntity;
import com.dralarex.educationcph.entity.TrainingDetailEntity;
import com.dralarex.educationcph.entity.TrainingTitleEntity;
import com.dralarex.educationcph.entity.UserDataEntity;
import com.dralarex.educationcph.util.JsonUtils;

import org.json.JSONObject;

/**
 * Trainings and the user's own data. Each call gives its callback the payload as its entity on
 * success, the JsonResultEntity on a refusal and null when no reply came.
 */
public class TrainingController extends BaseController {

    protected static final String TAG = "TrainingController";

    private static TrainingController controller;

    /**
     * Created on first call and shared afterwards.
     */
    public static TrainingController getInstance() {
        if (controller == null) {
            controller = new TrainingController();
        }
        return controller;
    }

    /**
     * Reads message as cls when result is true; a null cls hands on message as a string.
     */
    private Response.Listener<JSONObject> listener(final SimpleCallback callback, final Class<?> cls) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onCallback(callback, parse(getJsonResult(response), cls));
            }
        };
    }

    /**
     * A null res stays null, and a refused one (result false) is returned as is, so callers must
     * check the type of what they get. A null cls gives message's text, or null when message is
     * absent. Otherwise message is read as cls. Example: for getTrainingURL, a message holding the
     * URL text comes back as that String.
     */
    private Object parse(JsonResultEntity res, Class<?> cls) {
        if (res == null || !res.isResult()) {
            return res;
        }
        if (cls == null) {
            return res.getMessage() == null ? null : res.getMessage().toString();
        }
        // message is declared as a plain Object, so it is written back to JSON text before
        // jsonToBean can bind it to cls.
        return JsonUtils.jsonToBean(JsonUtils.toJson(res.getMessage()), cls);
    }

    /**
     * Every failure reaches the caller as null, with the error itself dropped, so null is how
     * callers tell a failed request from a refusal.
     */
    private Response.ErrorListener errorListener(final SimpleCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        };
    }

    public void getMineData(SimpleCallback callback) {
        mEngine.getMineData(listener(callback, MineEntity.class), errorListener(callback));
    }

    /**
     * 修改个人信息, as a multipart upload; a success gives the saved UserDataEntity.
     */
    public void updateMineData(UserDataEntity data, final SimpleCallback callback) {
        mEngine.updateMineData(data, new UploadTask.UploadCallback() {
            @Override
            public void onCallback(String result) {
                // TrainingController.this is needed because the anonymous UploadCallback has its
                // own onCallback, which would otherwise shadow the controller's. A null upload
                // result skips getJsonResult, and parse passes the null on.
                TrainingController.this.onCallback(callback,
                        parse(result == null ? null : getJsonResult(result), UserDataEntity.class));
            }
        });
    }

    /**
     * @param gradeType 1 trainings in progress, 2 finished ones
     */
    public void getMyTraining(int gradeType, int startIndex, int pageSize, SimpleCallback callback) {
        mEngine.getMyTraining(gradeType, startIndex, pageSize, listener(callback, MyTrainingListEntity.class),
                errorListener(callback));
    }

    public void getTrainingTitle(long gradeId, SimpleCallback callback) {
        mEngine.getTrainingTitle(gradeId, listener(callback, TrainingTitleEntity.class), errorListener(callback));
    }

    public void getTrainingDetail(long gradeId, SimpleCallback callback) {
        mEngine.getTrainingDetail(gradeId, listener(callback, TrainingDetailEntity.class), errorListener(callback));
    }

    public void getTrainingClassList(long gradeId, int studyed, String status, int startIndex, int pageSize,
                                     SimpleCallback callback) {
        mEngine.getTrainingClassList(gradeId, studyed, status, startIndex, pageSize,
                listener(callback, DetailClassListEntity.class), errorListener(callback));
    }

    public void getTrainingClassMessageList(long gradeId, int startIndex, int pageSize, SimpleCallback callback) {
        mEngine.getTrainingClassMessageList(gradeId, startIndex, pageSize,
                listener(callback, ClassMessageListEntity.class), errorListener(callback));
    }

    public void getTeacherDetails(long authorId, SimpleCallback callback) {
        mEngine.getTeacherDetails(authorId, listener(callback, TeacherActivityEntity.class), errorListener(callback));
    }

    /**
     * A success gives the play URL as a String.
     */
    public void getTrainingURL(long courseId, long gradeId, SimpleCallback callback) {
        mEngine.getTrainingURL(courseId, gradeId, listener(callback, null), errorListener(callback));
    }
}
