/*
 * Adapts the message list inside a PierListActivityBean to a list view, with one item_home row per
 * message showing title, time and a coloured type label. Rows are recycled through a ViewHolder
 * stored as the view tag, so every row property must be set again on each bind. The last row also
 * shows a bottom padding block.
 */
package com.dortelix.dn001.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortelix.dn001.R;
import com.dortelix.dn001.bean.PierListActivityBean;

public class HomeAdapter extends BaseAdapter {
    private PierListActivityBean pierListBean;
    private Context context;

    public HomeAdapter(Context context, PierListActivityBean pierListBean) {
        this.context = context;
        this.pierListBean = pierListBean;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView do not check again and assume a
        // non-null list and a valid position.
        return pierListBean.getPierList() == null ? 0 : pierListBean.getPierList().size();
    }

    @Override
    public Object getItem(int position) {
        return pierListBean.getPierList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is offered. Otherwise the holder saved by
        // setTag is reused, which avoids repeated findViewById calls.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            viewHolder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
            viewHolder.ll_padding = (LinearLayout)convertView.findViewById(R.id.ll_padding);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_title.setText(pierListBean.getPierList().get(position).getPier_message_title());
        viewHolder.tv_time.setText(pierListBean.getPierList().get(position).getPier_time());
        // 复用的行先清掉上一条的类型标签
        viewHolder.tv_type.setText("");
        viewHolder.tv_type.setBackgroundResource(0);
        // Types "1" and "2" get a label and background. "3", "4" and any other value keep the
        // cleared blank label. getPier_message_type must not return null, or equals throws.
        if (pierListBean.getPierList().get(position).getPier_message_type().equals("1")){
            viewHolder.tv_type.setText("粮讯快报");
            viewHolder.tv_type.setBackgroundResource(R.drawable.pier_message_type1);
        }else if (pierListBean.getPierList().get(position).getPier_message_type().equals("2")){
            viewHolder.tv_type.setText("实时政策");
            viewHolder.tv_type.setBackgroundResource(R.drawable.pier_message_type2);
        }else if (pierListBean.getPierList().get(position).getPier_message_type().equals("3")){

        }else if (pierListBean.getPierList().get(position).getPier_message_type().equals("4")){

        }
        if (position == 0){
            // Only the first row is marked non-clickable here.
            convertView.setClickable(false);
        }
        // The padding block shows only on the last row; with 5 items, that is position 4. The
        // explicit GONE hides it when that view is recycled for another position.
        if (position == pierListBean.getPierList().size() - 1){
            viewHolder.ll_padding.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ll_padding.setVisibility(View.GONE);
        }
        return convertView;
    }


    public class ViewHolder {
        public TextView tv_title , tv_time, tv_type;
        public LinearLayout ll_padding ;
    }
}
