/*
 * Extends the shared paged course list: initUi builds the list with add-to-collection rows,
 * initData reads the extras and asks for page 0, and getList picks the request by mCwType.
 * mCatalogId is shared state: the tabs overwrite it, and every later page, refresh or load-more
 * asks for the catalogue last chosen.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.CourseClaChildEntity;
import com.dralarex.educationcph.entity.CourseClaEntity;
import com.dralarex.educationcph.ui.adapter.CourseListAdapter;

/**
 * A catalogue's courses, titled with the name extra. With a cwType extra it lists the courses of
 * that type; otherwise those of the catalogue id, with a tab for the whole catalogue and one for
 * each child catalogue.
 */
public class CourseClaSecondActivity extends CourseListActivity {

    private LinearLayout tab_bar;

    private long mCatalogId;
    /**
     * -1 means no type was passed; it both suppresses the tabs and routes getList to the catalogue
     * request.
     */
    private int mCwType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_second);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initTitleBar(getIntent().getStringExtra("name"), -1);
        tab_bar = (LinearLayout) findViewById(R.id.tab_bar);
        initList(R.id.course_list, CourseListAdapter.TYPE_ADD);
    }

    @Override
    void initData() {
        // -1 when the id extra is missing.
        mCatalogId = getIntent().getLongExtra("id", -1);
        mCwType = getIntent().getIntExtra("cwType", -1);
        if (mCwType == -1) {
            HomeController.getInstance().getCourseChildCls(mCatalogId, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data instanceof CourseClaChildEntity && ((CourseClaChildEntity) data).getList() != null
                            && ((CourseClaChildEntity) data).getList().size() > 0) {
                        // Tabs appear only when there is at least one child; the whole-catalogue
                        // tab starts disabled, which marks it as selected, since a tab click
                        // disables the clicked tab and enables the rest.
                        addTab("全部", mCatalogId).setEnabled(false);
                        for (CourseClaEntity child : ((CourseClaChildEntity) data).getList()) {
                            addTab(child.getName(), child.getId());
                        }
                    }
                }
            });
        }
        // The first page of the whole catalogue is requested without waiting for the child
        // catalogues.
        getList(0);
    }

    private TextView addTab(String name, final long catalogId) {
        TextView tab = new TextView(mContext);
        tab.setText(name);
        // Padding is in pixels, 24 on every side.
        tab.setPadding(24, 24, 24, 24);
        tab.setTextColor(getResources().getColorStateList(R.drawable.sel_btn_class_title_text_color));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < tab_bar.getChildCount(); i++) {
                    tab_bar.getChildAt(i).setEnabled(tab_bar.getChildAt(i) != v);
                }
                // Later pages and refreshes then use this catalogue; page 0 replaces the rows
                // because pageCallback(0) clears them first.
                mCatalogId = catalogId;
                getList(0);
            }
        });
        tab_bar.addView(tab);
        return tab;
    }

    @Override
    void getList(int startIndex) {
        if (mCwType != -1) {
            HomeController.getInstance().getCourseListCw(mCwType, startIndex, pageCallback(startIndex));
        } else {
            HomeController.getInstance().getCourseList(mCatalogId, -1, startIndex, pageCallback(startIndex));
        }
    }

    @Override
    public void onClick(View v) {
    }
}
