/*
 * Shows a paged list of order records for one goods and period pair, fetched with
 * DataInterface.orderlistResponse in an AsyncTask and drawn by an adapter that reads the shared
 * orderdata list. Pull-down on the ListViewEx reloads from page 1. Pull-up loads the next page
 * while PageIndex is below the pageCount from the last response. PageIndex, pageCount and
 * isRefresh are activity fields shared by the scroll listener and the task, so each fetch uses
 * whatever page the listener set just before starting it. Page 1 results replace the list and
 * later pages append.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.response.OrderlistResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.ListViewEx;
import com.lanvania.zonggou.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderlistActivity extends BaseActivity {

    /**
     * 1-based page number sent with each request; reset to 1 on pull-down and incremented on
     * pull-up.
     */
    private int PageIndex = 1;
    private int PageSize = 10;
    private int GoodsId;
    private int PeriodNo;
    private long PeriodId;
    private int UserId;
    /**
     * Total pages reported by the last successful response; it starts at 1 so no next page is
     * offered before the first load finishes.
     */
    private int pageCount = 1;
    /**
     * True while a pull-to-load is running, so the task skips the blocking progress dialog and
     * relies on the list's own loading indicator.
     */
    private boolean isRefresh = false;
    private ListViewEx listViewEx;
    private OrderlistAdapter orderlistAdapter;
    private List<OrderlistResponse.Orderlistinfo> orderdata = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderlist_layout);
        listViewEx = (ListViewEx) findViewById(R.id.lv_order);
        // The intent must carry extras with these keys, because getExtras() returns null when
        // there are none and this line would then throw.
        GoodsId = getIntent().getExtras().getInt("goodId");
        PeriodNo = getIntent().getExtras().getInt("periodId");
        // Starting the first load before the adapter is set works because onPostExecute runs on
        // the main thread only after onCreate returns, and by then orderlistAdapter exists.
        new OrderlistTask().execute();
        orderlistAdapter = new OrderlistAdapter(this,orderdata,R.layout.orderlist_item_layout);
        listViewEx.setAdapter(orderlistAdapter);
        listViewEx.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
            @Override
            public boolean isShowBottom() {
                // Offers the bottom loading area only while pages remain, e.g. PageIndex 2 of
                // pageCount 3 shows it and 3 of 3 does not.
                if (PageIndex < pageCount) {
                    return true;
                } else {

                    return false;
                }
            }

            @Override
            public boolean onTopOverScrolling(int progress) {
                // Pull-down past a progress of 80 arms a reload; the same threshold gates pull-up
                // below.
                if (progress > 80) {

                    return true;
                } else {

                    return false;
                }
            }

            @Override
            public boolean onBottomOverScrolling(int progress) {
                if (progress > 80 && PageIndex < pageCount) {

                    return true;
                } else {

                    return false;
                }
            }

            @Override
            public boolean onLoading(boolean isTopLoading, boolean isBottomLoading) {
                // A top load restarts at page 1 so onPostExecute clears the list. A bottom load
                // advances one page, e.g. from 2 to 3 when pageCount is 3, and returns false
                // without a request once the last page is reached.
                if (isTopLoading) {
                    PageIndex = 1;
                } else {
                    if (PageIndex >= pageCount) {
                        return false;
                    }
                    PageIndex++;
                }
                // Set before the task starts so its onPreExecute sees it and leaves the dialog
                // hidden.
                isRefresh = true;

                new OrderlistTask().execute();
                return true;
            }

            @Override
            public void onLoaded() {
                // Reset once the list reports loading done, so a later page-1 load that is not a
                // pull shows the dialog again.
                isRefresh = false;
            }
        });

    }
    /**
     * Holds the same List instance the task fills, so the task's changes appear after
     * notifyDataSetChanged.
     */
    class OrderlistAdapter extends BaseAdapter {
        private List<OrderlistResponse.Orderlistinfo> orderlistinfos;
        private LayoutInflater inflater;

        public OrderlistAdapter(Context context, List<OrderlistResponse.Orderlistinfo> rightlist, int rid) {
            super();
            orderlistinfos = rightlist;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return orderlistinfos.size();
        }

        @Override
        public OrderlistResponse.Orderlistinfo getItem(int i) {
            return orderlistinfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses the given convert view and its ViewHolder tag when there is one; only the order's
         * IP info and creation time are bound.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder orderHolder;
            if (null == view) {
                view = inflater.inflate(R.layout.orderlist_item_layout, null);
                orderHolder = new ViewHolder();
                // 获得控件
                orderHolder.tv_orderip = (TextView) view.findViewById(R.id.ip_orider);
                orderHolder.tv_time_order = (TextView) view.findViewById(R.id.time_order);

                view.setTag(orderHolder);
            } else {
                orderHolder = (ViewHolder) view.getTag();
            }
            OrderlistResponse.Orderlistinfo orderall = getItem(i);
            if (null != orderall) {
                orderHolder.tv_orderip.setText(orderall.getClientIpInfo());
                orderHolder.tv_time_order.setText( orderall.getCreateTime());
            }
            return view;
        }

        class ViewHolder {
            RoundImageView   tv_order_img;
            TextView tv_ordername, tv_order_rc,tv_orderip,tv_time_order;


        }
    }
    class OrderlistTask extends AsyncTask<Integer, Void,OrderlistResponse> {

        @Override
        protected OrderlistResponse doInBackground(Integer... integers) {
            return DataInterface.orderlistResponse(GoodsId,PeriodNo,PageIndex,PageSize);
        }
        @Override
        protected void onPreExecute(){

            // Only a first-page load that is not a pull shows the dialog, which in practice is the
            // initial load from onCreate.
            if(PageIndex == 1 && ! isRefresh) {
                showProgressDialog("正在加载数据..");
            }
        }
        @Override
        protected void onPostExecute(OrderlistResponse result){
            super.onPostExecute(result);
            dismissProgressDialog();
            // Indicators are hidden before the result is inspected so they close on success,
            // failure and empty data alike.
            listViewEx.heidOverScrollLoading();
            if (result.isSuccess()){
                OrderlistResponse.Orderlist orderlistinfos = result.getData();
                if(orderlistinfos == null)
                    return;
                // pageCount is updated before the list changes so the scroll listener's next
                // isShowBottom or onLoading check uses the new total.
                pageCount= orderlistinfos.getPageCount();
                List<OrderlistResponse.Orderlistinfo> orderinfodata = result.getData().getResults();
                // Page 1 means a fresh or pulled-down load, so old rows are dropped; later pages
                // append to them.
                if(PageIndex == 1) {
                    orderdata.clear();
                }
                // An empty page still notifies, so a cleared first page is redrawn as empty.
                if(orderinfodata == null || orderinfodata.size() == 0) {
                    orderlistAdapter.notifyDataSetChanged();
                    return;
                }
                orderdata.addAll(orderinfodata);
            }else {
                Toast.makeText(OrderlistActivity.this, result.getMessage(),Toast.LENGTH_SHORT).show();
            }
            orderlistAdapter.notifyDataSetChanged();
        }
    }


}
