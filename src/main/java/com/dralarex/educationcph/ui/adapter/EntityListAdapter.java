/*
 * Keeps the rows in one list where each position is its index. Subclasses supply only getView and
 * reach rows through getItem and getList.
 */
package com.dralarex.educationcph.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter over a list of items; the subclasses make the rows.
 */
public abstract class EntityListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private final List<T> mList;

    public EntityListAdapter(Context context, List<T> list) {
        mContext = context;
        // A null list becomes an empty ArrayList, so getList().add works from the start.
        mList = list == null ? new ArrayList<T>() : list;
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when rows before it are added or removed.
        return position;
    }
}
