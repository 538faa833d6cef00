/*
 * Searches courses through the shared paged course list: search() checks the box and stores the
 * key, and getList sends that stored key with each page, refresh or load-more.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.ui.adapter.CourseListAdapter;
import com.dralarex.educationcph.util.ToastUtil;

/**
 * Searches the courses by a typed key, or by the title extra (a banner's link) at once.
 */
public class SearchActivity extends CourseListActivity {

    private EditText et_search;

    /**
     * The last key submitted; null until a search runs, and kept when the box is edited so later
     * pages match the rows already shown.
     */
    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initTitleBar(R.string.common_back, R.string.search, -1);
        et_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(this);
        initList(R.id.course_list, CourseListAdapter.TYPE_ADD);
    }

    @Override
    void initData() {
        String title = getIntent().getStringExtra("title");
        // Without a title extra nothing loads until the search control is tapped.
        if (!TextUtils.isEmpty(title)) {
            et_search.setText(title);
            search();
        }
    }

    private void search() {
        // Trimmed, so a key of only spaces counts as empty and shows the prompt without a request.
        String key = et_search.getText().toString().trim();
        if (key.length() == 0) {
            ToastUtil.showShortToast(mContext, "请输入搜索关键字");
            return;
        }
        mKey = key;
        getList(0);
    }

    @Override
    void getList(int startIndex) {
        HomeController.getInstance().getSearchCourseList(mKey, -1, startIndex, pageCallback(startIndex));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_search:
            search();
            break;
        default:
            break;
        }
    }
}
