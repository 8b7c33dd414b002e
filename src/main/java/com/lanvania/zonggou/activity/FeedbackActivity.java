/*
 * Lets the user type feedback and send it. The submit button trims the text and shows a toast if
 * it is empty; otherwise it runs FeedbackTask, which sends the text and the stored session id off
 * the main thread behind a progress dialog, shows the server's message, and closes the screen only
 * on success.
 */
package com.lanvania.zonggou.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.FeedbackResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	private EditText ed_feedback;
	private Button bt_feedback;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		ed_feedback = (EditText) findViewById(R.id.ed_feedback);
		bt_feedback = (Button) findViewById(R.id.bt_feedback);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept in a field because FeedbackTask reads it in doInBackground rather than
				// taking it as an execute argument.
				content = ed_feedback.getText().toString().trim();
				if (TextUtils.isEmpty(content))
					Toast.makeText(FeedbackActivity.this, "请输入反馈内容",
							Toast.LENGTH_SHORT).show();
				else
					new FeedbackTask().execute();
			}
		});
	}

	// 提交反馈
	class FeedbackTask extends AsyncTask<String, Void, FeedbackResponse> {
		@Override
		protected FeedbackResponse doInBackground(String... strings) {
			return DataInterface.feedbackResponse(content, Constant.SESSIONID);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("提交中...");
		}

		@Override
		protected void onPostExecute(FeedbackResponse result) {
			dismissProgressDialog();
			// A null response only hides the dialog, leaving the screen and its text in place so
			// the user can try again.
			if (result == null) return;
			Toast.makeText(FeedbackActivity.this, result.getMessage(),
					Toast.LENGTH_SHORT).show();
			// On failure the server message is still shown and the screen stays open.
			if (result.isSuccess())
				finish();
		}
	}
}
