/*
 * Holds what every controller shares: a Handler bound to the main looper, the shared CommonEngine,
 * and a null-safe way to pass results to a SimpleCallback. It also has helpers that read the
 * server's reply envelope with its result, code and message fields. Subclasses send requests
 * through mEngine and turn replies into entities, or null, with these helpers.
 */
package com.dralarex.educationcph.controller;

import android.os.Handler;
import android.text.TextUtils;

import com.dralarex.educationcph.MainApp;
import com.dralarex.educationcph.common.CommonEngine;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base Controller, methods general to all controllers or secondary utils.
 */
public class BaseController {

    protected static final String TAG = "BaseController";

    public static final int PAGE_SIZE = 20;

    Handler mHandler;
    CommonEngine mEngine;

    /**
     * MainApp.getContext() must already be available, because the Handler is bound to the
     * application's main looper when the controller is built.
     */
    public BaseController() {
        mHandler = new Handler(MainApp.getContext().getMainLooper());
        mEngine = CommonEngine.getInstance();
    }

    /**
     * deliver the result data to the callback
     *
     * @param data The Object result
     */
    void onCallback(final SimpleCallback callback, final Object data) {
        // A null callback is allowed and simply discards the result.
        if (callback != null) {
            callback.onCallback(data);
        }
    }

    public interface ErrorCode {
        String ERR_ORDER_REPEAT = "604";
    }

    public interface JsonResult {
        String RESULT = "result";
        String CODE = "code";
        String MESSAGE = "message";
    }

    /**
     * Client Source
     */
    public interface UserFrom {
        int BROWSER = 1;
        int PC = 2;
        int ANDROID = 3;
        int IOS = 4;
        int WP = 5;
        int WEIXIN = 6;
    }

    /**
     * 返回的result是一个boolean值
     */
    protected boolean isSuccess(String response) {
        // Returns true only when the text parses as a JSON object whose result field reads as
        // true; null, empty or malformed text, or a missing field, all give false.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                return json.getBoolean(JsonResult.RESULT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取返回的message
     */
    protected String getMessage(JSONObject response) {
        // A null response or a missing message key returns null; the exception is only printed.
        if (response != null) {
            try {
                return response.getString(JsonResult.MESSAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 拆凶接口返回值，并封装为JsonResultEntity对象
     */
    protected JsonResultEntity getJsonResult(JSONObject response) {
        // Serializes the reply back to text and maps it onto JsonResultEntity; a null reply gives
        // null.
        JsonResultEntity res = null;
        if (response != null) {
            res = (JsonResultEntity) JsonUtils.jsonToBean(response.toString(),
                    JsonResultEntity.class);
        }
        return res;
    }

    /**
     * 拆凶接口返回值，并封装为JsonResultEntity对象
     */
    protected JsonResultEntity getJsonResult(String response) {
        JsonResultEntity res = null;
        if (response != null) {
            res = (JsonResultEntity) JsonUtils.jsonToBean(response,
                    JsonResultEntity.class);
        }
        return res;
    }

    /**
     * Returns an entity only when parsing works and its result flag is true; a failed parse and a
     * false result both return null, so the return value alone cannot tell them apart.
     */
    protected JsonResultEntity getJsonResult2(String response) {
        JsonResultEntity res = null;
        if (response != null) {
            // fromJson is typed by the class argument, so no cast is needed, unlike jsonToBean
            // above.
            res = JsonUtils.fromJson(response, JsonResultEntity.class);
        }
        if (res == null) {
            if (!TextUtils.isEmpty(response)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainApp.getContext();
                    }
                });
            }
        } else if (!res.isResult()) {
            String msg = res.getMessage().toString();
            if (!TextUtils.isEmpty(msg)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainApp.getContext();
                    }
                });
            }
            res = null;
        }
        return res;
    }
}
