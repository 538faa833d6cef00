package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dralarex.educationcph.R;

/**
 * Tells how to get a password reset; the service has no reset request.
 */
public class ForgetPasswordActivity extends BaseActivity {

    /**
     * A static page: there is no loading dialog, and initData has nothing to load.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        // Any value but -1 shows the back control.
        initTitleBar(1, R.string.forget_pwd, -1);
    }

    @Override
    void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
