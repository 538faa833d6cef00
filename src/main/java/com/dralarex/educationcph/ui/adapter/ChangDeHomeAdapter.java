/*
 * Feeds a fixed grid of seven functions, each a name with its icon, inflating item_changde_home
 * and reusing recycled cells.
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

/**
 * The home grid's functions, in the order HomeForChangDeActivity's item switch reads them.
 */
public class ChangDeHomeAdapter extends BaseAdapter {

    /**
     * NAMES and ICONS are parallel: index i of both is the same function, so they must keep the
     * same length and order.
     */
    private static final String[] NAMES = {"我的培训", "精品推荐", "设置", "消息中心", "我的收藏", "常见问题", "学习流程"};
    private static final int[] ICONS = {R.drawable.icon_changde_1, R.drawable.icon_changde_2,
            R.drawable.icon_changde_3, R.drawable.icon_changde_4, R.drawable.icon_changde_5,
            R.drawable.icon_changde_6, R.drawable.icon_changde_7};

    private final LayoutInflater mInflater;

    public ChangDeHomeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counted from NAMES; ICONS must have at least as many entries for getView.
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, the index the item switch reads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused; both icon and text are set on every call, so it never
            // shows the old function.
            convertView = mInflater.inflate(R.layout.item_changde_home, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.home_icon)).setImageResource(ICONS[position]);
        ((TextView) convertView.findViewById(R.id.home_text)).setText(NAMES[position]);
        return convertView;
    }
}
