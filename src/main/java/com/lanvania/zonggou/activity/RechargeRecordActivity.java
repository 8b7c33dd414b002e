/*
 * Shows the user's balance and a paged list of balance changes, fetched by an AsyncTask through
 * DataInterface using the session id copied from Constant. onCreate starts the first load, and the
 * ListViewEx over-scroll listener starts more: a top pull resets PageIndex to 1, and a bottom pull
 * advances it while pages remain. Each load's onPostExecute stores the server's pageCount and
 * either replaces (page 1) or extends the shared userbanledata list. It then notifies the adapter,
 * which reads that same list by reference. A button opens RechargeActivity.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.UserBalanceTraceListResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.ListViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资金变动明细界面
 */
public class RechargeRecordActivity extends BaseActivity {

    private Button bt_recharg;

    private ListViewEx lv_trace;
    private TextView tv_bancle;
    private UserbalanceAdapter userbalanceAdapter;

    /**
     * 1-based page to fetch next; callers change it before starting a task, and doInBackground
     * reads it when it runs.
     */
    private int PageIndex = 1;
    private int PageSize = 10;
    /**
     * Total pages from the last successful response; starting at 1 means bottom loading is refused
     * until the server reports more pages.
     */
    private int pageCount = 1;
    /**
     * True while a pull-triggered load is in progress; onPreExecute checks it to skip the blocking
     * progress dialog.
     */
    private boolean isRefresh = false;
    UserBalanceTraceListResponse.BalanceBean balanceBean;
    /**
     * Backing list shared with the adapter, mutated only in onPostExecute on the UI thread,
     * followed by notifyDataSetChanged.
     */
    private List<UserBalanceTraceListResponse.TraceListinfo> userbanledata = new ArrayList<UserBalanceTraceListResponse.TraceListinfo>();
    private String SessionId;

    private LinearLayout lln_rechang_initIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rechargerecord_layout);
        bt_recharg = (Button) findViewById(R.id.bt_recharg);
        lv_trace = (ListViewEx) findViewById(R.id.lv_trace);
        tv_bancle = (TextView) findViewById(R.id.tv_bancle);
        //空UI
        lln_rechang_initIcon = (LinearLayout) findViewById(R.id.lln_rechang_initIcon);
        //资金变动明细数据接口
        SessionId = Constant.SESSIONID;
        // First load runs with PageIndex 1 and isRefresh false, so onPreExecute shows the progress
        // dialog.
        new UserBalanceTraceListTask().execute();
        bt_recharg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RechargeRecordActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });

        // The adapter keeps this exact list instance, so clear and addAll in onPostExecute are
        // what change the rows shown.
        userbalanceAdapter = new UserbalanceAdapter(this, userbanledata, R.layout.orderlist_item_layout);
        lv_trace.setAdapter(userbalanceAdapter);
        lv_trace.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
            @Override
            public boolean onTopOverScrolling(int progress) {
                // A top pull past 80 is accepted and marks a refresh as pending.
                if (progress > 80) {
                    isRefresh = true;
                    return true;
                }
                return false;
            }

            @Override
            public boolean onLoading(boolean isTop, boolean isBottom) {
                // Top reload restarts at page 1; a bottom load stops when PageIndex has reached
                // pageCount, e.g. PageIndex 3 with pageCount 3 returns false, while PageIndex 2
                // becomes 3 before the task reads it.
                if (isTop) {
                    PageIndex = 1;
                } else {
                    if (PageIndex >= pageCount) {
                        return false;
                    }
                    PageIndex++;
                }
                isRefresh = true;
                new UserBalanceTraceListTask().execute();
                return true;
            }

            @Override
            public void onLoaded() {
                // Clears the flag so the next first-page load shows the progress dialog again.
                isRefresh = false;
            }

            @Override
            public boolean onBottomOverScrolling(int progress) {
                // A bottom pull past 80 is accepted only while more pages remain.
                return progress > 80 && (PageIndex < pageCount);
            }

            @Override
            public boolean isShowBottom() {
                return PageIndex < pageCount;
            }
        });
    }
    //资金变动明细数据接口
    class UserBalanceTraceListTask extends AsyncTask<Integer, Void, UserBalanceTraceListResponse> {

        @Override
        protected UserBalanceTraceListResponse doInBackground(Integer... integers) {
            // The page comes from the PageIndex field, not the varargs, since execute is called
            // with no arguments.
            return DataInterface.userBalanceTraceListResponse(PageIndex, SessionId);
        }

        @Override
        protected void onPreExecute() {
            // Only the initial first-page load blocks with a dialog; pull refreshes rely on the
            // list's own indicator.
            if (PageIndex == 1 && !isRefresh) {
                showProgressDialog("正在加载数据..");
            }
        }

        @Override
        protected void onPostExecute(UserBalanceTraceListResponse result) {
            dismissProgressDialog();
            // The over-scroll indicator is hidden for every outcome, including failures.
            lv_trace.heidOverScrollLoading();
            if (result != null) {
                if (result.isSuccess()) {

                    UserBalanceTraceListResponse.TraceList userbalance = result.getData();
                    if (userbalance != null) {
                        pageCount = userbalance.getPageCount();
                        List<UserBalanceTraceListResponse.TraceListinfo> usertrace = result.getData().getResults();
                        // Page 1 replaces the list; an empty or missing first page swaps the list
                        // for the empty-state layout.
                        if (PageIndex == 1) {
                            userbanledata.clear();
                            if (usertrace == null || usertrace.size() == 0) {
                                lln_rechang_initIcon.setVisibility(View.VISIBLE);
                                lv_trace.setVisibility(View.GONE);
                            } else {
                                lln_rechang_initIcon.setVisibility(View.GONE);
                                lv_trace.setVisibility(View.VISIBLE);
                            }
                        }
                        // Later pages append to the rows already loaded.
                        if (usertrace != null) {
                            userbanledata.addAll(usertrace);
                        }
                        // The balance comes from getResults on the response itself, separate from
                        // the paged trace data.
                        balanceBean = result.getResults();
                        tv_bancle.setText(balanceBean.getBalance());
                        userbalanceAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A server-reported failure shows its message and leaves the list and
                    // PageIndex as they were.
                    Toast.makeText(RechargeRecordActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null result is treated as a network failure; stepping PageIndex back means the
                // next bottom pull retries the same page, e.g. a failed page 3 leaves PageIndex at
                // 2.
                if (PageIndex > 1) PageIndex--;
                Toast.makeText(RechargeRecordActivity.this, "加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adapter over the activity's trace list; it reads rows directly from the list passed in, so
     * it never holds a copy.
     */
    class UserbalanceAdapter extends BaseAdapter {
        private List<UserBalanceTraceListResponse.TraceListinfo> userbalancelist;
        private LayoutInflater inflater;

        public UserbalanceAdapter(Context context, List<UserBalanceTraceListResponse.TraceListinfo> rightlist,
                                  int rid) {

            userbalancelist = rightlist;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return userbalancelist.size();
        }

        public UserBalanceTraceListResponse.TraceListinfo getItem(int position) {
            return userbalancelist.get(position);
        }

        public long getItemId(int position) {
            // Row position doubles as the item id.
            return position;
        }

        public boolean hasStableIds() {
            return true;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder orderHolder;
            // Inflates a row once and caches its three TextViews in the tag so recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rechargerecord_item, null);
                orderHolder = new ViewHolder();
                orderHolder.trace_type = (TextView) convertView.findViewById(R.id.trace_type);
                orderHolder.trace_time = (TextView) convertView.findViewById(R.id.trace_time);
                orderHolder.trace_bancle = (TextView) convertView.findViewById(R.id.trace_bancle);
                convertView.setTag(orderHolder);
            } else {
                orderHolder = (ViewHolder) convertView.getTag();
            }
            UserBalanceTraceListResponse.TraceListinfo traceListinfo = getItem(position);
            if (traceListinfo != null) {
                orderHolder.trace_time.setText(traceListinfo.getCreateTime());//交易时间
                int traceType = traceListinfo.getTraceType();  //交易类型 1010 充值 2020 消费
                int apytype = traceListinfo.getPayChannel(); //交易方式 0 余额支付 10 微信APP 20 支付宝 30 银联
                // Row text and amount are written only inside the 1010 and 2020 branches, each
                // mapping pay channels 0, 10, 20 and 30 to a label.
                if (traceType == 1010) {
                    if (apytype == 0) {
                        orderHolder.trace_type.setText("余额支付");
                    }
                    if (apytype == 10) {
                        orderHolder.trace_type.setText("充值-微信");
                    }
                    if (apytype == 20) {
                        orderHolder.trace_type.setText("充值-支付宝");
                    }
                    if (apytype == 30) {
                        orderHolder.trace_type.setText("充值-银联");
                    }
                    // Shown amount is getAmount plus getUseBalance truncated to int, e.g. amount
                    // 100 and useBalance 20.5 give "+120".
                    int rechagepay = traceListinfo.getAmount() + (int) traceListinfo.getUseBalance();
                    Log.e("rechagepay------", rechagepay + "");
                    orderHolder.trace_bancle.setText("+" + rechagepay);  //交易金额
                    orderHolder.trace_bancle.setTextColor(getResources().getColor(R.color.green));
                }
                if (traceType == 2020) {
                    if (apytype == 0) {
                        orderHolder.trace_type.setText("消费-余额");
                    }
                    if (apytype == 10) {
                        orderHolder.trace_type.setText("消费-微信");
                    }
                    if (apytype == 20) {
                        orderHolder.trace_type.setText("消费-支付宝");
                    }
                    if (apytype == 30) {
                        orderHolder.trace_type.setText("消费-银联");
                    }
                    int rechagepay = traceListinfo.getAmount() + (int) traceListinfo.getUseBalance();
                    Log.e("rechagepay---1---", rechagepay + "");
                    // Consumption uses the same sum but with a minus sign and the orange colour
                    // resource.
                    orderHolder.trace_bancle.setText("-" + rechagepay);
                    orderHolder.trace_bancle.setTextColor(getResources().getColor(R.color.no2_orange));
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView trace_type, trace_time, trace_bancle;
        }
    }
}
