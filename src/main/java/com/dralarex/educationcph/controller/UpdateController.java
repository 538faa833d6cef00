package com.dralarex.educationcph.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.core.volley.Response;
import com.dralarex.educationcph.core.volley.VolleyError;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;

import org.json.JSONObject;

/**
 * Asks the server whether a newer version than this one exists and offers its download.
 */
public class UpdateController extends BaseController {

    protected static final String TAG = "UpdateController";

    /**
     * Held for dialogs and toasts, so there is one controller per screen, unlike the singleton
     * controllers.
     */
    private final Activity mActivity;

    public UpdateController(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param showNoUpdate whether "no newer version" and failures are told with a toast
     */
    public void checkUpdate(final boolean showNoUpdate) {
        // Sends the installed version code; the server decides whether a newer version exists.
        mEngine.checkUpdate(AppUtils.getVersionCode(mActivity), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // message is read only when result is true, so a refused check counts as no
                // update.
                JSONObject version = response.optBoolean(JsonResult.RESULT)
                        ? response.optJSONObject(JsonResult.MESSAGE) : null;
                // Missing "update" or "force" keys read as false, so an incomplete reply never
                // forces an update.
                if (version != null && version.optBoolean("update")) {
                    showUpdateDialog(version.optString("downloadUrl"), version.optBoolean("force"));
                } else if (showNoUpdate) {
                    ToastUtil.showShortToast(mActivity, R.string.me_update_null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Automatic checks fail silently.
                if (showNoUpdate) {
                    ToastUtil.showShortToast(mActivity, R.string.tip_network_or_service_error);
                }
            }
        });
    }

    /**
     * A forced version can't be put off: the dialog has no later button and can't be cancelled, and
     * its download ends the screen that asked, so the old version does not carry on.
     */
    private void showUpdateDialog(final String url, final boolean force) {
        // The reply may arrive after the screen has begun closing, and a dialog can't be shown on
        // a finishing activity.
        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setMessage(force ? R.string.me_tips_confirm_update_for : R.string.me_tips_confirm_update_nor)
                .setCancelable(!force)
                .setPositiveButton(R.string.home_logout_upgrage_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        if (force) {
                            mActivity.finish();
                        }
                    }
                });
        // No later button for a forced update, and with cancelling off, the download is the only
        // way out.
        if (!force) {
            builder.setNegativeButton(R.string.home_logout_upgrage_later, null);
        }
        builder.show();
    }
}
