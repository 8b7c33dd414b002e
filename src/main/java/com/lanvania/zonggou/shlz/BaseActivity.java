/*
 * Base activity that owns one progress dialog. The show methods create it once, set its message
 * and show it on the main thread; dismissProgressDialog hides it if it is visible.
 */
package com.lanvania.zonggou.shlz;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lanvania.zonggou.widget.WaitingProcessInterface;

/**
 * 所有页面的基类：显示和关闭"加载中"对话框
 */
public class BaseActivity extends Activity implements WaitingProcessInterface {

	private ProgressDialog progressDialog;

	@Override
	public void showProgressDialog() {
		showProgressDialog("加载中...");
	}

	@Override
	public void showProgressDialog(final CharSequence message) {
		// 对话框只能在主线程中显示
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Created on first use and then reused, so a second show call only changes the
				// message.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(BaseActivity.this);
					progressDialog.setCanceledOnTouchOutside(false);
				}
				progressDialog.setMessage(message);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		});
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
