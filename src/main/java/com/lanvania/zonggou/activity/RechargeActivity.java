/*
 * Lets the user pick a recharge amount, from fixed grid values or a typed custom value, and pay it
 * through the WeChat or Alipay SDK. buyTimes holds the amount and payChannel the method (10 for
 * the WeChat radio button, 20 for Alipay). Grid clicks, the custom-amount TextWatcher and the
 * radio listener write them, and the pay button reads them to start one of two order requests. The
 * WeChat task stores the returned pay parameters and sends a PayReq through IWXAPI. The Alipay
 * task stores the returned payResult string and runs PayTask on a worker thread, and mHandler
 * shows that result in a dialog.
 */
package com.lanvania.zonggou.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanvania.zonggou.R;
import com.lanvania.zonggou.alipay.PayResult;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.GridItemModel;
import com.lanvania.zonggou.response.RechargeResponse;
import com.lanvania.zonggou.response.WXRechargeResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.AlertDialogEx;
import com.lanvania.zonggou.utils.DataInterface;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private Button rechage_fifty, chage_fiftyhundred, rechage_surname, twohundred, chage_thousand, chage_other, bt_rech;
    private GridView chage_gridView;
    private RadioGroup rech_radioGroup;
    private RadioButton rech_alixpay, rech_wxpay;
    private IWXAPI rechwxapi;
    private String appid, rechwxPrepayId, rechwxOrderNo, rechwxCreateTime;
    private double rechwxTotalAmount;
    private String sessionId;
    /**
     * Chosen amount; 0 means nothing usable is chosen and makes the pay button ask for an amount.
     */
    private int buyTimes;
    /**
     * 10 starts RechageWxPayapyTask and 20 starts RechargeTask; it is kept in step with the radio
     * group.
     */
    private int payChannel;
    private String rechageOrderNo;
    private double rechageTotalAmount;
    private String rechageCreateTime;
    private String SUCCESS;
    /**
     * Grid labels in display order. Every entry but the last parses as an int amount, and the last
     * is the custom-amount cell, found by index length - 1.
     */
    private String[] rechageindexStr = {"50", "100", "200", "500", "1000", "自定义金额"};
    private String RECHAGE_RSA_PRIVATE;
    private String RSA_PRIVATE;
    /**
     * Pay parameters from the last WeChat order response; startWxPay reads them, so it can run
     * only after RechageWxPayapyTask has set this.
     */
    WXRechargeResponse.WXrechageRs.WXrechageRsinfo wXrechageRsinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_layout);
        rechinvi();
        sessionId = Constant.SESSIONID;

        final RechageGvdAdapter adapter = new RechageGvdAdapter(this, getData());
        chage_gridView.setAdapter(adapter);
        chage_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int ClickPosition, long arg3) {
                // The adapter redraws the highlight and, for the last cell, swaps in the input
                // field.
                adapter.setSeclection(ClickPosition);
                adapter.notifyDataSetChanged();
                // The last cell is the custom entry, so the amount stays 0 until the user types
                // one. Other cells parse their own label, e.g. position 2 gives 200.
                if (ClickPosition == rechageindexStr.length - 1) {
                    buyTimes = 0;
                    Toast.makeText(RechargeActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                } else
                    buyTimes = Integer.parseInt(rechageindexStr[ClickPosition]);
            }
        });
    }

    private void rechinvi() {
        rech_radioGroup = (RadioGroup) findViewById(R.id.rech_radioGroup);
        rech_alixpay = (RadioButton) findViewById(R.id.rech_alixpay);
        rech_wxpay = (RadioButton) findViewById(R.id.rech_wxpay);
        bt_rech = (Button) findViewById(R.id.bt_rech);
        chage_gridView = (GridView) findViewById(R.id.chage_gridView);
        bt_rech.setOnClickListener(this);
        // setChecked runs before the change listener is attached, so the listener does not fire
        // for it and payChannel is set to match by hand.
        rech_wxpay.setChecked(true);
        payChannel = 10;
        rech_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rech_wxpay:
                        payChannel = 10;
                        break;
                    case R.id.rech_alixpay:
                        payChannel = 20;
                        break;
                }
            }
        });
    }

    private List<GridItemModel> getData() {
        List<GridItemModel> datas = new ArrayList<GridItemModel>();
        // One model per label in the same order, so a grid position maps straight to an index of
        // rechageindexStr.
        for (int i = 0; i < rechageindexStr.length; i++) {
            GridItemModel model = new GridItemModel();
            model.setContent(rechageindexStr[i]);
            datas.add(model);
        }
        return datas;
    }

    public boolean regWxApi(IWXAPI rechwxapi) {
        if (rechwxapi == null) return false;
        // Registers under Constant.APP_ID, which RechageWxPayapyTask overwrites with the server's
        // appid before this is reached.
        return rechwxapi.registerApp(Constant.APP_ID);
    }

    /**
     * Builds the PayReq from wXrechageRsinfo; the rechwxPrepayId argument only gates the call and
     * is not copied into the request. Returns false when the API is null, the prepay id is empty
     * or WeChat is not installed; otherwise it returns what sendReq returns.
     */
    public boolean startWxPay(IWXAPI rechwxapi, String rechwxPrepayId) {
        boolean isSucc = false;
        if (rechwxapi != null && !TextUtils.isEmpty(rechwxPrepayId)) {
            PayReq req = new PayReq();
            req.appId = wXrechageRsinfo.getAppid();
            req.partnerId = wXrechageRsinfo.getPartnerid();
            req.prepayId = wXrechageRsinfo.getPrepayid();
            req.packageValue = wXrechageRsinfo.getS_package();
            req.nonceStr = wXrechageRsinfo.getNoncestr();
            req.timeStamp = wXrechageRsinfo.getTimestamp();
            req.sign = wXrechageRsinfo.getSign();
            // 判断是否安装了微信客户端
            if (!rechwxapi.isWXAppInstalled()) {
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Registering right before sending puts the request under the appid that came with
            // this order.
            regWxApi(rechwxapi);
            isSucc = rechwxapi.sendReq(req);
        }
        return isSucc;
    }

    /**
     * PayTask.pay blocks until payment ends, so it runs on a new thread, and its result string
     * comes back as an SDK_PAY_FLAG message to mHandler.
     */
    public void apypay() {
        // RSA_PRIVATE is filled by RechargeTask from the server's payResult, so this must run
        // after that task succeeds.
        final String payInfo = RSA_PRIVATE;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message code that marks an Alipay result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    AlertDialogEx tDialog = new AlertDialogEx(RechargeActivity.this);
                    tDialog.setTitle("支付提示");

                    // Only status "9000" counts as success; its confirm button returns RESULT_OK
                    // to the caller and closes the activity. Any other status shows the result
                    // text, or a fallback message when that is empty, and keeps the user on this
                    // screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        tDialog.setMessage("支付成功，我们会尽快处理您的订单！");
                        tDialog.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogEx dialog, int button) {

                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    } else {
                        String message = payResult.getResult();
                        if (TextUtils.isEmpty(message)) {
                            message = ("支付失败，未知错误！");
                        }
                        tDialog.setMessage(message);
                        tDialog.setConfirmButton("确定", null);
                    }
                    tDialog.show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_rech:
                // A zero amount covers both no selection and a custom cell whose input is empty or
                // over the cap. Otherwise payChannel holds a single value, so exactly one of the
                // two tasks starts.
                if (buyTimes == 0) {
                    Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    if (payChannel == 10) {
                        new RechageWxPayapyTask().execute();
                    }
                    if (payChannel == 20) {
                        new RechargeTask().execute();
                    }
                }
                break;
        }

    }

    class RechageWxPayapyTask extends AsyncTask<Integer, Void, WXRechargeResponse> {

        @Override
        protected WXRechargeResponse doInBackground(Integer... integers) {
            return DataInterface.wxrechargeResponse(buyTimes, payChannel, sessionId);
        }

        @Override
        protected void onPreExecute() {

            showProgressDialog("获取中");
        }

        @Override
        protected void onPostExecute(WXRechargeResponse result) {
            dismissProgressDialog();
            // A null response only closes the dialog, with no message shown.
            if (result == null) return;
            if (result.isSuccess()) {
                WXRechargeResponse.WXrechageRs wXrechageRs = result.getResults();
                if (wXrechageRs != null) {
                    wXrechageRsinfo = wXrechageRs.getPayResult();
                    appid = wXrechageRsinfo.getAppid();
                    // The server's appid goes into the shared Constant.APP_ID before createWXAPI
                    // and regWxApi read it.
                    Constant.APP_ID = wXrechageRsinfo.getAppid();
                    rechwxapi = WXAPIFactory.createWXAPI(RechargeActivity.this, Constant.APP_ID, true);
                    WXRechargeResponse.WXrechageRs.WXrechageRsorderinfo wXrechageRsOrderInfo = wXrechageRs.getOrderInfo();
                    rechwxOrderNo = wXrechageRsOrderInfo.getOrderNo();
                    rechwxCreateTime = wXrechageRsOrderInfo.getCreateTime();
                    rechwxTotalAmount = wXrechageRsOrderInfo.getTotalAmount();
                    rechwxPrepayId = wXrechageRsinfo.getPrepayid();
                    // Payment starts only when the server sent a prepay id; without one the order
                    // fields are stored and nothing else happens.
                    if (!TextUtils.isEmpty(rechwxPrepayId))
                        startWxPay(rechwxapi, rechwxPrepayId);
                }
            } else {
                Toast.makeText(RechargeActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    class RechargeTask extends AsyncTask<Integer, Void, RechargeResponse> {

        @Override
        protected RechargeResponse doInBackground(Integer... integers) {
            return DataInterface.rechargeResponse(buyTimes, payChannel, sessionId);
        }

        @Override
        protected void onPreExecute() {

            showProgressDialog("加载中...");

        }

        @Override
        protected void onPostExecute(RechargeResponse result) {
            dismissProgressDialog();
            if (result == null) return;
            if (result.isSuccess()) {
                RechargeResponse.Recharg recharg = result.getResults();
                if (recharg != null) {
                    // The same payResult string is kept in three fields; apypay reads RSA_PRIVATE.
                    RECHAGE_RSA_PRIVATE = recharg.getPayResult();
                    RSA_PRIVATE = recharg.getPayResult();
                    rechageOrderNo = recharg.getOrderInfo().getOrderNo();
                    rechageTotalAmount = recharg.getOrderInfo().getTotalAmount();
                    rechageCreateTime = recharg.getOrderInfo().getCreateTime();
                    SUCCESS = recharg.getPayResult();
                    // payChannel is read again because the user can switch the radio button while
                    // the request runs. If it is no longer 20, the order is stored but Alipay is
                    // not started.
                    if (payChannel == 20)
                        apypay();
                }
            } else {
                Toast.makeText(RechargeActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds a cell's views plus the TextWatcher now attached to its input, so a recycled cell can
     * drop its old watcher.
     */
    static class FritPageViewHolder {
        TextView rechage_txt;
        EditText et_inputPrice;
        RelativeLayout rl_price;
        TextWatcher priceWatcher;
    }

    class RechageGvdAdapter extends BaseAdapter {
        private Context context;

        private List<GridItemModel> data;
        /**
         * Selected position, -1 for none; only that cell is drawn highlighted.
         */
        private int clickTemp = -1;

        public RechageGvdAdapter(Context context, List<GridItemModel> data) {
            this.context = context;
            this.data = data;
        }

        //标识选择的Item
        public void setSeclection(int position) {
            clickTemp = position;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public GridItemModel getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FritPageViewHolder rechaholder = null;
            if (convertView == null) {
                rechaholder = new FritPageViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.rechage_item, null);
                rechaholder.rechage_txt = (TextView) convertView.findViewById(R.id.rechage_txt);
                rechaholder.et_inputPrice = (EditText) convertView.findViewById(R.id.et_inputPrice);
                rechaholder.rl_price = (RelativeLayout) convertView.findViewById(R.id.rl_price);
                convertView.setTag(rechaholder);

            } else {
                rechaholder = (FritPageViewHolder) convertView.getTag();
            }
            GridItemModel item = getItem(position);
            rechaholder.rechage_txt.setText(item.getContent());
            // The selected cell gets the clicked background. If it is the last (custom) cell, it
            // shows the input field with the label as hint in place of the text.
            if (clickTemp == position) {
                rechaholder.rl_price.setBackgroundResource(R.drawable.price_click);
                if (clickTemp == getCount() - 1) {
                    rechaholder.rechage_txt.setVisibility(View.GONE);
                    rechaholder.et_inputPrice.setVisibility(View.VISIBLE);
                    rechaholder.et_inputPrice.setHint(item.getContent());
                } else {
                    rechaholder.rechage_txt.setVisibility(View.VISIBLE);
                    rechaholder.et_inputPrice.setVisibility(View.GONE);
                }

            } else {
                rechaholder.rl_price.setBackgroundResource(R.drawable.price_normal);
            }
            // Removing the stored watcher before adding a new one keeps one watcher per input.
            // Without this, each rebind of a recycled cell would stack another listener writing
            // buyTimes.
            rechaholder.et_inputPrice.removeTextChangedListener(rechaholder.priceWatcher);
            rechaholder.et_inputPrice.addTextChangedListener(rechaholder.priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String s_price = editable.toString();
                    // The length test runs first so parseInt never sees more than 9 digits and
                    // cannot overflow an int. For example "150000" parses to 150000, hits the
                    // 100000 cap, shows a toast and clears the amount, while "99999" is accepted.
                    if (!TextUtils.isEmpty(s_price) && (s_price.length() > 9 || Integer.parseInt(s_price) >= 100000)) {
                        Toast.makeText(RechargeActivity.this, "最多充值100000", Toast.LENGTH_SHORT).show();
                        buyTimes = 0;
                        return;
                    }
                    // An emptied field sets the amount back to 0, so the pay button asks for an
                    // amount again.
                    buyTimes = !TextUtils.isEmpty(s_price) ? Integer.valueOf(s_price) : 0;
                }
            });

            return convertView;
        }
    }

}
