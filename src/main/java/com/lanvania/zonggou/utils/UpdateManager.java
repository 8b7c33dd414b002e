/*
 * Offers an app update in a dialog and, if the user accepts, downloads the APK on a new thread
 * with MinHttpClient into the app's external files directory. DownloadHandler's callbacks run on
 * that thread: they turn byte counts into a percent, write the body to the file and mark it saved.
 * Every dialog change and the install intent are posted to a main-looper Handler.
 */
package com.lanvania.zonggou.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanvania.zonggou.minhttp.MinHttpClient;
import com.lanvania.zonggou.minhttp.MinHttpResponse;
import com.lanvania.zonggou.minhttp.SimpleHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpStatus;

/**
 * 版本更新：提示新版本，下载 APK（显示进度）后启动安装
 */
public class UpdateManager {

	private static final String APK_NAME = "zonggou.apk";

	private Context mContext;
	private ProgressDialog progressDialog;
	/**
	 * Bound to the main looper so that download callbacks can update the dialog from the worker
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdateInfo(final String downloadUrl, String description) {
		AlertDialogEx dialog = new AlertDialogEx(mContext);
		dialog.setTitle("发现新版本");
		dialog.setMessage(description);
		dialog.setConfirmButton("立即更新", new AlertDialogEx.OnClickListener() {
			@Override
			public void onClick(AlertDialogEx dialog, int which) {
				downloadApk(downloadUrl);
			}
		});
		dialog.setCancelButton("以后再说", null);
		dialog.show();
	}

	private void downloadApk(final String downloadUrl) {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在下载新版本");
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Uses the same file name each time, so a new download overwrites any earlier APK.
		final File apkFile = new File(mContext.getExternalFilesDir(null), APK_NAME);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// context 传 null：不走 MinHttpClient 的移动网络 APN 代理查询（新系统上无权限读取 APN）
				new MinHttpClient().doGet(null, downloadUrl, null, new DownloadHandler(apkFile));
			}
		}).start();
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Required when mContext is not an Activity, since starting an activity from another kind
		// of context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/** 回调在下载线程中执行，界面的更新交给主线程 */
	private class DownloadHandler extends SimpleHttpResponseHandler {
		private File apkFile;
		/**
		 * Starts at -1 so that the first computed percent, even 0, differs and is posted.
		 */
		private int percent = -1;
		private boolean saved = false;

		DownloadHandler(File apkFile) {
			this.apkFile = apkFile;
		}

		@Override
		public void onLoading(long contentLength, int length) {
			if (contentLength <= 0) {
				return;
			}
			// 100L makes the product a long, so large byte counts cannot overflow an int; example:
			// 3,000,000 of 12,000,000 bytes gives 25.
			final int newPercent = (int) (length * 100L / contentLength);
			// Posts to the main thread only when the whole percent changes, not on every chunk.
			if (newPercent != percent) {
				percent = newPercent;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.setProgress(newPercent);
					}
				});
			}
		}

		@Override
		public void onSuccess(MinHttpResponse response) {
			byte[] data = response.getByteSource();
			// A non-200 status or an empty body leaves saved false, so the runnable posted by
			// onFinish shows the failure toast.
			if (response.getResponseCode() != HttpStatus.SC_OK || data == null) {
				return;
			}
			try {
				FileOutputStream out = new FileOutputStream(apkFile);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				// Set only after the write and close succeed; an IOException leaves it false.
				saved = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 失败时 onFailure 之后同样会调用 onFinish
		@Override
		public void onFinish() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					if (saved) {
						installApk(apkFile);
					} else {
						Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
}
