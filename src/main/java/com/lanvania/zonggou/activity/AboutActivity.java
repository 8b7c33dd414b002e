/*
 * Shows the about screen. The back button closes the activity, the name label shows the app_name
 * string, and the version label shows "版本 " followed by the installed versionName.
 */
package com.lanvania.zonggou.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.shlz.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_about_name)).setText(getString(R.string.app_name));
		try {
			// This looks up the app's own package name. If NameNotFoundException is still thrown,
			// it is only printed and the version label is left unchanged.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
