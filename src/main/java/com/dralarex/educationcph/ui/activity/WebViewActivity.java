package com.dralarex.educationcph.ui.activity;

import android.view.View;

public class WebViewActivity extends BaseActivity {

    @Override
    void initUi() {
    }

    @Override
    void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
