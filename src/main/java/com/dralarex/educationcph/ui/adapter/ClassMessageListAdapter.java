package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.entity.ClaInfoEntity;
import com.dralarex.educationcph.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A training's class messages, with the read or unread icon.
 */
public class ClassMessageListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ClaInfoEntity> mList;

    public ClassMessageListAdapter(Context context, List<ClaInfoEntity> list) {
        mContext = context;
        mList = list == null ? new ArrayList<ClaInfoEntity>() : list;
    }

    public List<ClaInfoEntity> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ClaInfoEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_message, parent, false);
        }
        ClaInfoEntity message = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_message_title)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_message_date)).setText(
                DateUtil.formatDateHMSMsg(message.getCreateDate()));
        ((ImageView) convertView.findViewById(R.id.icon_message)).setImageResource(
                message.getIsRead() == 1 ? R.drawable.icon_message_read : R.drawable.icon_message_unread);
        return convertView;
    }
}
