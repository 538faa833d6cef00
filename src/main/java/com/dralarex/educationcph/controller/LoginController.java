/*
 * Signs the user in and out through the shared engine and keeps the stored user id in step with
 * the session. Login saves the id carried in a successful reply's message. Logout resets it to -1
 * on both the reply path and the error path. Both then pass the parsed reply, or null on a request
 * error, to the caller's callback.
 */
package com.dralarex.educationcph.controller;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.core.volley.Response;
import com.dralarex.educationcph.core.volley.VolleyError;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.JsonResultEntity;

import org.json.JSONObject;

public class LoginController extends BaseController {

    protected static final String TAG = "LoginController";

    private static LoginController controller;

    /**
     * Created on first call; later calls return the same controller.
     */
    public static LoginController getInstance() {
        if (controller == null) {
            controller = new LoginController();
        }
        return controller;
    }

    /**
     * 登录. A success stores the user id that message carries; the caller gets the
     * JsonResultEntity either way, or null when no reply came.
     */
    public void login(String userName, String passWord, final SimpleCallback callback) {
        mEngine.login(userName, passWord, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JsonResultEntity res = getJsonResult(response);
                // The id is stored only when the server accepted the login; a refusal leaves the
                // previous id in place, and its message, the refusal reason, reaches the caller
                // unchanged.
                if (res != null && res.isResult()) {
                    ConfigDao.getInstance().setUserId(Long.parseLong(res.getMessage().toString()));
                }
                onCallback(callback, res);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 退出. The stored user id is cleared whatever the server answers.
     */
    public void logout(final SimpleCallback callback) {
        mEngine.logout(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // -1 is the value ConfigDao.getUserId reports when no user is stored, so this
                // marks the session as ended.
                ConfigDao.getInstance().setUserId(-1);
                onCallback(callback, getJsonResult(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConfigDao.getInstance().setUserId(-1);
                onCallback(callback, null);
            }
        });
    }
}
