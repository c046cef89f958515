/*
 * Lists the entries of a LogisticsListBean, one row per LogisticsBean showing its message and its
 * time. getView inflates item_logistics only for a new row and caches its two TextViews in a
 * ViewHolder stored as the row's tag, so recycled rows just rebind text.
 */
package com.dortelix.dn001.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortelix.dn001.R;
import com.dortelix.dn001.bean.LogisticsBean;
import com.dortelix.dn001.bean.LogisticsListBean;

/**
 * 物流信息列表：内容和时间
 */
public class LogisticsAdapter extends BaseAdapter {
    private LogisticsListBean logisticsListBean;
    private Context context;

    public LogisticsAdapter(LogisticsListBean logisticsListBean, Context context) {
        this.logisticsListBean = logisticsListBean;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. getItem and getView read the list without a null check, so
        // they rely on being asked only for positions below this count.
        return logisticsListBean.getLogisticsList() == null ? 0 : logisticsListBean.getLogisticsList().size();
    }

    @Override
    public Object getItem(int position) {
        return logisticsListBean.getLogisticsList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_logistics, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the ViewHolder set in the branch above, so the
            // findViewById lookups are skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LogisticsBean bean = logisticsListBean.getLogisticsList().get(position);
        viewHolder.tv_message.setText(bean.getLogistics_message());
        viewHolder.tv_time.setText(bean.getLogistics_time());
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_message, tv_time;
    }
}
