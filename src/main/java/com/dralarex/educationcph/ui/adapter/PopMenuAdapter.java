package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.ui.custom.PopMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a pop-up menu, one string resource each.
 */
public class PopMenuAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<PopMenuItem> mItems = new ArrayList<PopMenuItem>();

    public PopMenuAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void add(PopMenuItem item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public PopMenuItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pop_menu_list, parent, false);
        }
        TextView menuName = (TextView) convertView.findViewById(R.id.menu_name);
        menuName.setText(getItem(position).getResId());
        return convertView;
    }
}
