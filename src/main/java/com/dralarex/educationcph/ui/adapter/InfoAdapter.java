/*
 * Shows one of two message lists in the same row layout, chosen by mStatus: 1 reads mSys and any
 * other value reads mCla. getCount, getItem and getView all test the same flag, so the rows shown
 * and the count agree. The two list setters replace a whole list and refresh the rows; setStatus
 * only changes the flag.
 */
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
import com.dralarex.educationcph.entity.SysInfoEntity;
import com.dralarex.educationcph.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre's rows: system messages (status 1) or class messages (status 2); a read
 * row has the read icon and a grey title.
 */
public class InfoAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Starts at 1, so the system list shows until setStatus changes it.
     */
    private int mStatus = 1;
    private List<SysInfoEntity> mSys = new ArrayList<SysInfoEntity>();
    private List<ClaInfoEntity> mCla = new ArrayList<ClaInfoEntity>();

    public InfoAdapter(Context context) {
        mContext = context;
    }

    /**
     * Does not call notifyDataSetChanged, so after switching the caller must refresh, for example
     * through setSys or setCla.
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws the rows.
     */
    public void setSys(List<SysInfoEntity> sys) {
        mSys = sys;
        notifyDataSetChanged();
    }

    public void setCla(List<ClaInfoEntity> cla) {
        mCla = cla;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStatus == 1 ? mSys.size() : mCla.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a SysInfoEntity or a ClaInfoEntity depending on mStatus, so a caller must cast
        // according to the same flag.
        return mStatus == 1 ? mSys.get(position) : mCla.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_info_center, parent, false);
        }
        String title, type;
        long time;
        int isRead;
        // Both entity types are reduced to the same four values so that the binding below is
        // shared.
        if (mStatus == 1) {
            SysInfoEntity sys = mSys.get(position);
            title = sys.getTitle();
            type = sys.getCmsColumnName();
            time = sys.getCreateDate();
            isRead = sys.getIsRead();
        } else {
            ClaInfoEntity cla = mCla.get(position);
            title = cla.getTitle();
            type = cla.getGradeName();
            time = cla.getCreateDate();
            isRead = cla.getIsRead();
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.info_title);
        tvTitle.setText(title);
        // Only isRead == 1 counts as read; any other value gives black text and the unread icon.
        tvTitle.setTextColor(mContext.getResources().getColor(isRead == 1 ? R.color.gray_text : R.color.black_text));
        ((TextView) convertView.findViewById(R.id.info_type)).setText(type);
        ((TextView) convertView.findViewById(R.id.info_time)).setText(DateUtil.formatDateHMSMsg(time));
        ((ImageView) convertView.findViewById(R.id.icon_message)).setImageResource(
                isRead == 1 ? R.drawable.icon_message_read : R.drawable.icon_message_unread);
        return convertView;
    }
}
