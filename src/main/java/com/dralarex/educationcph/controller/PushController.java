/*
 * Registers this device with the server for push delivery. It gathers the stored user id, the
 * device's ANDROID_ID, the app channel, the Android origin tag and the version code, and sends
 * them in one bind call. The outcome goes only to the debug log, so a failed bind is neither
 * retried nor shown to the user.
 */
package com.dralarex.educationcph.controller;

import android.provider.Settings;
import android.util.Log;

import com.dralarex.educationcph.MainApp;
import com.dralarex.educationcph.common.AppAssembly;
import com.dralarex.educationcph.core.volley.Response;
import com.dralarex.educationcph.core.volley.VolleyError;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.util.AppUtils;

import org.json.JSONObject;

/**
 * Binds this device to the logged-in user for push messages. The client id is the device's
 * ANDROID_ID and the channel the app's channel id.
 */
public class PushController extends BaseController {

    protected static final String TAG = "PushController";

    private static PushController controller;

    public static PushController getInstance() {
        if (controller == null) {
            controller = new PushController();
        }
        return controller;
    }

    public void startWork() {
        // ANDROID_ID lives in the secure settings, so it is read through the application context's
        // content resolver.
        String clientId = Settings.Secure.getString(MainApp.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The user id is read at call time, so calling this before a login sends -1.
        mEngine.bind(ConfigDao.getInstance().getUserId(), clientId, String.valueOf(AppAssembly.getChannel()),
                UserFrom.ANDROID, AppUtils.getVersionCode(MainApp.getContext()),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "bind: " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "bind failed: " + error);
                    }
                });
    }
}
