/*
 * Settings screen: each row is wired to onClick, which opens feedback, about or password-change
 * screens, or shows AlertDialogEx confirmations for calling the support line, clearing the cache
 * and logging out. The cache size from DataCleanManager is shown on creation and read again after
 * a clear. Logout resets login state in UserMgr, deletes the locally stored user, writes a false
 * login flag to SharedPreferences, then replaces this screen with the login screen.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.sqlite.UserControl;
import com.lanvania.zonggou.utils.AlertDialogEx;
import com.lanvania.zonggou.utils.DataCleanManager;
import com.lanvania.zonggou.utils.UserMgr;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout tel_phone, lin_cache, lin_feek, lin_about,
			lin_changpw,lin_mobile;
	private Button bt_exit;
	
	private TextView canche;
	private String canchesize;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous dialog listeners can pass the activity where this would refer to
		// the listener.
		context=this;
		setContentView(R.layout.seting_layout);
		tel_phone = (LinearLayout) findViewById(R.id.tel_phone);
		lin_cache = (LinearLayout) findViewById(R.id.lin_cache);
		lin_feek = (LinearLayout) findViewById(R.id.lin_feek);
		lin_about = (LinearLayout) findViewById(R.id.lin_about);
		lin_changpw = (LinearLayout) findViewById(R.id.lin_changpw);
		lin_mobile = (LinearLayout) findViewById(R.id.lin_mobile);
		bt_exit = (Button) findViewById(R.id.bt_exit);
		canche = (TextView)findViewById(R.id.canche);
		lin_feek.setOnClickListener(this);
		bt_exit.setOnClickListener(this);
		tel_phone.setOnClickListener(this);
		lin_cache.setOnClickListener(this);
		lin_about.setOnClickListener(this);
		lin_changpw.setOnClickListener(this);
		lin_mobile.setOnClickListener(this);
		// If reading the cache size throws, the stack trace is printed and the label keeps its
		// layout text.
		try {
			canchesize = String.valueOf(DataCleanManager.getTotalCacheSize(this));

			canche.setText(canchesize);
			Log.e("chesize3", DataCleanManager.getTotalCacheSize(this) + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onClick(View v) {
		// One Intent is reused by the branches that open another screen; the dialog branches leave
		// it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.lin_feek:
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
			break;

		case R.id.bt_exit:
			LoginOut();
			break;

		case R.id.tel_phone:
			final AlertDialogEx tDialog = new AlertDialogEx(this);
			tDialog.setTitle("24小时客服电话");
			tDialog.setMessage("400-000-0000");
			// Confirming starts the CALL action, which places the call directly instead of opening
			// the dialer; the cancel button gets a null listener so it only closes the dialog.
			tDialog.setConfirmButton("呼叫",
					new AlertDialogEx.OnClickListener() {
						public void onClick(AlertDialogEx dialog, final int button) {
							SettingActivity.this.setResult(RESULT_OK);
							Intent intent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:4000000000"));
							startActivity(intent);
						}
					});
			tDialog.setCancelButton("取消", null);
			tDialog.show();
			break;

		case R.id.lin_cache:
			final AlertDialogEx cDialog = new AlertDialogEx(this);
			cDialog.setTitle("示例商城");
			cDialog.setMessage("您确定要清除缓存吗？");
			cDialog.setConfirmButton("确定",
					new AlertDialogEx.OnClickListener() {
						public void onClick(AlertDialogEx dialog, final int button) {
							SettingActivity.this.setResult(RESULT_OK);
							// After clearing, the size is read again so the label shows what
							// remains.
							DataCleanManager.clearAllCache(context);
							try {
								canchesize = String.valueOf(DataCleanManager.getTotalCacheSize(context));
								canche.setText(canchesize);
								Log.e("chesize4", DataCleanManager.getTotalCacheSize(context) + "");
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
			cDialog.setCancelButton("取消", null);
			cDialog.show();
			break;

		case R.id.lin_about:
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.lin_changpw:
			intent.setClass(this,ChangPwActivity.class);
			startActivity(intent);
			break;
		}

	}

	//退出登录
	protected void LoginOut() {
		AlertDialogEx dialogEx = new AlertDialogEx(this);
		dialogEx.setTitle("示例商城");
		// Confirming resets the login flags, deletes the stored user and commits IsLogined as
		// false to the preferences file, so a restart also treats the user as logged out.
		dialogEx.setMessage("您确定退出系统?")
				.setCancelButton("取消", null)
				.setConfirmButton("确认", new AlertDialogEx.OnClickListener() {
					public void onClick(AlertDialogEx dialog, int which) {
						UserMgr.setLogout();
						UserMgr.setIsThreeLogined(false);
						new UserControl(SettingActivity.this).deleteUser();
						SharedPreferences settings = getSharedPreferences(
								"155goushop", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = settings.edit();
						edit.putBoolean("IsLogined", false);
						edit.commit();
						// finish() runs before LoginActivity starts so this screen is not left on
						// the back stack behind the login screen.
						finish();
						Intent newintent = new Intent();
						newintent.setClass(SettingActivity.this,
								LoginActivity.class);
						startActivity(newintent);
					}
				}).show();
	}


}
