/*
 * Lists the user's collection through the shared paged course list, with rows in delete mode so
 * their control removes a course and, on success, its row.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.ui.adapter.CourseListAdapter;

/**
 * The user's collected courses; a row's delete control removes it from the collection.
 */
public class MyCollectActivity extends CourseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        // The left argument is a string id, not -1, so the back control stays.
        initTitleBar(R.string.common_back, R.string.my_collect, -1);
        initList(R.id.collect_list, CourseListAdapter.TYPE_DELETE);
    }

    @Override
    void initData() {
        getList(0);
    }

    @Override
    void getList(int startIndex) {
        // startIndex is the count of rows already shown, 0 for a fresh load.
        HomeController.getInstance().getCollectList(startIndex, pageCallback(startIndex));
    }

    @Override
    public void onClick(View v) {
    }
}
