/*
 * Shows the static question-and-answer layout under a title bar; no data is loaded.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dralarex.educationcph.R;

/**
 * 常见问题: the questions and answers are static text in the layout.
 */
public class FAQActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        // Left value 1 keeps the back control; right -1 hides the right-hand text.
        initTitleBar(1, R.string.faq, -1);
    }

    @Override
    void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
