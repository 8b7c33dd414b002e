/*
 * Lets a logged-in user change their password. Each new-password field has an eye icon that
 * toggles masking. The submit button validates the three fields in order, hashes the old and new
 * passwords with MD5 and stores them in fields. A background task reads them there, along with the
 * session id captured at creation. On success the screen closes and the login screen opens;
 * otherwise the server's message is shown.
 */
package com.lanvania.zonggou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.UpdatePasswordResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.utils.MD5;

import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class ChangPwActivity extends BaseActivity implements View.OnClickListener {
    private EditText edt_old_pw;
    private EditText tvNewPw;
    private EditText reNewPw;
    private ImageView ibMsg;
    private ImageView ibMsg1;
    /**
     * True while the new-password field is masked, and flipped on each tap of its eye icon;
     * isHidden1 does the same for the confirmation field.
     */
    private boolean isHidden = true;
    private boolean isHidden1 = true;
    /**
     * These hold the MD5 hashes set just before the task starts, and the task reads them on its
     * worker thread.
     */
    private String oldPw;
    private String newPw;
    /**
     * Copied from Constant.SESSIONID once in onCreate, so a later change to that constant is not
     * seen by this screen.
     */
    private String SessionId;
   /**
    * Accepts 6 to 16 letters, digits or underscores only. For example, "abc_123" passes, while
    * "abc12" (five characters) and "abc-123" fail.
    */
   private static final Pattern CHECK_PWD = Pattern.compile("^[A-Za-z_0-9]{6,16}$");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pw_edit);
        passwinit();
        SessionId = Constant.SESSIONID;
    }



    private void passwinit() {
        findViewById(R.id.but_newpw).setOnClickListener(this);
        edt_old_pw = (EditText) findViewById(R.id.edt_old_pw);
        tvNewPw = (EditText) findViewById(R.id.edt_new_pw);
        reNewPw = (EditText) findViewById(R.id.edt_re_newpw);
        ibMsg = (ImageView) findViewById(R.id.ibMsg);
        ibMsg1 = (ImageView) findViewById(R.id.ibMsg1);
        ibMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A masked field switches to plain text with the open-eye icon; otherwise it is
                // masked again.
                if (isHidden) {
                    tvNewPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ibMsg.setImageResource(R.mipmap.invisible1);
                } else {
                    tvNewPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ibMsg.setImageResource(R.mipmap.invisible);
                }
                isHidden = !isHidden;
                tvNewPw.postInvalidate();
                // The cursor is put back at the end of the text so typing continues after the
                // existing characters.
                CharSequence charSequence = tvNewPw.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spantext = (Spannable) charSequence;
                    Selection.setSelection(spantext, charSequence.length());
                }
            }
        });
        // Same toggle for the confirmation field, using its own flag and icon.
        ibMsg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidden1) {
                    reNewPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ibMsg1.setImageResource(R.mipmap.invisible1);
                } else {
                    reNewPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ibMsg1.setImageResource(R.mipmap.invisible);
                }
                isHidden1 = !isHidden1;
                reNewPw.postInvalidate();
                CharSequence charSequence = reNewPw.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spantext = (Spannable) charSequence;
                    Selection.setSelection(spantext, charSequence.length());
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.but_newpw:
                String newPwStr = tvNewPw.getText().toString();
                String reNewPwStr = reNewPw.getText().toString();
                String oldPwd = edt_old_pw.getText().toString();
                // Checks run in this order and only the first failure is reported: empty old
                // password, empty new password, empty confirmation, mismatch, then the pattern.
                // The old password is never checked against the pattern.
                if (TextUtils.isEmpty(oldPwd)) {
                    Toast.makeText(this, "请输入旧密码！", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(newPwStr)) {
                    Toast.makeText(this, "请输入新密码！", Toast.LENGTH_SHORT).show();
                   } else if(TextUtils.isEmpty(reNewPwStr)) {
                    Toast.makeText(this, "请再次输入新密码！", Toast.LENGTH_SHORT).show();
                } else if (!reNewPwStr.equals(newPwStr)) {
                    Toast.makeText(this, "两次输入新密码不一致！", Toast.LENGTH_SHORT).show();
                }  else if (!CHECK_PWD.matcher(newPwStr).matches()) {
                    Toast.makeText(this, "请输入6-16位由字母、数字、下划线组成的密码！", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        // Any exception while hashing is printed and no request is started.
                        oldPw = MD5.get32MD5(oldPwd);
                        newPw = MD5.get32MD5(newPwStr);
                        new UpdatePasswordTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    //  修改密码
    class UpdatePasswordTask extends AsyncTask<String, Void, UpdatePasswordResponse> {

        @Override
        protected UpdatePasswordResponse doInBackground(String... strings) {
            // Runs off the UI thread and passes the hashed passwords and session id held in the
            // activity's fields.
            return DataInterface.updatePasswordResponse(oldPw, newPw,SessionId);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before the request and dismissed first thing in
            // onPostExecute.
            showProgressDialog("正在修改...");
        }

        @Override
        protected void onPostExecute(UpdatePasswordResponse result) {
            dismissProgressDialog();
            // On success this screen finishes before LoginActivity starts, so the user is not
            // returned here and must sign in again. On failure the response's own message text is
            // shown instead.
            if (result.isSuccess()) {
                Toast.makeText(ChangPwActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
                finish();
                Intent intent = new Intent();
                intent.setClass(ChangPwActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(ChangPwActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
