/*
 * Builds a pop-up menu's rows one at a time: add appends to the base list and refreshes, and
 * getView shows each item's string resource.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.ui.custom.PopMenuItem;

/**
 * Rows of a pop-up menu, one string resource each.
 */
public class PopMenuAdapter extends EntityListAdapter<PopMenuItem> {

    public PopMenuAdapter(Context context) {
        super(context, null);
    }

    /**
     * Items stay in insertion order, and the same item added twice shows twice.
     */
    public void add(PopMenuItem item) {
        getList().add(item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_menu_list, parent, false);
        }
        TextView menuName = (TextView) convertView.findViewById(R.id.menu_name);
        // getResId is a resource id, so setText(int) loads the string from resources.
        menuName.setText(getItem(position).getResId());
        return convertView;
    }
}
