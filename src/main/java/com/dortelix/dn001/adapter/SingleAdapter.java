/*
 * Shows an array of strings as a list, one item_single row per element, with the text placed in
 * tv_name.
 */
package com.dortelix.dn001.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortelix.dn001.R;

/**
 * 单行文字列表
 */
public class SingleAdapter extends BaseAdapter {
    private Context context;
    private String[] dataset;

    public SingleAdapter(Context context, String[] dataset) {
        this.context = context;
        this.dataset = dataset;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list. getItem and getView index the array directly and rely
        // on positions staying below this count.
        return dataset == null ? 0 : dataset.length;
    }

    @Override
    public Object getItem(int position) {
        return dataset[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. Unlike LogisticsAdapter, the
        // TextView is looked up again on every bind.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_single, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(dataset[position]);
        return convertView;
    }
}
