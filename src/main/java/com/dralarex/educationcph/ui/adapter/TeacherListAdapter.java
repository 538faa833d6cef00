/*
 * Binds each AuthorEntity to a row showing its name, its getZc text and its photo, and makes the
 * row open TeacherActivity for that teacher. The base adapter keeps the list passed in, and a null
 * list starts empty.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.entity.AuthorEntity;
import com.dralarex.educationcph.ui.activity.TeacherActivity;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;

import java.util.List;

/**
 * A training's teachers; a row opens the teacher's screen.
 */
public class TeacherListAdapter extends EntityListAdapter<AuthorEntity> {

    public TeacherListAdapter(Context context, List<AuthorEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_teacher, parent, false);
        }
        final AuthorEntity teacher = getItem(position);
        ((TextView) convertView.findViewById(R.id.teacher_name)).setText(teacher.getName());
        ((TextView) convertView.findViewById(R.id.rank)).setText(teacher.getZc());
        // Shows zone_head_default at once and replaces it when the picture arrives. The loader
        // checks the view's tag, so a recycled row does not get an earlier teacher's photo.
        AsyncImageLoaderImpl.loadImage((ImageView) convertView.findViewById(R.id.teacher_pic),
                teacher.getPicPath(), R.drawable.zone_head_default);
        // The listener is set again on every bind, so a reused row opens its current teacher.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeacherActivity.class);
                intent.putExtra("authorId", teacher.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
