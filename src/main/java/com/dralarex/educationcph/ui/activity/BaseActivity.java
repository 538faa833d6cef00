package com.dralarex.educationcph.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.ui.custom.CustomDialog;

/**
 * Base of every screen: the context, the loading dialog and the title bar that the screens
 * include from layout_main_title_bar.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Subclasses call initUi and then initData from onCreate, after setContentView, because both
     * look up views.
     */
    abstract void initUi();

    abstract void initData();

    /**
     * This must run before showLoadingDialog, which does nothing while no dialog has been made.
     */
    protected void initLoadingDialog(String message, DialogInterface.OnCancelListener cancelListener) {
        mLoadingDialog = CustomDialog.getProgressDialog(this, message, cancelListener);
    }

    protected void showLoadingDialog() {
        // Skipped once the activity is finishing, because a reply can arrive after finish().
        if (mLoadingDialog != null && !isFinishing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        // Does nothing when no dialog was made or it is not showing, so reply handlers can call it
        // unconditionally.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * @param left  -1 for no back control, any other value shows it
     * @param title string resource of the title
     * @param right string resource of the right-hand text, -1 for none
     */
    protected void initTitleBar(int left, int title, int right) {
        // This sets the back listener as well; hiding the back control afterwards leaves that
        // listener in place.
        initTitleBar(getString(title), right);
        if (left == -1) {
            findViewById(R.id.rl_title_bar_left).setVisibility(View.GONE);
        }
    }

    /**
     * A title bar with the back control, the title and, unless right is -1, the right-hand text.
     */
    protected void initTitleBar(String title, int right) {
        ((TextView) findViewById(R.id.tv_main_title)).setText(title);
        findViewById(R.id.rl_title_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar views must already be in the content view, so call this after
        // setContentView.
        TextView tvRight = (TextView) findViewById(R.id.tv_title_bar_right);
        if (right == -1) {
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setText(right);
        }
    }
}
