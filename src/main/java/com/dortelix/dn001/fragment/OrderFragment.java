/*
 * Shows the user's orders in a pull-to-refresh list, narrowed by five state tabs, with per-row
 * cancel and delete actions. onStart either fills an empty list and shows a login prompt, or posts
 * the identification id through GetListTask. The response lands in orderListBean, setInitData
 * hands its list to mOrderListBean, and changeData filters that full list by the selected tab back
 * into orderListBean, which MyAdapter and the click handlers read. Tapping a row opens a detail
 * activity chosen by pay type, whose result can trigger a reload. Cancel and delete go through a
 * confirm dialog and OrderTask, which reloads the list on success.
 */
package com.dortelix.dn001.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortelix.dn001.R;
import com.dortelix.dn001.activity.LoginActivity;
import com.dortelix.dn001.activity.OrderInfo11Activity;
import com.dortelix.dn001.activity.OrderInfo12Activity;
import com.dortelix.dn001.activity.OrderInfo13Activity;
import com.dortelix.dn001.activity.OrderInfo21Activity;
import com.dortelix.dn001.activity.OrderInfo22Activity;
import com.dortelix.dn001.activity.OrderInfo23Activity;
import com.dortelix.dn001.bean.BaseBean;
import com.dortelix.dn001.bean.OrderBean;
import com.dortelix.dn001.bean.OrderListBean;
import com.dortelix.dn001.constant.Constant;
import com.dortelix.dn001.json.BaseJson;
import com.dortelix.dn001.json.OrderListJson;
import com.dortelix.dn001.tools.AlreadyOut;
import com.dortelix.dn001.tools.AsynTaskIsNet;
import com.dortelix.dn001.tools.NetTools;
import com.dortelix.dn001.tools.ShareSimpleGet;
import com.dortelix.dn001.tools.loading.ActivityTool;
import com.dortelix.dn001.tools.loading.FragmentV4Tool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OrderFragment extends Fragment implements OnClickListener {

    /**
     * Double-tap flag for the toolbar. It is static, so it is shared by every instance of this
     * fragment. The first tap sets it, and a Timer thread clears it one second later; volatile
     * lets the UI thread see that write.
     */
    private static volatile Boolean isTop = false;
    private View mView;
    private Toolbar toolbar;
    private LinearLayout ll_state1, ll_state2, ll_state3, ll_state4, ll_state5;
    private ImageView iv_line_state1, iv_line_state2, iv_line_state3, iv_line_state4, iv_line_state5;
    private TextView tv_state1, tv_state2, tv_state3, tv_state4, tv_state5;
    private PullToRefreshListView listView;

    /**
     * Selected tab, 1 to 5, starting at 1 (all orders). It is stored so that setInitData can
     * re-apply the same filter after every reload.
     */
    private int mPosition = 1;
    private MyAdapter adapter;
    /**
     * mOrderListBean holds the full list from the last load. orderListBean holds the list now on
     * screen, which is replaced by the tab filter. The adapter and every click handler index into
     * orderListBean, so a row position means a position in the filtered list.
     */
    private OrderListBean mOrderListBean, orderListBean;

    /**
     * Label arrays indexed by the server's one-based codes minus one in getView: dispatch_type "1"
     * shows send_type[0], and order_type "2" shows order_type[1].
     */
    private String[] send_type;
    private String[] order_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_order, container, false);

        // The label arrays must be loaded before any row is drawn, and the views must exist before
        // onStart runs a load or calls setInitData.
        initData();
        initView();
        return mView;
    }

    /**
     * Reads the two label arrays from resources through the host activity, so the fragment must be
     * attached when this runs.
     */
    private void initData() {
        //获取快递类型
        send_type = getActivity().getResources().getStringArray(R.array.send_type);
        order_type = getActivity().getResources().getStringArray(R.array.order_type);

    }

    @Override
    public void onStart() {
        super.onStart();


        // When the stored identification id equals Constant.DE_USER, no request is made. equals is
        // called on the stored id, so it must not be null.
        if (ShareSimpleGet.getIdentification_id(getActivity()).equals(Constant.DE_USER)) {


            // A bean with an empty list keeps setInitData, changeData and getCount working on a
            // non-null list before the login prompt covers the list.
            orderListBean = new OrderListBean();

            List<OrderBean> orderList = new ArrayList<>();
            orderListBean.setOrderList(orderList);
            setInitData();
            showNoLogin();
        } else {
            // onStart runs each time the fragment becomes visible, including after returning from
            // LoginActivity, so the list is fetched again every time.
            new GetListTask().execute("https://203.0.113.10/shop/api/orderList.php");
        }
    }

    /**
     * Binds the toolbar, the five tabs (each a layout, an underline image and a label) and the
     * list. The toolbar and tabs all route to onClick.
     */
    private void initView() {
        toolbar = (Toolbar) mView.findViewById(R.id.main_drawer_toolbar);
        toolbar.setTitle(getActivity().getResources().getString(R.string.app_name));
        toolbar.setOnClickListener(this);

        ll_state1 = (LinearLayout) mView.findViewById(R.id.ll_state1);
        ll_state2 = (LinearLayout) mView.findViewById(R.id.ll_state2);
        ll_state3 = (LinearLayout) mView.findViewById(R.id.ll_state3);
        ll_state4 = (LinearLayout) mView.findViewById(R.id.ll_state4);
        ll_state5 = (LinearLayout) mView.findViewById(R.id.ll_state5);
        ll_state1.setOnClickListener(this);
        ll_state2.setOnClickListener(this);
        ll_state3.setOnClickListener(this);
        ll_state4.setOnClickListener(this);
        ll_state5.setOnClickListener(this);
        iv_line_state1 = (ImageView) mView.findViewById(R.id.iv_line_state1);
        iv_line_state2 = (ImageView) mView.findViewById(R.id.iv_line_state2);
        iv_line_state3 = (ImageView) mView.findViewById(R.id.iv_line_state3);
        iv_line_state4 = (ImageView) mView.findViewById(R.id.iv_line_state4);
        iv_line_state5 = (ImageView) mView.findViewById(R.id.iv_line_state5);

        tv_state1 = (TextView) mView.findViewById(R.id.tv_state1);
        tv_state2 = (TextView) mView.findViewById(R.id.tv_state2);
        tv_state3 = (TextView) mView.findViewById(R.id.tv_state3);
        tv_state4 = (TextView) mView.findViewById(R.id.tv_state4);
        tv_state5 = (TextView) mView.findViewById(R.id.tv_state5);

        listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
        // Only a pull from the top triggers a refresh, so onPullUpToRefresh is never reached in
        // this mode.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads the whole list. GetListTask calls onRefreshComplete in both
                // onPostExecute and onCancelled, so the refresh indicator stops however the
                // request ends.
                new GetListTask().execute("https://203.0.113.10/shop/api/orderList.php");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * Requires orderListBean to be non-null. Pull-to-refresh is switched back on here because
     * showEmptyRetry and showNoLogin disable it, and every successful, empty or no-login load
     * passes through this method.
     */
    private void setInitData() {

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        if (mOrderListBean == null) {
            mOrderListBean = new OrderListBean();
        }

        // From here on, filtering reads mOrderListBean. That lets changeData replace
        // orderListBean's list with a filtered one while the full set is still available for the
        // next tab switch.
        mOrderListBean.setOrderList(orderListBean.getOrderList());

        changeData(mPosition);

    }


    /**
     * Handles taps on the toolbar and on the five tabs. Tab switches only filter the data already
     * loaded and make no network call.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.main_drawer_toolbar:
                //Toolbar，连按两次回到列表顶部
                scrollToTopBy2Click();
                break;
            // Each tab case first resets all five tabs, then highlights its own underline and
            // label. It then records the tab in mPosition and refilters.
            case R.id.ll_state1:
                initButton();
                iv_line_state1.setBackgroundResource(R.color.theme);
                tv_state1.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text_selector));
                mPosition = 1;
                changeData(1);
                break;
            case R.id.ll_state2:
                initButton();
                iv_line_state2.setBackgroundResource(R.color.theme);
                tv_state2.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text_selector));
                mPosition = 2;
                changeData(2);
                break;
            case R.id.ll_state3:
                initButton();
                iv_line_state3.setBackgroundResource(R.color.theme);
                tv_state3.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text_selector));
                mPosition = 3;
                changeData(3);
                break;
            case R.id.ll_state4:
                initButton();
                iv_line_state4.setBackgroundResource(R.color.theme);
                tv_state4.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text_selector));
                mPosition = 4;
                changeData(4);
                break;
            case R.id.ll_state5:
                initButton();
                iv_line_state5.setBackgroundResource(R.color.theme);
                tv_state5.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text_selector));
                mPosition = 5;
                changeData(5);
                break;
        }
    }

    /**
     * Example: taps at 0 ms and 600 ms scroll to the top. A tap at 1200 ms finds the flag already
     * cleared by the timer and counts as a first tap again. Because the second tap leaves isTop
     * true, further taps before the timer fires also scroll.
     */
    private void scrollToTopBy2Click() {
        if (!isTop) {
            isTop = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // This runs on the Timer's own thread. Cancelling after clearing the
                            // flag ends that thread, since each first tap creates a new Timer.
                            isTop = false;
                            timer.cancel();
                        }
                    }, 1000
            ); // 1秒内没有再次点击则重置
        } else {

            // post queues the scroll on the list view's message queue, on the UI thread.
            // getRefreshableView returns the inner ListView, which does the smooth scroll.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.getRefreshableView().smoothScrollToPosition(0);
                }
            });
        }
    }

    /**
     * Resets all five tabs to the unselected look: a transparent underline and the plain tab text
     * colour.
     */
    private void initButton() {

        iv_line_state1.setBackgroundResource(android.R.color.transparent);
        iv_line_state2.setBackgroundResource(android.R.color.transparent);
        iv_line_state3.setBackgroundResource(android.R.color.transparent);
        iv_line_state4.setBackgroundResource(android.R.color.transparent);
        iv_line_state5.setBackgroundResource(android.R.color.transparent);
        tv_state1.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text));
        tv_state2.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text));
        tv_state3.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text));
        tv_state4.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text));
        tv_state5.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text));
    }

    /**
     * Builds a new list from mOrderListBean for the given tab. Each pay type numbers its statuses
     * differently, so tabs 3 to 5 test pay type and status together. Example for tab 3: pay type
     * "12" with status "8" is included, but pay type "11" with status "8" is not. Tab 4 matches
     * status "5" for pay types 11 to 13, "6" for 21 and 22, and "7" for 23.
     */
    private void changeData(int position) {
        List<OrderBean> orderList = new ArrayList<>();

        String mPay_type, mOrder_status;
        // With a null full list, nothing is filtered and orderListBean keeps its current list.
        if (mOrderListBean.getOrderList() != null) {
            for (int i = 0; i < mOrderListBean.getOrderList().size(); i++) {
                // Both values are compared with equals, so each order must carry a non-null pay
                // type and status.
                mPay_type = mOrderListBean.getOrderList().get(i).getPay_type();
                mOrder_status = mOrderListBean.getOrderList().get(i).getOrder_status();
                // A position outside 1 to 5 matches no case, so no order is added.
                switch (position) {
                    case 1:
                        //所有订单
                        orderList.add(mOrderListBean.getOrderList().get(i));

                        break;
                    case 2:
                        //待付款
                        if (mOrder_status.equals("1")) {
                            orderList.add(mOrderListBean.getOrderList().get(i));
                        }
                        break;
                    case 3:
                        //待发货
                        if (mPay_type.equals("11") && (mOrder_status.equals("4") || mOrder_status.equals("7"))
                                || (mPay_type.equals("12") && (mOrder_status.equals("4") || mOrder_status.equals("7") || mOrder_status.equals("8")))
                                || (mPay_type.equals("13") && (mOrder_status.equals("4") || mOrder_status.equals("7")))
                                || (mPay_type.equals("21") && (mOrder_status.equals("4") || mOrder_status.equals("8")))
                                || (mPay_type.equals("22") && (mOrder_status.equals("4") || mOrder_status.equals("8") || mOrder_status.equals("9")))
                                || (mPay_type.equals("23") && (mOrder_status.equals("4") || mOrder_status.equals("6") || mOrder_status.equals("9"))
                                )) {
                            orderList.add(mOrderListBean.getOrderList().get(i));
                        }
                        break;
                    case 4:
                        //已发货
                        if (mPay_type.equals("11") && mOrder_status.equals("5")
                                || (mPay_type.equals("12") && mOrder_status.equals("5"))
                                || (mPay_type.equals("13") && mOrder_status.equals("5"))
                                || (mPay_type.equals("21") && mOrder_status.equals("6"))
                                || (mPay_type.equals("22") && mOrder_status.equals("6"))
                                || (mPay_type.equals("23") && mOrder_status.equals("7"))
                                ) {
                            orderList.add(mOrderListBean.getOrderList().get(i));
                        }
                        break;
                    case 5:
                        //配货中和完成订单

                        //状态2，以及各类型状态表中的最后两个状态
                        if (mPay_type.equals("11") && (mOrder_status.equals("2") ||
                                (mOrder_status.equals(OrderInfo11Activity.ORDER_CONTENT.length - 1 + "") ||
                                        (mOrder_status.equals(OrderInfo11Activity.ORDER_CONTENT.length + ""))
                                ))
                                ||
                                (mPay_type.equals("12") && (mOrder_status.equals("2") ||
                                        (mOrder_status.equals(OrderInfo12Activity.ORDER_CONTENT.length - 1 + "") ||
                                                (mOrder_status.equals(OrderInfo12Activity.ORDER_CONTENT.length + ""))
                                        ))
                                )
                                ||
                                (mPay_type.equals("13") && (mOrder_status.equals("2") ||
                                        (mOrder_status.equals(OrderInfo13Activity.ORDER_CONTENT.length - 1 + "") ||
                                                (mOrder_status.equals(OrderInfo13Activity.ORDER_CONTENT.length + ""))
                                        ))
                                )
                                ||
                                (mPay_type.equals("21") && (mOrder_status.equals("2") ||
                                        (mOrder_status.equals(OrderInfo21Activity.ORDER_CONTENT.length - 1 + "") ||
                                                (mOrder_status.equals(OrderInfo21Activity.ORDER_CONTENT.length + ""))
                                        ))
                                )
                                ||
                                (mPay_type.equals("22") && (mOrder_status.equals("2") ||
                                        (mOrder_status.equals(OrderInfo22Activity.ORDER_CONTENT.length - 1 + "") ||
                                                (mOrder_status.equals(OrderInfo22Activity.ORDER_CONTENT.length + ""))
                                        ))
                                )
                                ||
                                (mPay_type.equals("23") && (mOrder_status.equals("2") ||
                                        (mOrder_status.equals(OrderInfo23Activity.ORDER_CONTENT.length - 1 + "") ||
                                                (mOrder_status.equals(OrderInfo23Activity.ORDER_CONTENT.length + ""))
                                        ))
                                )
                                ) {
                            orderList.add(mOrderListBean.getOrderList().get(i));
                        }
                        break;
                }
                // The filtered list is assigned on each pass of the loop. When the full list is
                // empty the loop body never runs, so orderListBean keeps whatever list it had,
                // which after setInitData is that same empty list.
                orderListBean.setOrderList(orderList);
            }
        }


        // The first call creates the adapter and registers the row click listener once. Later
        // calls only ask the list to redraw from orderListBean.
        if (adapter == null) {
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = null;

                    // The id returned by the adapter is used as an index into the filtered
                    // orderListBean, and that order's pay type picks which detail activity opens.
                    switch (orderListBean.getOrderList().get((int) parent.getAdapter().getItemId(position)).getPay_type()) {
                        case "11":
                            intent = new Intent(getActivity(), OrderInfo11Activity.class);
                            break;
                        case "12":
                            intent = new Intent(getActivity(), OrderInfo12Activity.class);
                            break;
                        case "13":
                            intent = new Intent(getActivity(), OrderInfo13Activity.class);
                            break;
                        case "21":
                            intent = new Intent(getActivity(), OrderInfo21Activity.class);
                            break;
                        case "22":
                            intent = new Intent(getActivity(), OrderInfo22Activity.class);
                            break;
                        case "23":
                            intent = new Intent(getActivity(), OrderInfo23Activity.class);
                            break;
                    }
                    //获取数据，点击位置

                    if (intent != null) {
                        intent.putExtra("order_number", orderListBean.getOrderList().get((int) parent.getAdapter().getItemId(position)).getOrder_number());
                        // Request code 0 is the only code onActivityResult acts on. The detail
                        // activity receives only the order number.
                        startActivityForResult(intent, 0);
                    }
                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * 确认对话框，dialogType为1时取消订单，为2时删除订单
     *
     * @param dialogType
     * @param position
     */
    private void showMyDialog(final int dialogType, final int position) {
        // Any dialogType other than 1 or 2 leaves the action empty, and the confirm button then
        // does nothing.
        String action = "";
        if (dialogType == 1) {
            action = "取消";
        } else if (dialogType == 2) {
            action = "删除";
        }


        // setCancelable(false) means the dialog closes only through one of its two buttons. The
        // negative button only closes it.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle("提示")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("确认" + action + "订单？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The position indexes orderListBean when the button is pressed, so it
                        // refers to the list as filtered at that moment. The task receives the
                        // endpoint and the order number as its two parameters.
                        if (dialogType == 1) {
                            // 取消
                            new OrderTask().execute("https://203.0.113.10/shop/api/orderCancel.php", orderListBean.getOrderList().get(position).getOrder_number());
                        } else if (dialogType == 2) {
                            // 删除
                            new OrderTask().execute("https://203.0.113.10/shop/api/orderDelete.php", orderListBean.getOrderList().get(position).getOrder_number());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();

    }

    /**
     * Reloads only when all of these hold: RESULT_OK, non-null data, request code 0, and an
     * isChange extra equal to "0". Any other combination leaves the list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从订单详情返回，订单有变化时刷新列表
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    switch (requestCode) {
                        case 0:

                            if (data.getStringExtra("isChange") != null) {
                                if (data.getStringExtra("isChange").equals("0")) {
                                    new GetListTask().execute("https://203.0.113.10/shop/api/orderList.php");
                                }
                            }

                            break;
                    }

                }
                break;
        }

    }


    /**
     * Reads orderListBean on every call, so replacing that bean's list and calling
     * notifyDataSetChanged is enough to change what is shown.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // A null list counts as zero rows, which covers a bean created without a list on the
            // no-data path.
            return orderListBean.getOrderList() == null ? 0 : orderListBean.getOrderList().size();
        }

        @Override
        public Object getItem(int position) {
            return orderListBean.getOrderList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, and the row click handler relies on this when it
            // indexes orderListBean.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            String[] order_state = null;

            // A new row view is inflated only when no recycled view is available. Its child views
            // are cached in a ViewHolder stored as the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.tv_send_type = (TextView) convertView.findViewById(R.id.tv_send_type);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.btn_cancel_order = (TextView) convertView.findViewById(R.id.btn_cancel_order);
                viewHolder.btn_delete_order = (TextView) convertView.findViewById(R.id.btn_delete_order);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Both buttons are hidden first because a recycled row may still show a button from
            // the order it displayed before. The checks below then turn on at most one of them.
            viewHolder.btn_cancel_order.setVisibility(View.GONE);
            viewHolder.btn_delete_order.setVisibility(View.GONE);

            viewHolder.tv_id.setText(orderListBean.getOrderList().get(position).getOrder_number());
            viewHolder.tv_name.setText(orderListBean.getOrderList().get(position).getProduct_type_name());
            viewHolder.tv_time.setText(orderListBean.getOrderList().get(position).getOrder_time());
            // The codes are one-based. A non-numeric code throws NumberFormatException, and "0" or
            // a code larger than the array length throws an index exception.
            viewHolder.tv_type.setText(order_type[Integer.valueOf(orderListBean.getOrderList().get(position).getOrder_type()) - 1]);
            viewHolder.tv_send_type.setText(send_type[Integer.valueOf(orderListBean.getOrderList().get(position).getDispatch_type()) - 1]);

            // The status label comes from the pay type's ORDER_CONTENT array at status minus one,
            // so status "3" shows entry 2. Pay type "12" with customer status "10" and order
            // status "7" shows a fixed text instead. An unknown pay type leaves order_state null.
            String mPay_type = orderListBean.getOrderList().get(position).getPay_type();
            String mOrder_status = orderListBean.getOrderList().get(position).getOrder_status();

            switch (mPay_type) {
                case "11":
                    order_state = OrderInfo11Activity.ORDER_CONTENT;
                    break;
                case "12":
                    order_state = OrderInfo12Activity.ORDER_CONTENT;
                    break;
                case "13":
                    order_state = OrderInfo13Activity.ORDER_CONTENT;
                    break;
                case "21":
                    order_state = OrderInfo21Activity.ORDER_CONTENT;
                    break;
                case "22":
                    order_state = OrderInfo22Activity.ORDER_CONTENT;
                    break;
                case "23":
                    order_state = OrderInfo23Activity.ORDER_CONTENT;
                    break;
            }

            //支付10%定金状态
            if (mPay_type.equals("12") && orderListBean.getOrderList().get(position).getCustomer_status_id().equals("10") && (mOrder_status.equals("7")))
                viewHolder.tv_state.setText("待支付90%货款");
            else
                viewHolder.tv_state.setText(order_state[Integer.valueOf(mOrder_status) - 1]);

            //初始化按钮显示

            if ((mPay_type.equals("11") && (mOrder_status.equals("1") || mOrder_status.equals("3"))) ||
                    (mPay_type.equals("12") && (mOrder_status.equals("1") || mOrder_status.equals("3"))) ||
                    (mPay_type.equals("13") && (mOrder_status.equals("1") || mOrder_status.equals("3"))) ||
                    (mPay_type.equals("21") && (mOrder_status.equals("1") || mOrder_status.equals("3"))) ||
                    (mPay_type.equals("22") && (mOrder_status.equals("1") || mOrder_status.equals("3"))) ||
                    (mPay_type.equals("23") && (mOrder_status.equals("1") || mOrder_status.equals("3")))
                    ) {
                // The cancel button appears for status "1" or "3" under every one of the six pay
                // types.
                viewHolder.btn_cancel_order.setVisibility(View.VISIBLE);
                viewHolder.btn_cancel_order.setOnClickListener(new OnClickListener() {//取消
                    @Override
                    public void onClick(View v) {
                        showMyDialog(1, position);
                    }
                });
                // The listener uses the captured final position. The tag records the same position
                // on the button.
                viewHolder.btn_cancel_order.setTag(position);
            } else if ((mPay_type.equals("11") && (mOrder_status.equals("2") ||
                    mOrder_status.equals(OrderInfo11Activity.ORDER_CONTENT.length - 1 + "") || (mOrder_status.equals(OrderInfo11Activity.ORDER_CONTENT.length + ""))
            ))
                    ||
                    (mPay_type.equals("12") && (mOrder_status.equals("2") ||
                            mOrder_status.equals(OrderInfo12Activity.ORDER_CONTENT.length - 1 + "") || (mOrder_status.equals(OrderInfo12Activity.ORDER_CONTENT.length + ""))
                    ))
                    ||
                    (mPay_type.equals("13") && (mOrder_status.equals("2") ||
                            mOrder_status.equals(OrderInfo13Activity.ORDER_CONTENT.length - 1 + "") || (mOrder_status.equals(OrderInfo13Activity.ORDER_CONTENT.length + ""))
                    ))
                    ||
                    (mPay_type.equals("21") && (mOrder_status.equals("2") ||
                            mOrder_status.equals(OrderInfo21Activity.ORDER_CONTENT.length - 1 + "") || (mOrder_status.equals(OrderInfo21Activity.ORDER_CONTENT.length + ""))
                    ))
                    ||
                    (mPay_type.equals("22") && (mOrder_status.equals("2") ||
                            mOrder_status.equals(OrderInfo22Activity.ORDER_CONTENT.length - 1 + "") || (mOrder_status.equals(OrderInfo22Activity.ORDER_CONTENT.length + ""))
                    ))
                    ||
                    (mPay_type.equals("23") && (mOrder_status.equals("2") ||
                            mOrder_status.equals(OrderInfo23Activity.ORDER_CONTENT.length - 1 + "") || (mOrder_status.equals(OrderInfo23Activity.ORDER_CONTENT.length + ""))
                    ))
                    ) {
                // The delete button appears for status "2" and for the last two statuses of the
                // pay type's table. This is the same set that tab 5 selects, so on that tab every
                // row shows delete.
                viewHolder.btn_delete_order.setVisibility(View.VISIBLE);
                viewHolder.btn_delete_order.setOnClickListener(new OnClickListener() {//删除
                    @Override
                    public void onClick(View v) {
                        showMyDialog(2, position);
                    }
                });
                viewHolder.btn_delete_order.setTag(position);
            }

            return convertView;
        }

        /**
         * Holds the child views of one row. The cancel and delete buttons are TextViews.
         */
        public class ViewHolder {

            public TextView tv_id, tv_name, tv_type, tv_send_type, tv_time, tv_state, btn_cancel_order, btn_delete_order;
        }
    }

    /**
     * 订单处理（取消、删除）
     */
    class OrderTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Shows the loading overlay before the request. onPostExecute always dismisses it.
            ActivityTool.showLoading(getActivity(), R.layout.loading_multi);
            if (!AsynTaskIsNet.isNetworkAvailable(getActivity(), this))
                return;
        }


        @Override
        protected String doInBackground(String... params) {

            // params[0] is the endpoint and params[1] the order number. Both are posted together
            // with the stored identification id.
            Map<String, String> map = new HashMap<>();

            map.put("identification_id", ShareSimpleGet.getIdentification_id(mView.getContext()));
            map.put("order_number", params[1]);
            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);

            // A null or empty response, or a fragment no longer attached, skips parsing, but the
            // overlay is still dismissed below.
            if (s != null && !s.equals("") && getActivity() != null) {

                BaseBean baseBean = new BaseJson(s).getBean();

                // On success the whole list is fetched again, so the filtered list and the row
                // buttons reflect the new status. Error code 1 shows the server message and then
                // calls AlreadyOut.allIsOut. Any other code only shows the message.
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    //请求成功，重新获取列表
                    new GetListTask().execute("https://203.0.113.10/shop/api/orderList.php");


                } else if (baseBean.getErrcode() == 1) {
                    Toast.makeText(getActivity(), baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(getActivity());
                } else {
                    Toast.makeText(getActivity(), baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }

            }
            ActivityTool.dismiss(getActivity());
        }

    }

    /**
     * 获取订单列表
     */
    class GetListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The same overlay as OrderTask. It is dismissed in onPostExecute or in onCancelled.
            ActivityTool.showLoading(getActivity(), R.layout.loading_multi);
            if (!AsynTaskIsNet.isNetworkAvailable(getActivity(), this))
                return;
        }


        @Override
        protected String doInBackground(String... params) {

            Map<String, String> map = new HashMap<>();

            // Only the identification id is posted. The server chooses which orders to return.
            map.put("identification_id", ShareSimpleGet.getIdentification_id(mView.getContext()));

            return NetTools.doPost(params[0], map);
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);

            if (s != null && !s.equals("") && getActivity() != null) {


                BaseBean baseBean = (BaseBean) new OrderListJson(s).getJson();

                // On the first load, the parsed bean becomes orderListBean. Later loads replace
                // only its list, so the existing bean object stays in use. setInitData then
                // re-applies the current tab. FragmentV4Tool.dismiss is called only on this path,
                // the counterpart of the showEmpty calls below.
                if (baseBean.getErrcode() == Constant.NET_OK) {
                    //请求成功
                    if (orderListBean == null) {
                        orderListBean = (OrderListBean) baseBean.getData();
                    } else {
                        orderListBean.setOrderList(((OrderListBean) baseBean.getData()).getOrderList());
                    }

                    setInitData();

                    FragmentV4Tool.dismiss(OrderFragment.this);

                } else if (baseBean.getErrcode() == Constant.NET_NO_DATA) {
                    // A bean created here has no list set, so getOrderList may return null;
                    // changeData and getCount both accept that. An existing bean gets an empty
                    // list instead, so old rows disappear.
                    if (orderListBean == null) {
                        orderListBean = new OrderListBean();
                    } else {

                        List<OrderBean> orderList = new ArrayList<>();
                        orderListBean.setOrderList(orderList);
                    }
                    setInitData();
                    showEmptyRetry();
                } else if (baseBean.getErrcode() == Constant.USER_NO_LOGIN) {
                    // Replaces the bean outright with an empty list before the login prompt is
                    // shown.
                    orderListBean = new OrderListBean();

                    List<OrderBean> orderList = new ArrayList<>();
                    orderListBean.setOrderList(orderList);
                    setInitData();
                    showNoLogin();
                } else if (baseBean.getErrcode() == 1) {
                    // Error code 1 shows the message and calls AlreadyOut.allIsOut. Unlike the
                    // other branches, it and the final else leave the list data unchanged.
                    Toast.makeText(getActivity(), baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    AlreadyOut.allIsOut(getActivity());
                } else {
                    Toast.makeText(getActivity(), baseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }

            }

            // Runs whatever the outcome, including an empty response, so the overlay and the pull
            // indicator never stay on.
            ActivityTool.dismiss(getActivity());
            listView.onRefreshComplete();
        }

        /**
         * When a task is cancelled, onPostExecute is not called, so the same cleanup is repeated
         * here.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            ActivityTool.dismiss(getActivity());
            listView.onRefreshComplete();
        }
    }

    /**
     * 列表为空时的重试界面
     */
    private void showEmptyRetry() {

        // Pull-to-refresh is disabled while the empty view is shown. The next setInitData turns it
        // back on. The retry tap runs a fresh GetListTask.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        View view = FragmentV4Tool.showEmpty(this, R.layout.loading_empty);
        ((ImageView) view.findViewById(R.id.iv_tag)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.theme));
        view.findViewById(R.id.retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击界面，重新加载列表信息
                new GetListTask().execute("https://203.0.113.10/shop/api/orderList.php");
            }
        });
    }

    private void showNoLogin() {

        // Same handling as the empty view, but the tap opens LoginActivity. The list reloads in
        // onStart when the user comes back.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        View view = FragmentV4Tool.showEmpty(this, R.layout.loading_nologin);
        ((ImageView) view.findViewById(R.id.iv_tag)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.theme));
        view.findViewById(R.id.retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 登陆
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });


    }


}
