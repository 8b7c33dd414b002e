/*
 * Lets the user change their nickname. The button reads the trimmed text field and shows a toast
 * if it is empty. Otherwise it starts a background task that sends the name with the session id
 * captured in onCreate. On success the task closes the screen; on failure it shows the response's
 * message.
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
import com.lanvania.zonggou.response.UpdateNickNameResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;

public class UserNameActivity extends BaseActivity {
	/**
	 * SessionId is read once in onCreate; edname is set on the UI thread before the task starts
	 * and then read by doInBackground.
	 */
	private String SessionId,edname;
	private Button bt_username;
	private EditText edit_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.username_layout);
		SessionId = Constant.SESSIONID;
		bt_username = (Button) findViewById(R.id.bt_username);
		edit_num = (EditText) findViewById(R.id.edit_num);

		bt_username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				usernameInfo();
			}
		});
	}

	private void usernameInfo() {
		edname = edit_num.getText().toString().trim();
		// Because the text was trimmed first, input made only of spaces also counts as empty here.
		if (TextUtils.isEmpty(edname))
			Toast.makeText(UserNameActivity.this, "请输入名称", Toast.LENGTH_SHORT)
					.show();
		else
			new UpdateNickNameTask().execute();

	}

	// 修改昵称
	class UpdateNickNameTask extends
			AsyncTask<String, Void, UpdateNickNameResponse> {
		@Override
		protected UpdateNickNameResponse doInBackground(String... strings) {
			return DataInterface.updateNickNameResponse(edname, SessionId);
		}

		/**
		 * The dialog opened here, before the request, is dismissed at the start of onPostExecute.
		 */
		protected void onPreExecute() {
			showProgressDialog("修改中...");
		}

		@Override
		protected void onPostExecute(UpdateNickNameResponse result) {
			dismissProgressDialog();
			// On failure the screen stays open, so the user can edit the name and tap again.
			if (result.isSuccess()) {

				Toast.makeText(UserNameActivity.this, "修改成功！",
						Toast.LENGTH_SHORT).show();
				finish();

			} else
				Toast.makeText(UserNameActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
		}
	}
}
