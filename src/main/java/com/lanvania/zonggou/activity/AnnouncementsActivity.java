/*
 * Shows the list of notices. onCreate binds an adapter to the noticedata list and starts a
 * background task. On a successful reply, the task appends the notices to that same list and tells
 * the adapter to redraw. A failed reply shows the server message in a toast instead.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.response.NoticeResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告
 */
public class AnnouncementsActivity extends BaseActivity {
	private ListView lv_notice;
	private NoticeAdapter noticeAdapter;
	/**
	 * The activity owns this list and passes it by reference to the adapter. Adding to it and then
	 * calling notifyDataSetChanged is how new rows appear.
	 */
	private List<NoticeResponse.Notice> noticedata = new ArrayList<NoticeResponse.Notice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcements_layout);
		lv_notice = (ListView) findViewById(R.id.lv_notice);
		findViewById(R.id.announcements_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		noticeAdapter = new NoticeAdapter(this, noticedata);
		lv_notice.setAdapter(noticeAdapter);
		// The load runs once per onCreate. Results are appended with addAll and never cleared
		// first.
		new NoticeTask().execute();
	}

	class NoticeTask extends AsyncTask<Integer, Void, NoticeResponse> {

		@Override
		protected NoticeResponse doInBackground(Integer... integers) {
			return DataInterface.noticeResponse();
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载公告..");
		}

		@Override
		protected void onPostExecute(NoticeResponse result) {
			dismissProgressDialog();
			// A null reply ends here after the dialog is closed, with no toast.
			if (result == null) return;
			if (result.isSuccess()) {
				if (result.getData() != null) {
					noticedata.addAll(result.getData());
				}
				// The empty view is attached only at this point. The "none" text therefore shows
				// after a successful load that had no data, but not while loading or after a
				// failure.
				lv_notice.setEmptyView(findViewById(R.id.tv_notice_none));
				noticeAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(AnnouncementsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	class NoticeAdapter extends BaseAdapter {
		private List<NoticeResponse.Notice> noticeList;
		private LayoutInflater inflater;

		/**
		 * The adapter keeps the caller's list rather than a copy, so it always shows the current
		 * contents of noticedata.
		 */
		public NoticeAdapter(Context context, List<NoticeResponse.Notice> rightlist) {
			this.noticeList = rightlist;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return noticeList.size();
		}

		@Override
		public NoticeResponse.Notice getItem(int position) {
			return noticeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// Recycles row views. A new row is inflated and its three text views are cached in a
			// ViewHolder tag. A recycled row reuses the cached views and only has its text
			// replaced.
			if (view == null) {
				view = inflater.inflate(R.layout.announcements_item, null);
				holder = new ViewHolder();
				holder.notice_title = (TextView) view.findViewById(R.id.notice_title);       //标题
				holder.notice_time = (TextView) view.findViewById(R.id.notice_time);         //时间
				holder.notice_content = (TextView) view.findViewById(R.id.notice_content);   //内容
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			NoticeResponse.Notice notice = getItem(position);
			holder.notice_title.setText(notice.getTitle());
			holder.notice_time.setText(notice.getCreateTime());
			holder.notice_content.setText(notice.getContent());
			return view;
		}

		class ViewHolder {
			TextView notice_title, notice_time, notice_content;
		}
	}
}
