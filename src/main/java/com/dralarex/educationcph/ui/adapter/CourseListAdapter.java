package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.ui.activity.HomeForChangDeActivity;

/**
 * Course rows of the catalogue, search and collection screens. A tap on a row plays its course
 * through the screen's StartCourse; the row's control goes to the screen's Collect with the row's
 * position and type 1 (add to the collection) or 2 (delete from it).
 */
public class CourseListAdapter extends EntityListAdapter<DetailClassEntity> {

    /**
     * These values reach the screen's goCollect as its type argument and also pick the row layout
     * and control.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DELETE = 2;

    private final int mType;

    /**
     * @param context the screen, implementing StartCourse and Collect
     * @param type    TYPE_ADD for the collect control, TYPE_DELETE for the delete control
     */
    public CourseListAdapter(Context context, int type) {
        // Starts with an empty list; rows are added through getList() followed by
        // notifyDataSetChanged.
        super(context, null);
        mType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // TYPE_ADD rows use item_class with icon_collect; any other type uses item_collect
            // with btn_del.
            convertView = LayoutInflater.from(mContext).inflate(
                    mType == TYPE_ADD ? R.layout.item_class : R.layout.item_collect, parent, false);
        }
        final DetailClassEntity course = getItem(position);
        ((TextView) convertView.findViewById(R.id.class_name)).setText(course.getName());
        ((TextView) convertView.findViewById(R.id.class_time)).setText(course.getPeriod() + "分钟");
        // The context must implement StartCourse and Collect, or the casts fail on tap. A row tap
        // plays by getCourseId, not getId.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeForChangDeActivity.StartCourse) mContext).startCourse(course.getCourseId(), -1);
            }
        });
        // position is captured per bind, so a recycled row reports its current position to
        // goCollect.
        convertView.findViewById(mType == TYPE_ADD ? R.id.icon_collect : R.id.btn_del)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HomeForChangDeActivity.Collect) mContext).goCollect(position, mType);
                    }
                });
        return convertView;
    }
}
