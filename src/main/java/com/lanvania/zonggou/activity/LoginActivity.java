/*
 * Signs the user in and stores the resulting session. The account field is prefilled from the
 * "userInfo" preferences, and a user name stored through UserControl replaces it when one exists.
 * On the login click, both fields must be non-empty. LoginTask then MD5-hashes the password off
 * the main thread and calls DataInterface.loging. On success it puts the returned session id into
 * Constant.SESSIONID, records the login in UserMgr and UserControl, saves only the user name, and
 * closes the screen.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.Loginresponse;
import com.lanvania.zonggou.response.UserBean;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.sqlite.UserControl;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.utils.MD5;
import com.lanvania.zonggou.utils.UserMgr;
import com.lanvania.zonggou.widget.EditTextWithDel;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    RequestQueue mQueue;
    private EditTextWithDel passw,user;
    private Button bt_reginer, bt_login;
    private TextView edwj_password;
    private SharedPreferences  sharedPreferences;
    private String ed_user;
    private String ed_passw;
    private String sessionId;
    private String userdata;
    private String passwdata;
    /**
     * ed_passw is still null when this initializer runs, so this starts null and holds the MD5
     * hash only after LoginTask has run.
     */
    private String md5passw = ed_passw;
    private UserControl control=null;
    private UserBean remeber=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        //初始化控件
        user = (EditTextWithDel) findViewById(R.id.edit_account);
        passw = (EditTextWithDel) findViewById(R.id.edit_pw);
        edwj_password= (TextView) findViewById(R.id.edwj_password);
        edwj_password.setOnClickListener(this);
        bt_reginer = (Button) findViewById(R.id.bt_reginer);
        bt_reginer.setOnClickListener(this);
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        //允许修改的和不允许修改都行
        CharSequence charSequence = user.getText();
        if (charSequence instanceof Spannable) {
            Spannable spantext = (Spannable) charSequence;
            Selection.setSelection(spantext, charSequence.length());
        }
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        //获取对象属性值
        String  usernames = sharedPreferences.getString("username", "");
        String userpasword = sharedPreferences.getString("password", "");
        user.setText(usernames);
        passw.setText(userpasword);
        control=new UserControl(this);
        // A user name stored through UserControl overrides the one read from preferences.
        remeber=control.selectByUserName();
        if (remeber!=null){
            String username=remeber.getUserName();
            user.setText(username);
        }

        mQueue = Volley.newRequestQueue(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bt_reginer:
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.edwj_password:
                Toast.makeText(this,"敬请期待!",Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt_login:
                ed_user = user.getText().toString().trim();
                ed_passw = passw.getText().toString().trim();
                // Input is trimmed first, so a field holding only spaces counts as empty and no
                // request is sent.
                if (TextUtils.isEmpty(ed_user) || TextUtils.isEmpty(ed_passw)) {
                    Toast.makeText(this, "请输入用户名或密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                new LoginTask(ed_user, md5passw).execute();
                break;
        }
    }

    class LoginTask extends AsyncTask<String, Void, Loginresponse> {
        String enname, enpwd;

        public LoginTask(String enname, String enpwd) {
            this.enname = enname;
            this.enpwd = enpwd;
        }

        @Override
        protected Loginresponse doInBackground(String... strings) {
            try {
                // The hash is computed from the ed_passw field, and DataInterface.loging receives
                // md5passw. If hashing throws, the stack trace is printed and md5passw keeps its
                // earlier value.
                md5passw=MD5.get32MD5(ed_passw);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return DataInterface.loging(enname, md5passw);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在登陆...");
        }

        @Override
        protected void onPostExecute(Loginresponse result) {
            dismissProgressDialog();
            if(result!=null){
                if (result.isSuccess()) {
                    sessionId = result.getData();
                    // Other screens read the session from Constant.SESSIONID; LocationActivity,
                    // for example, uses it to load and delete addresses.
                    Constant.SESSIONID=result.getData();
                    UserMgr.setLogin(ed_user, md5passw);  /*设置登陆状态*/
                    control.insertUser(sessionId,ed_user,md5passw);
                    getSharedPreferences("lanvania", Context.MODE_PRIVATE);
                    // Writes go to the "userInfo" preferences read in onCreate. Because "password"
                    // is removed, the password field starts empty the next time this screen opens.
                    SharedPreferences.Editor spedit = sharedPreferences.edit();
                    spedit.putString("username", ed_user);
                    spedit.remove("password");
                    spedit.commit();
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success; a failure leaves it open with the
                    // server's message shown.
                    finish();

                } else {
                    Toast.makeText(LoginActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }


        }
    }

}
