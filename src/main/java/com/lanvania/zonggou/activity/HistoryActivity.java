/*
 * Shows the past periods of one goods item as a paged list. onCreate reads the goods id and wires
 * ListViewEx so that a pull at the top reloads page 1 and a pull at the bottom asks for the next
 * page. It then starts the first HistoryTask. Each task fetches PageIndex off the main thread.
 * onPostExecute rolls PageIndex back on failure, replaces or extends the shared historydata list,
 * and notifies HistoryAdapter, which renders that same list. PageIndex, pageCount and isRefresh
 * are shared between the scroll callbacks and the task.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.response.HistoryResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.ListViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期回顾
 */
public class HistoryActivity extends BaseActivity {
	private ListViewEx lv_history;
	private TextView tv_history_none;
	private HistoryAdapter historyAdapter;
	private int GoodsId;
	/**
	 * One-based number of the page being loaded or last loaded; it is moved before a task runs and
	 * rolled back if the task fails.
	 */
	private int PageIndex = 1;
	private int PageSize = 10;
	/**
	 * Total pages reported by the server; starting at 1 keeps bottom loading off until the first
	 * response arrives.
	 */
	private int pageCount = 1;
	/**
	 * True while a pull-triggered load is under way; it keeps the progress dialog hidden and is
	 * cleared by onLoaded.
	 */
	private boolean isRefresh = false;
	private List<HistoryResponse.Historyinfo> historydata = new ArrayList<HistoryResponse.Historyinfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_layout);
		// If the intent has no extras at all, getExtras returns null and this throws; a missing
		// key alone yields 0.
		GoodsId = getIntent().getExtras().getInt("goodId");
		lv_history = (ListViewEx) findViewById(R.id.lv_history);
		tv_history_none = (TextView) findViewById(R.id.tv_history_none);
		findViewById(R.id.history_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		historyAdapter = new HistoryAdapter(this, historydata);
		lv_history.setAdapter(historyAdapter);
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(HistoryActivity.this, FindgoodsActivity.class);
				// The list has no header rows, so the click position indexes historydata directly.
				intent.putExtra("goodId", historydata.get(position).getGoodsId());
				intent.putExtra("periodId", historydata.get(position).getPeriodId());
				startActivity(intent);
			}
		});
		lv_history.setOnOverScrollListener(new ListViewEx.OnOverScrollListener() {
			@Override
			public boolean onTopOverScrolling(int progress) {
				// Progress is the drag distance as a percent of the list's over-scroll limit;
				// going past 80 arms a load that starts when the finger is released.
				if (progress > 80) {
					isRefresh = true;
					return true;
				}
				return false;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				if (isTop) {
					PageIndex = 1;
				} else {
					// On the last page the pull is refused, so the list does not enter the loading
					// state.
					if (PageIndex >= pageCount) {
						return false;
					}
					PageIndex++;
				}
				isRefresh = true;
				new HistoryTask().execute();
				return true;
			}

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				// Example: on page 2 of 2, no bottom load is offered however far the list is
				// pulled.
				return progress > 80 && PageIndex < pageCount;
			}

			@Override
			public boolean isShowBottom() {
				return PageIndex < pageCount;
			}
		});
		new HistoryTask().execute();
	}

	class HistoryTask extends AsyncTask<Integer, Void, HistoryResponse> {

		@Override
		protected HistoryResponse doInBackground(Integer... integers) {
			return DataInterface.historyResponse(GoodsId, PageIndex, PageSize);
		}

		@Override
		protected void onPreExecute() {
			// Only a first-page load that no pull started shows the blocking dialog; pulls already
			// show the list's own indicator.
			if (PageIndex == 1 && !isRefresh) {
				showProgressDialog("正在加载数据..");
			}
		}

		@Override
		protected void onPostExecute(HistoryResponse result) {
			dismissProgressDialog();
			// Called for every result, success or not, so the pull indicator closes whatever the
			// outcome.
			lv_history.heidOverScrollLoading();
			// Example: a failed request for page 3 sets PageIndex back to 2, so the next pull-up
			// asks for page 3 again.
			if ((result == null || !result.isSuccess()) && PageIndex > 1) {
				PageIndex--;
			}
			if (result == null) return;
			if (result.isSuccess()) {
				HistoryResponse.History history = result.getData();
				if (history == null) return;
				pageCount = history.getPageCount();
				List<HistoryResponse.Historyinfo> historyinfos = history.getResults();
				// Page 1 replaces the list and chooses between the empty message and the list;
				// later pages only append.
				if (PageIndex == 1) {
					historydata.clear();
					if (historyinfos == null || historyinfos.size() == 0) {
						tv_history_none.setVisibility(View.VISIBLE);
						lv_history.setVisibility(View.GONE);
					} else {
						tv_history_none.setVisibility(View.GONE);
						lv_history.setVisibility(View.VISIBLE);
					}
				}
				if (historyinfos != null) {
					historydata.addAll(historyinfos);
				}
				// The adapter holds this same list object, so notifying it is enough to show the
				// new rows.
				historyAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(HistoryActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	class HistoryAdapter extends BaseAdapter {
		private List<HistoryResponse.Historyinfo> historyList;
		private LayoutInflater inflater;

		public HistoryAdapter(Context context, List<HistoryResponse.Historyinfo> rightlist) {
			this.historyList = rightlist;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return historyList.size();
		}

		@Override
		public HistoryResponse.Historyinfo getItem(int position) {
			return historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.history_item, null);
				holder = new ViewHolder();
				holder.history_periodno = (TextView) view.findViewById(R.id.history_periodno);   //第N期
				holder.history_winner = (TextView) view.findViewById(R.id.history_winner);       //获得者
				holder.history_code = (TextView) view.findViewById(R.id.history_code);           //幸运号码
				holder.history_buytimes = (TextView) view.findViewById(R.id.history_buytimes);   //本期参与
				holder.history_time = (TextView) view.findViewById(R.id.history_time);           //揭晓时间
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			HistoryResponse.Historyinfo historyinfo = getItem(position);
			holder.history_periodno.setText("第" + historyinfo.getPeriodNo() + "期");
			// Status 30 rows show the winner details. Any other status shows placeholders and
			// blanks the rest, which also clears text left over in a recycled row.
			if (historyinfo.getPeriodStatus() == 30) {
				holder.history_winner.setText(historyinfo.getWinnerNickName());
				holder.history_code.setText(String.valueOf(historyinfo.getAwardNumber()));
				holder.history_buytimes.setText(String.valueOf(historyinfo.getTotalBuyTimes()));
				holder.history_time.setText(historyinfo.getAwardTime());
			} else {
				holder.history_winner.setText("正在揭晓");
				holder.history_code.setText("等待揭晓");
				holder.history_buytimes.setText("");
				holder.history_time.setText("");
			}
			return view;
		}

		class ViewHolder {
			TextView history_periodno, history_winner, history_code, history_buytimes, history_time;
		}
	}
}
