/*
 * Shows the learning screen with its title bar and layout; it loads no data and handles no clicks
 * of its own.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralarex.educationcph.R;

public class LearningActivity extends BaseActivity {
    
    private TextView call_phone;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initTitleBar(1, R.string.learning, -1);
    }

    @Override
    void initData() {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }
    
    /**
     * Result handling is passed straight to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
