/*
 * Binds a training's courses to item_detail_class rows showing name, minutes and progress; the
 * play control calls back into the screen that created the adapter.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.ui.activity.TrainingDetailActivityTest;

import java.util.List;

/**
 * A training's courses; a row's play control plays the course through the training screen.
 */
public class ClassListNoGroupAdapter extends EntityListAdapter<DetailClassEntity> {

    /**
     * The context must be a TrainingDetailActivityTest, since the play control casts it to one.
     */
    public ClassListNoGroupAdapter(Context context, List<DetailClassEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_class, parent, false);
        }
        // Period is shown as minutes, e.g. 45 becomes 45分钟.
        final DetailClassEntity course = getItem(position);
        ((TextView) convertView.findViewById(R.id.class_name)).setText(course.getName());
        ((TextView) convertView.findViewById(R.id.class_time)).setText(course.getPeriod() + "分钟");
        ((TextView) convertView.findViewById(R.id.class_progress)).setText(course.getPercent());
        // Set on every bind so a recycled row plays its current course, captured in course, not
        // the one it showed before.
        convertView.findViewById(R.id.rl_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TrainingDetailActivityTest) mContext).getTrainingURL(course.getId(), course.getName());
            }
        });
        return convertView;
    }
}
