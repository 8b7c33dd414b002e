/*
 * Registers an account from a phone number, SMS code, password and optional inviter. info() wires
 * the views, and clicks route through onClick. The code button validates the phone and runs
 * MessAuthCodeTask, whose success starts a 120-second countdown driven by a Handler that re-posts
 * itself every second. The register button validates all inputs and runs RegisterTask, which
 * hashes the password with MD5 in the background, calls DataInterface.register, and on success
 * opens LoginActivity and finishes. Unchecking the agreement checkbox disables registration.
 */
package com.lanvania.zonggou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanvania.zonggou.R;
import com.lanvania.zonggou.response.MessAuthCodeResponse;
import com.lanvania.zonggou.response.RegisterResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.utils.MD5;

import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Eleven digits starting 13, 14, 15, 17 or 18; e.g. "13812345678" matches, "12812345678" does
     * not.
     */
    public static final Pattern IS_PHONE = Pattern
            .compile("^(1(3|4|5|7|8))\\d{9}$");
    /**
     * 6 to 16 letters, digits or underscores; e.g. "abc_12" passes, "abc-12" fails.
     */
    private static final Pattern CHECK_PWD = Pattern.compile("^[A-Za-z_0-9]{6,16}$");

    private String Mobile;
    private String ed_code;
    private String ed_Password;
    private String ed_Inviter;

    private EditText edit_phone;
    private EditText edit_code;
    private EditText edit_pw_reg;
    private EditText edt_inviter;
    private Button get_auth_code;
    private String decryptMessCode;
    private Button bt_register;
    private TextView protocols;

    private CheckBox tv_cb;
    /**
     * Non-null only while a countdown runs; it is set to null when the countdown ends, and
     * onDestroy checks it before removing pending ticks.
     */
    private Handler limitHandler = null;
    /**
     * Seconds left before a new code may be requested; sendCodeTimeOut resets it to 120.
     */
    private int time = 60;//获取验证码倒计时
    RequestQueue mQueue;
    TextView codeState;
    TextView tv_agreement;
    Intent intent = new Intent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        tv_cb = (CheckBox) findViewById(R.id.tv_cb);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);

        info();
        mQueue = Volley.newRequestQueue(this);

    }

    /*
      操作页面
     */
    private void info() {

        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_pw_reg = (EditText) findViewById(R.id.edit_pw_reg);
        edt_inviter = (EditText) findViewById(R.id.edt_inviter);

        get_auth_code = (Button) findViewById(R.id.get_auth_code);
        bt_register = (Button) findViewById(R.id.bt_register);
        protocols = (TextView) findViewById(R.id.tv_agreement);

        tv_cb = (CheckBox) findViewById(R.id.tv_cb);
        tv_cb.setOnClickListener(this);
        // Checked before the change listener is attached, so startup leaves register enabled
        // without a toast.
        tv_cb.setChecked(true);

        get_auth_code.setOnClickListener(this);
        bt_register.setOnClickListener(this);
        protocols.setOnClickListener(this);

        //对账号注册协议进行点击检查
        tv_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking disables the register button and prompts the user; rechecking enables
                // it again.
                if (tv_cb.isChecked()) {
                    bt_register.setEnabled(true);
                } else {
                    bt_register.setEnabled(false);
                    Toast.makeText(RegisterActivity.this, "请勾选注册协议!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*验证码倒计时重发
       */
    private void sendCodeTimeOut() {
        // The button stays disabled until the countdown reaches zero, blocking repeat requests.
        time = 120;
        get_auth_code.setEnabled(false);
        get_auth_code.setText("120秒后重新发送");
        limitHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Each tick decrements first, so the first message one second in shows 119; at 0
                // the handler stops re-posting and restores the button.
                time--;
                if (msg.what == 100) {
                    get_auth_code.setText(time + "秒后重新获取");
                    if (time <= 0) {
                        limitHandler = null;
                        get_auth_code.setEnabled(true);
                        get_auth_code.setText("重新获取验证码");
                    } else {
                        limitHandler.sendEmptyMessageDelayed(100, 1000);
                    }
                }
            }
        };

        // Starts the chain; each handled tick schedules the next one.
        limitHandler.sendEmptyMessageDelayed(100, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks keeps the handler from updating views after the activity is gone.
        if (limitHandler != null) limitHandler.removeMessages(100);
    }

    /*点击事件操作
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_auth_code:     //获取验证码按钮
                // Only the phone number is trimmed; the code, password and inviter are sent as
                // typed.
                Mobile = edit_phone.getText().toString().trim();
                if (TextUtils.isEmpty(Mobile)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    // break leaves the switch without sending a request when validation fails.
                    break;
                }
                if (!IS_PHONE.matcher(Mobile).matches()) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                new MessAuthCodeTask(Mobile).execute();
                break;
            case R.id.bt_register:
                Mobile = edit_phone.getText().toString().trim();
                ed_code = edit_code.getText().toString();
                ed_Password = edit_pw_reg.getText().toString();
                ed_Inviter = edt_inviter.getText().toString();

                if (TextUtils.isEmpty(Mobile)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!IS_PHONE.matcher(Mobile).matches()) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(ed_code)) {
                    Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(ed_Password)) {
                    Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CHECK_PWD.matcher(ed_Password).matches()) {
                    Toast.makeText(this, "请输入6-16位由字母、数字、下划线组成的密码！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Fixed source values 20 and "Android" are passed along with the user's input; the
                // inviter may be empty.
                new RegisterTask(Mobile, ed_code, ed_Password, ed_Inviter, 20, "Android").execute();

                break;
        }
    }
    /*验证码输入框监听
     */
    class EdtAuthCodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Shows codeState only while the typed text equals decryptMessCode.
            if (s.toString().equals(decryptMessCode)) {
                codeState.setVisibility(View.VISIBLE);
            } else {
                codeState.setVisibility(View.GONE);
            }
        }
    }
    /*验证码发送后台响应
     */
    class MessAuthCodeTask extends AsyncTask<Void, Void, MessAuthCodeResponse> {
        String mobile;
        public MessAuthCodeTask(String mobile) {
            this.mobile = mobile;
        }

        @Override
        protected MessAuthCodeResponse doInBackground(Void... voids) {
            return DataInterface.getAuthCode(mobile);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在发送验证码..");
        }

        //验证码发送成功与否提示
        @Override
        protected void onPostExecute(MessAuthCodeResponse result) {
            dismissProgressDialog();
            if (result == null) {
                // A null response just closes the dialog, with no toast and no countdown.
                return;
            }
            if (result.isSuccess()) {
                Toast.makeText(RegisterActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                // The countdown starts only after a successful send, so a failed send leaves the
                // button usable.
                sendCodeTimeOut();
            } else {
                Toast.makeText(RegisterActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Captures the input values at click time, so later edits don't change the request in flight.
     */
    class RegisterTask extends AsyncTask<String, Void, RegisterResponse>{

        String Mobile;
        String ed_code;
        String ed_Password;
        String ed_Inviter;
        int FromType;
        String FromChannel;

    public RegisterTask (String Mobile,String ed_code,String ed_Password,String ed_Inviter,int FromType,String FromChannel){
        this.Mobile = Mobile;
        this.ed_code = ed_code;
        this.ed_Password = ed_Password;
        this.ed_Inviter = ed_Inviter;
        this.FromType = FromType;
        this.FromChannel = FromChannel;

    }

    @Override
    protected RegisterResponse doInBackground(String... strings) {
        String md5pw = ed_Password;
        try {
            // Hashing runs off the UI thread together with the network call.
            md5pw = MD5.get32MD5(ed_Password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DataInterface.register(Mobile,ed_code, md5pw ,ed_Inviter, FromType, FromChannel) ;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog("加载中...");
    }

    @Override
    protected void onPostExecute(RegisterResponse result) {
        dismissProgressDialog();

        // A null response closes the dialog and shows nothing; the user stays on the form.
        if (result!=null) {
            if (result.isSuccess()) {
                Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
                // Reuses the activity's intent field; finish removes the registration screen from
                // the back stack.
                intent.setClass(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(RegisterActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

}
