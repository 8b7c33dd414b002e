/*
 * Runs the checkout screen for one order. It reads the item name, price and ids from the launching
 * Intent, loads the user's balance, and from that balance decides which of the three check boxes
 * (balance, WeChat, Alipay) may be combined. UserInfoTask sets payType, buyTimes and the balance
 * amounts, the check-box listeners keep payChannel (0 balance, 10 WeChat, 20 Alipay) in step with
 * the boxes, and onClick then starts BalanceTask, WxPayapyTask or PayapyTask. The WeChat and
 * Alipay tasks fetch order data from the server and hand it to the matching SDK, and the Alipay
 * result returns through mHandler on the main thread. Each success dialog ends the screen with
 * RESULT_OK.
 */
package com.lanvania.zonggou.pay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanvania.zonggou.R;
import com.lanvania.zonggou.alipay.H5PayDemoActivity;
import com.lanvania.zonggou.alipay.PayResult;
import com.lanvania.zonggou.alipay.ResultChecker;
import com.lanvania.zonggou.alipay.SignUtils;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.ApyBalanceResponse;
import com.lanvania.zonggou.response.PayResponse;
import com.lanvania.zonggou.response.UserInfoResponse;
import com.lanvania.zonggou.response.WxPayapyResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.AlertDialogEx;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.CountdownView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Implements View.OnClickListener so the pay button, registered in onCreate, is routed to onClick
 * below.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code for Alipay results that the worker thread in apypay posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Balance alone covers the price. In this case the listeners keep at most one of the three
     * boxes checked.
     */
    private static final int TYPE_THREE_CHOOSE_ONE = 0;
    /**
     * Balance is short of the price. The balance box stays checked and disabled, and WeChat or
     * Alipay is added to it.
     */
    private static final int TYPE_THREE_CHOOSE_TWO = 1;
    /**
     * Balance is zero, so only WeChat or Alipay is offered.
     */
    private static final int TYPE_TWO_CHOOSE_ONE = 2;
    private IWXAPI wxapi;
    /**
     * Filled by PayapyTask from the server's payResult string and passed unchanged to the Alipay
     * PayTask as the order info. sign() also passes it as the key argument.
     */
    private String RSA_PRIVATE;
    private String OrderNo, TotalAmount, CreateTime;
    private String appid, partnerid, prepayid, noncestr, timestamp, s_package, sign, codeurl;
    private TextView tv_pay_balance;
    private LinearLayout ll_apylinBalance, ll_wxPayBalance;
    private TextView tv_shopname;
    private LinearLayout lin_balance, pay_type, lin_apytv_gone;
    private CountdownView pay_countdownView;
    private CheckBox tv_wx_bannerpay, tv_apy_bannerpay;
    private TextView tv_price;
    private ImageView tv_price1;
    private RadioGroup radioGroup1;
    private RadioButton wxapybutton, apybutton;
    private String shopname, shoppric, SUCCESS, sessionId;
    private Button bt_apy;
    /**
     * buyTimes is the price parsed from the sumpric extra, and paybalance is the loaded balance.
     * useBalance is sent only by BalanceTask and useBalanceapy only by the WeChat and Alipay
     * tasks; each stays 0 unless the matching branch of UserInfoTask sets it.
     */
    private int findGooid, PeriodId, buyTimes, paybalance, useBalance, useBalanceapy, payfrozenBalance;
    private CheckBox tv_bannerpay;
    /**
     * Selected channel: 0 balance, 10 WeChat, 20 Alipay. Only check events change it, never
     * uncheck events, so it keeps the last box checked even after the user clears that box.
     */
    private int payChannel = 0;
    private TextView pay_balance;

    private boolean payisHidden = true;
    /**
     * Holds this default until UserInfoTask picks the real case from the balance, so a tap on the
     * pay button before that response arrives uses three-choose-one.
     */
    private int payType = TYPE_THREE_CHOOSE_ONE;
    /**
     * Runs on the main thread and turns the Alipay result string that apypay posts from its worker
     * thread into a dialog.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay.
                    PayResult payResult = new PayResult((String) msg.obj);
        /*S支付宝返回的响应码进行响应的逻辑判断*/
                    String resultStatus = payResult.getResultStatus();
                    AlertDialogEx tDialog = new AlertDialogEx(
                            PayActivity.this);
                    tDialog.setTitle("支付提示");
                    // Only status 9000 counts as success here. Any other status shows the SDK's
                    // own result text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        tDialog.setMessage("支付成功，我们会尽快处理您的订单！");
                        tDialog.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogEx dialog, int button) {
                                PayActivity.this.setResult(RESULT_OK);
                                PayActivity.this.finish();
                            }
                        });
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        String msgString = payResult.getResult();

                        // Falls back to a generic failure text when the SDK gives no result
                        // message.
                        if (TextUtils.isEmpty(msgString)) {
                            msgString = "支付失败，未知错误！";
                        }

                        tDialog.setMessage(msgString);
                        tDialog.setConfirmButton("确定", null);
                    }
                    tDialog.show();
                }
                break;
            }
        }

    };

    /**
     * Handles what-1000 messages through ResultChecker. The success dialog needs both status 9000
     * and isPayOk.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1000: {
                    ResultChecker result = new ResultChecker((String) msg.obj);
                    AlertDialogEx tDialog = new AlertDialogEx(
                            PayActivity.this);
                    tDialog.setTitle("支付提示");
                    if (result.getResultStatus().equals("9000") && result.isPayOk()) {
                        tDialog.setMessage("支付成功，我们会尽快处理您的订单！");
                        tDialog.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogEx dialog, int button) {
                                PayActivity.this.setResult(RESULT_OK);
                                PayActivity.this.finish();
                            }
                        });

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        String msgString = result.getResult();

                        if (TextUtils.isEmpty(msgString)) {
                            msgString = "支付失败，未知错误！";
                        }
                        tDialog.setMessage(msgString);
                        tDialog.setConfirmButton("确定", null);
                    }
                    tDialog.show();
                }
                default:
                    break;
            }
        }
    };
    /**
     * Follows a WeChat payment through arg1 of what-1001 messages. 1002 shows a progress dialog,
     * 1004 shows a failure with obj as its text, and 1003 shows success. Any other arg1 only
     * dismisses the progress dialog.
     */
    final Handler wxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                if (msg.arg1 == 1002) {// 开始支付
                    showProgressDialog("正在使用微信支付中..");
                } else {
                    dismissProgressDialog();
                    AlertDialogEx tDialog = new AlertDialogEx(PayActivity.this);
                    tDialog.setTitle("支付提示");
                    if (msg.arg1 == 1004) {// 支付失败
                        String msgString = "支付失败！";

                        // obj replaces the default failure text when present. An empty string in
                        // obj still ends as the unknown-error text below.
                        if (msg.obj != null) {
                            msgString = msg.obj.toString();
                        }
                        if (TextUtils.isEmpty(msgString)) {
                            msgString = "支付失败，未知错误！";
                        }


                        tDialog.setMessage(msgString);
                        tDialog.setConfirmButton("确定", null);
                        tDialog.show();
                    } else if (msg.arg1 == 1003) {// 支付成功
                        tDialog.setMessage("支付成功，我们会尽快处理您的订单！");
                        tDialog.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogEx dialog, int button) {
                                PayActivity.this.setResult(RESULT_OK);
                                PayActivity.this.finish();
                            }
                        });
                        tDialog.show();
                    }
                }
            }
        }
    };
    UserInfoResponse.UserData userInfoResponse;
    /**
     * WeChat payment parameters from the last WxPayapyTask. startWxPay reads them, so it must run
     * only after that task has set this field.
     */
    WxPayapyResponse.wxapy.wxapyinfo wxapyinfo;
    private String wxOrderNo;
    private double wxTotalAmount;
    private String wxCreateTime;
    private String wxPrepayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_layout);
        initViews();
        // Read once here and sent by every task below.
        sessionId = Constant.SESSIONID;
        long time = 18000000;//5小时
        pay_countdownView.start(time);
        //调取个人中心
        new UserInfoTask().execute();
        Intent intent = getIntent();
        shopname = intent.getStringExtra("shopname");
        // getIntExtra falls back to the field's current value, which is 0 on a fresh activity.
        findGooid = intent.getIntExtra("findGooid", findGooid);
        PeriodId = intent.getIntExtra("PeriodNo", PeriodId);
        shoppric = intent.getStringExtra("sumpric");
        Log.e("firstPeriodNo----", "" + PeriodId);
        Log.e("buyTimes----", "" + shoppric);
        Log.e("findGooid商品编号---1---", "" + findGooid);
        Log.e("PeriodNo商品期数---1---", "" + PeriodId);
        tv_shopname.setText(shopname);
        tv_price.setText(shoppric);
        // Only the pay button goes to onClick. The check boxes use their own listeners, set in
        // initViews.
        bt_apy.setOnClickListener(this);
    }

    /**
     * 支付区域
     */
    private void initViews() {
        // onCreate calls this first because every listener and task below touches these views.
        pay_countdownView = (CountdownView) findViewById(R.id.pay_countdownView);
        lin_balance = (LinearLayout) findViewById(R.id.lin_balance);
        tv_pay_balance = (TextView) findViewById(R.id.tv_pay_balance);
        lin_apytv_gone = (LinearLayout) findViewById(R.id.lin_apytv_gone);
        ll_wxPayBalance = (LinearLayout) findViewById(R.id.ll_wxPayBalance);
        tv_wx_bannerpay = (CheckBox) findViewById(R.id.tv_wx_bannerpay);
        ll_apylinBalance = (LinearLayout) findViewById(R.id.ll_apylinBalance);
        tv_apy_bannerpay = (CheckBox) findViewById(R.id.tv_pay_bannerpay);
        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        apybutton = (RadioButton) findViewById(R.id.apy_button);
        wxapybutton = (RadioButton) findViewById(R.id.wxapy_button);
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price1 = (ImageView) findViewById(R.id.tv_price1);
        bt_apy = (Button) findViewById(R.id.bt_apy);
        pay_balance = (TextView) findViewById(R.id.pay_balance);
        /*余额*/
        tv_bannerpay = (CheckBox) findViewById(R.id.tv_bannerpay);
        pay_type = (LinearLayout) findViewById(R.id.pay_type);
        /*使用余额*/
        tv_bannerpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the balance box selects channel 0 and clears both external boxes.
                // Clearing those boxes fires their listeners with false, which they ignore.
                if (b) {
                    payChannel = 0;
                    tv_wx_bannerpay.setChecked(false);
                    tv_apy_bannerpay.setChecked(false);
                }
            }
        });
//微信
        tv_wx_bannerpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking WeChat selects channel 10. setChecked fires a listener only when the
                // state changes, so forcing an already checked, disabled balance box in
                // three-choose-two leaves the channel at 10. In the other two cases balance and
                // Alipay are cleared.
                if (b) {
                    payChannel = 10;
                    switch (payType) {
                        case TYPE_THREE_CHOOSE_ONE:
                            tv_bannerpay.setChecked(false);
                            tv_apy_bannerpay.setChecked(false);
                            break;
                        case TYPE_THREE_CHOOSE_TWO:
                            tv_bannerpay.setChecked(true);
                            tv_apy_bannerpay.setChecked(false);
                            break;
                        case TYPE_TWO_CHOOSE_ONE:
                            tv_bannerpay.setChecked(false);
                            tv_apy_bannerpay.setChecked(false);
                            break;
                    }
                }
            }
        });
        /**
         * 支付宝
         */
        tv_apy_bannerpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    // Mirrors the WeChat listener, using channel 20 and clearing WeChat instead of
                    // Alipay.
                    payChannel = 20;
                    switch (payType) {
                        case TYPE_THREE_CHOOSE_ONE:
                            tv_bannerpay.setChecked(false);
                            tv_wx_bannerpay.setChecked(false);
                            break;
                        case TYPE_THREE_CHOOSE_TWO:
                            tv_bannerpay.setChecked(true);
                            tv_wx_bannerpay.setChecked(false);
                            break;
                        case TYPE_TWO_CHOOSE_ONE:
                            tv_bannerpay.setChecked(false);
                            tv_wx_bannerpay.setChecked(false);
                            break;

                    }
                }
            }
        });
    }

    /**
     * 支付的一些方法
     */
    public boolean regWxApi(IWXAPI msgApi) {
        // Returns false when there is no API object. Otherwise it registers with the app id that
        // WxPayapyTask last stored in Constant.APP_ID.
        if (msgApi == null) {
            return false;
        }

        return msgApi.registerApp(Constant.APP_ID);
    }

    /**
     * orderNo is only tested for being non-empty, and the request is built entirely from
     * wxapyinfo. Returns false when the API is missing, when orderNo is empty or when WeChat is
     * not installed; otherwise it returns what sendReq reports.
     */
    public boolean startWxPay(IWXAPI msgApi, String orderNo) {
        boolean ret = false;

        if (msgApi != null && !TextUtils.isEmpty(orderNo)) {
            PayReq req = new PayReq();
            req.appId = wxapyinfo.getAppid();
            req.partnerId = wxapyinfo.getPartnerid();
            req.prepayId = wxapyinfo.getPrepayid();
            req.packageValue = wxapyinfo.getS_package();
            req.nonceStr = wxapyinfo.getNoncestr();
            req.timeStamp = wxapyinfo.getTimestamp();
            req.sign = wxapyinfo.getSign();
            if (!msgApi.isWXAppInstalled()) {
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Registers right before sending, so the request goes out under the app id of the
            // current order.
            regWxApi(msgApi);
            ret = msgApi.sendReq(req);
        }
        return ret;
    }

    public void apypay() {

        // The worker thread sees this local copy. A later PayapyTask that replaces RSA_PRIVATE
        // cannot change a payment that is already running.
        String payInfo = RSA_PRIVATE;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // pay returns only when the Alipay flow ends, which is why it runs on its own
                // thread. The result string is handed to mHandler so the dialog is built on the
                // main thread.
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
     * get the sdk version. 获取SDK版本号
     */
    public void getSDKVersion() {
        // Shows the Alipay SDK version string in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 原生的H5（手机网页版支付切natve支付） 【对应页面网页支付按钮】
     */
    public void h5Pay(View v) {
        // Public, with a single View parameter, which is the signature a layout's android:onClick
        // needs. Opens H5PayDemoActivity with the page address in the url extra.
        Intent intent = new Intent(this, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.taobao.com";
        extras.putString("url", url); // url可自定义
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * create the order info. 创建订单信息
     */
    private String getOutTradeNo() {
        // Builds a 15-character id. The pattern gives 10 digits of month, day, hour, minute and
        // second, nextInt is appended, and the cut keeps only the first 5 characters of that
        // number: 10 date digits followed by 18273 from 1827364554, or by -1234 from a negative
        // value.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */

    private String sign(String content) {
        // Passes RSA_PRIVATE to SignUtils as the signing key, so the result depends on PayapyTask
        // having filled that field.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */

    private String getSignType() {
        // Fixed sign_type fragment in quoted key=value form.
        return "sign_type=\"RSA\"";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_apy:
                switch (payType) {
                    /**
                     * 3中选1
                     */
                    case TYPE_THREE_CHOOSE_ONE:
                        // One checked box is enough. payChannel, kept current by the listeners,
                        // then picks the task.
                        if (tv_bannerpay.isChecked() || tv_wx_bannerpay.isChecked() || tv_apy_bannerpay.isChecked()) {
                            if (payChannel == 0) {
                                new BalanceTask().execute();
                            } else if (payChannel == 10) {
                                new WxPayapyTask().execute();
                            } else if (payChannel == 20) {
                                new PayapyTask().execute();
                            }
                        } else {
                            Toast.makeText(PayActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    /**
                     * 3中选2
                     */
                    case TYPE_THREE_CHOOSE_TWO:
                        // Balance must be checked together with one external channel. The balance
                        // share travels as useBalanceapy inside the WeChat or Alipay request, so
                        // no BalanceTask runs in this case.
                        if (tv_bannerpay.isChecked()) {
                            if (tv_wx_bannerpay.isChecked() || tv_apy_bannerpay.isChecked()) {
                                if (payChannel == 10) {
                                    new WxPayapyTask().execute();
                                } else if (payChannel == 20) {
                                    new PayapyTask().execute();
                                }
                            } else {
                                Toast.makeText(PayActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PayActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                        }


                        break;
                    /**
                     * 不用余额
                     */
                    case TYPE_TWO_CHOOSE_ONE:
                        // Balance is not offered here, so only channels 10 and 20 can start a
                        // task.
                        if (tv_wx_bannerpay.isChecked() || tv_apy_bannerpay.isChecked()) {
                            if (payChannel == 10) {
                                new WxPayapyTask().execute();
                            } else if (payChannel == 20) {
                                new PayapyTask().execute();
                            }
                        } else {
                            Toast.makeText(PayActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();

                        }
                        break;

                }

                break;
        }
    }

    /**
     * 微信支付
     */
    class WxPayapyTask extends AsyncTask<Integer, Void, WxPayapyResponse> {

        @Override
        protected WxPayapyResponse doInBackground(Integer... integers) {
            // Runs off the main thread. For a pure WeChat order useBalanceapy is still 0; with a
            // short balance it carries the whole balance.
            return DataInterface.wxPayapyResponse(sessionId, findGooid, PeriodId, buyTimes, useBalanceapy, payChannel);

        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("获取微信订单中...");
        }

        @Override
        protected void onPostExecute(WxPayapyResponse result) {
            dismissProgressDialog();
            // A null response only closes the progress dialog and shows no message.
            if (result == null) return;
            if (result.isSuccess()) {
                WxPayapyResponse.wxapy wxapydata = result.getResults();
                // A missing results object or missing pay parameters end the flow with no message.
                if (wxapydata != null) {
                    wxapyinfo = wxapydata.getPayResult();
                    if (wxapyinfo != null) {
                        appid = wxapyinfo.getAppid();
                        // Stores the server's app id globally before creating the API, because
                        // regWxApi inside startWxPay registers with Constant.APP_ID.
                        Constant.APP_ID = wxapyinfo.getAppid();
                        wxapi = WXAPIFactory.createWXAPI(PayActivity.this,
                                Constant.APP_ID, true);
                        WxPayapyResponse.wxapy.wxOrderInfo wxOrderInfo = wxapydata.getOrderInfo();
                        wxOrderNo = wxOrderInfo.getOrderNo();
                        wxTotalAmount = wxOrderInfo.getTotalAmount();
                        wxCreateTime = wxOrderInfo.getCreateTime();
                        wxPrepayId = wxapyinfo.getPrepayid();
                        // Without a prepay id no WeChat request is sent. The id is passed only so
                        // startWxPay can check that it is non-empty.
                        if (!TextUtils.isEmpty(wxPrepayId)) {
                            startWxPay(wxapi, wxPrepayId);
                        }
                    }
                }
            } else {
                Toast.makeText(PayActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }
    }


    /**
     * 支付宝支付
     */
    class PayapyTask extends AsyncTask<Integer, Void, PayResponse> {

        @Override
        protected PayResponse doInBackground(Integer... integers) {
            // Sends the same fields as the WeChat task, with payChannel 20 when the Alipay box was
            // the last one checked.
            return DataInterface.payResponse(sessionId, findGooid, PeriodId, buyTimes, useBalanceapy, payChannel);

        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("获取支付宝订单中...");
        }

        @Override
        protected void onPostExecute(PayResponse result) {
            dismissProgressDialog();
            if (result == null) return;
            if (result.isSuccess()) {
                PayResponse.apyinfo payResponse = result.getResults();
                if (payResponse != null) {
                    // The payResult string becomes the order info that apypay hands to the SDK. It
                    // is also kept in SUCCESS.
                    RSA_PRIVATE = payResponse.getPayResult();
                    PayResponse.apyinfo.orderfo orderfo = payResponse.getOrderInfo();
                    OrderNo = orderfo.getOrderNo();
                    TotalAmount = orderfo.getTotalAmount();
                    CreateTime = orderfo.getCreateTime();
                    SUCCESS = payResponse.getPayResult();
                    // Alipay starts only if channel 20 is still selected when the response
                    // arrives.
                    if (payChannel == 20) {
                        apypay();
                    }
                }
            } else {
                Toast.makeText(PayActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * 余额支付
     */
    class BalanceTask extends AsyncTask<Integer, Void, ApyBalanceResponse> {

        @Override
        protected ApyBalanceResponse doInBackground(Integer... integers) {
            // Sends payChannel 0 and useBalance, which UserInfoTask sets to the full balance only
            // when that balance covers the price.
            return DataInterface.apyBalanceResponse(sessionId, findGooid, PeriodId, buyTimes, useBalance, payChannel);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("获取中");
        }

        @Override
        protected void onPostExecute(ApyBalanceResponse result) {
            dismissProgressDialog();
            if (result == null) return;
            if (result.isSuccess()) {
                ApyBalanceResponse.ApyBalance apyBalance = result.getResults();
                // When results is null the order fields keep their old values, and the payResult
                // check below fails.
                if (apyBalance != null) {
                    ApyBalanceResponse.Apyorder apyorder = apyBalance.getOrderInfo();
                    OrderNo = apyorder.getOrderNo();
                    TotalAmount = apyorder.getTotalAmount();
                    CreateTime = apyorder.getCreateTime();
                    SUCCESS = apyBalance.getPayResult();
                }
                AlertDialogEx tDialog = new AlertDialogEx(PayActivity.this);
                tDialog.setTitle("支付提示");
                // A server success alone is not enough. The balance path also needs payChannel 0
                // and a payResult equal to SUCCESS. Confirming any of the three dialogs closes the
                // screen with RESULT_OK.
                if (payChannel == 0) {
                    if (apyBalance != null && "SUCCESS".equals(apyBalance.getPayResult())) {
                        tDialog.setMessage("支付成功！");
                        tDialog.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogEx dialog, int button) {
                                PayActivity.this.setResult(RESULT_OK);
                                PayActivity.this.finish();
                            }
                        });
                        tDialog.show();
                    } else {
                        tDialog.setMessage("支付失败！");
                        tDialog.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogEx dialog, int button) {
                                PayActivity.this.setResult(RESULT_OK);
                                PayActivity.this.finish();
                            }
                        });
                        tDialog.show();
                    }
                } else {
                    tDialog.setMessage("支付失败！");
                    tDialog.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
                        @Override
                        public void onClick(AlertDialogEx dialog, int button) {
                            PayActivity.this.setResult(RESULT_OK);
                            PayActivity.this.finish();
                        }
                    });
                    tDialog.show();
                }
            } else {
                Toast.makeText(PayActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();

            }

        }

    }

    /**
     * 调取个人中心
     */
    class UserInfoTask extends AsyncTask<String, Void, UserInfoResponse> {

        @Override
        protected UserInfoResponse doInBackground(String... strings) {
            // Loads the balance data that decides the payment layout.
            return DataInterface.mycenterResponse(sessionId);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("加载中...");
        }

        @Override
        protected void onPostExecute(UserInfoResponse result) {
            dismissProgressDialog();
            if (result == null) return;
            if (result.isSuccess()) {
                userInfoResponse = result.getData();
                if (userInfoResponse != null) {
                    paybalance = userInfoResponse.getBalance();
                    tv_pay_balance.setText("(余额:" + String.valueOf(paybalance) + ")");
                    // shoppric must be a plain integer string such as 50. Anything else makes
                    // parseInt throw NumberFormatException here on the main thread.
                    buyTimes = Integer.parseInt(shoppric);
                    pay_balance.setText("-" + String.valueOf(buyTimes) + "金豆");
                    payfrozenBalance = userInfoResponse.getFrozenBalance();
                    // Worked cases for a price of 50: balance 0 gives two-choose-one with WeChat
                    // preselected, balance 30 gives three-choose-two with balance plus WeChat, and
                    // balance 80 gives three-choose-one with balance alone.
                    if (paybalance == 0) {
                        /*无余额，只在微信和支付宝中选择*/
                        Log.e("paybalance--1", "" + paybalance);
                        lin_balance.setVisibility(View.GONE);
                        lin_apytv_gone.setVisibility(View.VISIBLE);
                        // payType still holds its old value when this fires the WeChat listener,
                        // so that listener clears the other boxes as in the default case.
                        // payChannel is then set to 10 directly.
                        tv_wx_bannerpay.setChecked(true);
                        payChannel = 10;
                        tv_apy_bannerpay.setChecked(false);
                        tv_bannerpay.setChecked(false);
                        payType = TYPE_TWO_CHOOSE_ONE;
                    } else if (paybalance < buyTimes) {
                        Log.e("paybalance--2", "" + paybalance);
                        /*余额不足，余额加微信或支付宝支付*/
                        payType = TYPE_THREE_CHOOSE_TWO;
                        // Order matters: payType is set first. When these calls change a box's
                        // state, checking balance runs its listener (channel 0, external boxes
                        // cleared), and checking WeChat then runs the three-choose-two branch
                        // (channel 10, balance kept checked). Disabling the balance box stops the
                        // user from removing the balance share.
                        tv_bannerpay.setChecked(true);
                        tv_bannerpay.setEnabled(false);
                        tv_wx_bannerpay.setChecked(true);
                        tv_apy_bannerpay.setChecked(false);
                        // The whole balance goes out as useBalanceapy with the WeChat or Alipay
                        // request.
                        useBalanceapy = userInfoResponse.getBalance();
                        buyTimes = Integer.parseInt(shoppric);
                        /**
                         * 显示支付方式
                         */
                        pay_type.setVisibility(View.VISIBLE);
                    } else if (paybalance >= buyTimes) {
                        /*余额*/
                        payType = TYPE_THREE_CHOOSE_ONE;
                        // When this changes the box, checking balance selects channel 0 through
                        // its listener. The full balance is later sent as useBalance by
                        // BalanceTask.
                        tv_bannerpay.setChecked(true);
                        tv_wx_bannerpay.setChecked(false);
                        tv_apy_bannerpay.setChecked(false);
                        useBalance = userInfoResponse.getBalance();
                        /**
                         * 显示支付方式
                         */

                        pay_type.setVisibility(View.VISIBLE);
                    }
                }


            } else {
                Toast.makeText(PayActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();

            }

        }
    }

}
