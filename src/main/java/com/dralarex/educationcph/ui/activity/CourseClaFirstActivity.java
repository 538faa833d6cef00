/*
 * Lists the top course catalogues: initData asks HomeController for them behind the loading
 * dialog, keeps the list in mCatalogs and builds one SimpleAdapter row per catalogue from its
 * name. A tap reads the same mCatalogs by position and opens CourseClaSecondActivity with the
 * catalogue's id and name extras, so the rows and mCatalogs must stay in the same order.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.CourseClaEntity;
import com.dralarex.educationcph.entity.CourseClaListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The top course catalogues; a tap opens the catalogue's courses.
 */
public class CourseClaFirstActivity extends BaseActivity {

    private ListView list;
    /**
     * Starts empty, so before the reply arrives, or when the reply's list is null, the screen
     * shows no rows and no tap can index into it.
     */
    private List<CourseClaEntity> mCatalogs = new ArrayList<CourseClaEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_first);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initLoadingDialog(null, null);
        // The title bar keeps the back control and hides the right-hand text.
        initTitleBar("课程分类", -1);
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CourseClaSecondActivity.class);
                // position indexes mCatalogs directly, matching the row order built in initData.
                intent.putExtra("id", mCatalogs.get(position).getId());
                intent.putExtra("name", mCatalogs.get(position).getName());
                startActivity(intent);
            }
        });
    }

    @Override
    void initData() {
        showLoadingDialog();
        HomeController.getInstance().getCourseCls(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                if (data instanceof CourseClaListEntity) {
                    if (((CourseClaListEntity) data).getList() != null) {
                        // A null list keeps the previous catalogues, so the rows below are rebuilt
                        // from them.
                        mCatalogs = ((CourseClaListEntity) data).getList();
                    }
                    List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                    for (CourseClaEntity catalog : mCatalogs) {
                        HashMap<String, Object> row = new HashMap<String, Object>();
                        row.put("class_name", catalog.getName());
                        rows.add(row);
                    }
                    list.setAdapter(new SimpleAdapter(mContext, rows, R.layout.item_course_first,
                            new String[] { "class_name" }, new int[] { R.id.class_name }));
                } else if (data instanceof JsonResultEntity) {
                    // A JsonResultEntity is a refusal carrying the server's message; anything
                    // else, such as no reply, gets the generic network error.
                    ToastUtil.showShortToast(mContext, ((JsonResultEntity) data).getMessage().toString());
                } else {
                    ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
