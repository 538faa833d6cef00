package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.view.View;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.entity.DetailClassListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.CourseListAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.ToastUtil;

import java.util.List;

/**
 * A screen listing courses (a catalogue's courses, a search, the collection) in pages of 10 by
 * startIndex, the rows so far; a page of fewer than 10 is the last. A row plays its course, and
 * its control adds it to the collection or deletes it from there.
 */
abstract class CourseListActivity extends BaseActivity implements HomeForChangDeActivity.StartCourse,
        HomeForChangDeActivity.Collect {

    /**
     * A reply shorter than this turns loading more off.
     */
    private static final int PAGE_SIZE = 10;

    protected XListView mListView;
    protected CourseListAdapter mAdapter;

    /**
     * Asks for the page from startIndex, handing the reply to pageCallback(startIndex).
     */
    abstract void getList(int startIndex);

    /**
     * @param type CourseListAdapter.TYPE_ADD or TYPE_DELETE, what the rows' control does
     */
    void initList(int listId, int type) {
        initLoadingDialog(null, null);
        mListView = (XListView) findViewById(listId);
        mAdapter = new CourseListAdapter(this, type);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }

            @Override
            public void onLoadMore() {
                // The next page starts at the number of rows held; for example, 20 rows shown asks
                // from 20.
                getList(mAdapter.getCount());
            }
        });
    }

    /**
     * Shows the loading dialog; the callback puts the page in the list (from 0 it replaces the
     * rows) and shows ll_empty, where the layout has it, when no row is left.
     */
    SimpleCallback pageCallback(final int startIndex) {
        // Shown when the request is made and dismissed in the reply, whatever the reply is.
        showLoadingDialog();
        return new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                // Both are stopped, because either a refresh or a load-more may have started the
                // request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (!(data instanceof DetailClassListEntity)) {
                    showMessage(data);
                    return;
                }
                List<DetailClassEntity> list = ((DetailClassListEntity) data).getList();
                // Rows are cleared only when a page actually arrives, so a failed refresh keeps
                // the old rows.
                if (startIndex == 0) {
                    mAdapter.getList().clear();
                }
                if (list != null) {
                    mAdapter.getList().addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // A page of 10 keeps load-more on; a page of 7, or a null list, ends it.
                mListView.setPullLoadEnable(list != null && list.size() >= PAGE_SIZE);
                // Null in layouts without ll_empty.
                View empty = findViewById(R.id.ll_empty);
                if (empty != null) {
                    empty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        };
    }

    /**
     * A refusal shows the server's message, no reply the network error.
     */
    void showMessage(Object data) {
        if (data instanceof JsonResultEntity) {
            ToastUtil.showShortToast(mContext, ((JsonResultEntity) data).getMessage().toString());
        } else {
            ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
        }
    }

    /**
     * Plays a listed course: asks its play URL and opens it, titled with the course's name.
     */
    @Override
    public void startCourse(final long courseId, long gradeId) {
        showLoadingDialog();
        TrainingController.getInstance().getTrainingURL(courseId, gradeId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                if (data instanceof String) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", (String) data);
                    // There is no break, so when several rows share the course id the last one's
                    // name is used. With no match, courseName is left unset.
                    for (DetailClassEntity course : mAdapter.getList()) {
                        if (course.getCourseId() == courseId) {
                            intent.putExtra("courseName", course.getName());
                        }
                    }
                    startActivity(intent);
                } else {
                    showMessage(data);
                }
            }
        });
    }

    /**
     * Adds the row's course to the collection (type 1) or deletes the collection row (type 2),
     * showing the server's answer; a deleted row leaves the list.
     */
    @Override
    public void goCollect(int position, final int type) {
        // Captured before the request, so removing it later finds this same row even if the list
        // changes meanwhile.
        final DetailClassEntity course = mAdapter.getItem(position);
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                showMessage(data);
                // Only a successful delete removes the row; adding leaves the list as it is.
                if (type == CourseListAdapter.TYPE_DELETE && data instanceof JsonResultEntity
                        && ((JsonResultEntity) data).isResult()) {
                    mAdapter.getList().remove(course);
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        showLoadingDialog();
        if (type == CourseListAdapter.TYPE_ADD) {
            HomeController.getInstance().goCollect(course.getCourseId(), callback);
        } else {
            // The delete sends the collection row's id and the course id, both as strings.
            HomeController.getInstance().getDelCollectList(String.valueOf(course.getId()),
                    String.valueOf(course.getCourseId()), callback);
        }
    }
}
