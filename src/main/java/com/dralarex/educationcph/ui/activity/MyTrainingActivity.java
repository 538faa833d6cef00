/*
 * Lists the user's trainings for the selected tab, in progress or finished, paging through
 * TrainingController. getList fetches from a start index and appends to two parallel lists,
 * mGrades for the entities and mRows for the SimpleAdapter's display maps; a tap reads mGrades and
 * opens TrainingDetailActivityTest with the grade id. Switching tabs changes mGradeType and
 * reloads from 0, so every later page uses the new type.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.BaseController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.GradeEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.MyTrainingListEntity;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user's trainings, in progress or finished, a page of BaseController.PAGE_SIZE at a time; a
 * tap opens the training.
 */
public class MyTrainingActivity extends BaseActivity {

    /**
     * Sent as the grade type to getMyTraining; TYPE_NOW is the default tab.
     */
    private static final int TYPE_NOW = 1;
    private static final int TYPE_BEFORE = 2;

    private TextView tv_now;
    private TextView tv_before;
    private XListView list;
    private SimpleAdapter mAdapter;
    private int mGradeType = TYPE_NOW;
    /**
     * Kept in step with mRows: index i of both is the same training, and mGrades.size() is the
     * start index of the next page.
     */
    private List<GradeEntity> mGrades = new ArrayList<GradeEntity>();
    /**
     * The SimpleAdapter holds this very list, so it must be cleared and filled in place, never
     * replaced, for notifyDataSetChanged to show the change.
     */
    private List<HashMap<String, Object>> mRows = new ArrayList<HashMap<String, Object>>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initLoadingDialog(null, null);
        initTitleBar(1, R.string.class_mine, -1);
        tv_now = (TextView) findViewById(R.id.tv_now);
        tv_now.setOnClickListener(this);
        // Disabled marks the selected tab, matching the TYPE_NOW default.
        tv_now.setEnabled(false);
        tv_before = (TextView) findViewById(R.id.tv_before);
        tv_before.setOnClickListener(this);
        list = (XListView) findViewById(R.id.list);
        mAdapter = new SimpleAdapter(this, mRows, R.layout.item_my_training_now,
                new String[] { "name", "time", "percent" }, new int[] { R.id.name, R.id.time, R.id.percent });
        list.setAdapter(mAdapter);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }

            @Override
            public void onLoadMore() {
                // Loads from the count already held, e.g. with 20 trainings loaded it asks from
                // 20.
                getList(mGrades.size());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, TrainingDetailActivityTest.class);
                // List positions run one ahead of mGrades, so position 1 opens mGrades index 0.
                intent.putExtra("gradeId", mGrades.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    void initData() {
        getList(0);
    }

    /**
     * startIndex 0 replaces the rows, any other value appends; a full page keeps loading more on.
     */
    private void getList(final int startIndex) {
        showLoadingDialog();
        TrainingController.getInstance().getMyTraining(mGradeType, startIndex, BaseController.PAGE_SIZE,
                new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        dismissLoadingDialog();
                        list.stopRefresh();
                        list.stopLoadMore();
                        if (data instanceof MyTrainingListEntity) {
                            List<GradeEntity> page = ((MyTrainingListEntity) data).getList();
                            // A fresh load clears both lists together so they stay aligned.
                            if (startIndex == 0) {
                                mGrades.clear();
                                mRows.clear();
                            }
                            for (GradeEntity grade : page) {
                                HashMap<String, Object> row = new HashMap<String, Object>();
                                row.put("name", grade.getGradeName());
                                // Shown as the formatted start and end joined by a hyphen.
                                row.put("time", DateUtil.calendarToPostTimePoint(grade.getStartDate()) + "-"
                                        + DateUtil.calendarToPostTimePoint(grade.getEndDate()));
                                row.put("percent", grade.getPercent());
                                mRows.add(row);
                            }
                            mGrades.addAll(page);
                            // A full page, PAGE_SIZE rows or more, may have more behind it; a
                            // shorter one ends paging.
                            list.setPullLoadEnable(page.size() >= BaseController.PAGE_SIZE);
                            mAdapter.notifyDataSetChanged();
                        } else if (data instanceof JsonResultEntity) {
                            ToastUtil.showLongToast(mContext, ((JsonResultEntity) data).getMessage().toString());
                        } else {
                            ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_now:
            mGradeType = TYPE_NOW;
            break;
        case R.id.tv_before:
            mGradeType = TYPE_BEFORE;
            break;
        default:
            // Taps on other views neither change the type nor reload.
            return;
        }
        // Exactly one tab is disabled, the selected one.
        tv_now.setEnabled(mGradeType != TYPE_NOW);
        tv_before.setEnabled(mGradeType != TYPE_BEFORE);
        getList(0);
    }
}
