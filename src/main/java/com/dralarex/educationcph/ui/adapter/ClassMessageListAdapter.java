/*
 * Binds a training's class messages to item_class_message rows with title, formatted creation date
 * and an icon by read state, reusing recycled rows.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.entity.ClaInfoEntity;
import com.dralarex.educationcph.util.DateUtil;

import java.util.List;

/**
 * A training's class messages, with the read or unread icon.
 */
public class ClassMessageListAdapter extends EntityListAdapter<ClaInfoEntity> {

    public ClassMessageListAdapter(Context context, List<ClaInfoEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; all three views are rewritten below, so it keeps nothing
        // from its earlier message.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_message, parent, false);
        }
        // Only an isRead of 1 shows the read icon; 0 or any other value shows the unread one.
        ClaInfoEntity message = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_message_title)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_message_date)).setText(
                DateUtil.formatDateHMSMsg(message.getCreateDate()));
        ((ImageView) convertView.findViewById(R.id.icon_message)).setImageResource(
                message.getIsRead() == 1 ? R.drawable.icon_message_read : R.drawable.icon_message_unread);
        return convertView;
    }
}
