/*
 * Shows the signed-in user's participation records in a paged list with three tabs, fetching pages
 * in the background and opening a goods detail screen when a row is tapped. Each tab click sets
 * the shared status code and resets PageIndex to 1, and then starts a UserRecordTask. The task
 * sends status, PageIndex and SessionId to DataInterface and merges the returned page into
 * userdata, the same list the adapter draws from. Pull gestures on the ListViewEx drive refresh
 * and loading more pages through the same task. The adapter reads the activity's current status
 * each time it binds a row, choosing which row sections are visible.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.UserRecordResponse;
import com.lanvania.zonggou.response.UserRecordResponse.UserRecord;
import com.lanvania.zonggou.response.UserRecordResponse.UserRecordinfo;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.ImageViewEx;
import com.lanvania.zonggou.widget.ListViewEx;
import com.lanvania.zonggou.widget.ListViewEx.OnOverScrollListener;

import java.util.ArrayList;
import java.util.List;

public class UserRecordActivity extends BaseActivity implements OnClickListener {
	private ListViewEx lv_indiana;// 夺宝记录
	private UserRecordAdapter userRecordAdapter;
	private TextView user_underway, user_noannounced, user_yseannounced;
	/**
	 * One-based page number for the next request; page 1 means replace the list, and any higher
	 * page means append to it.
	 */
	private int PageIndex = 1;
	/**
	 * Total pages reported by the last successful response; it starts at 1, so no further pages
	 * are offered until a response arrives.
	 */
	private int pageCount = 1;
	/**
	 * True while a pull gesture started the load, which keeps the progress dialog hidden; onLoaded
	 * clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * Code sent with each request and read by the adapter for row layout: 10 for the user_underway
	 * tab, 20 for user_noannounced, 30 for user_yseannounced.
	 */
	private int status = 10;
	private String SessionId;
	private LinearLayout lln_userrecodeinitIcon;// 无记录提示
	/**
	 * Tab currently marked selected; it stays null until the first tab click, even though the
	 * first load already uses status 10.
	 */
	private TextView nowSelectrecord = null;
	/**
	 * The adapter holds this same list instance, so changing it and then calling
	 * notifyDataSetChanged updates the display.
	 */
	private List<UserRecordinfo> userdata = new ArrayList<UserRecordinfo>();
	private int participategoodID;// 进入商品编号
	private int participateperid;// 进入商品期数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userorderlist_layout);
		lv_indiana = (ListViewEx) findViewById(R.id.lv_indiana);
		user_underway = (TextView) findViewById(R.id.user_underway);
		lln_userrecodeinitIcon = (LinearLayout) findViewById(R.id.lln_userrecodeinitIcon);
		user_underway.setOnClickListener(this);
		user_noannounced = (TextView) findViewById(R.id.user_noannounced);
		user_noannounced.setOnClickListener(this);
		user_yseannounced = (TextView) findViewById(R.id.user_yseannounced);
		user_yseannounced.setOnClickListener(this);
		SessionId = Constant.SESSIONID;
		status = 10;
		// The task starts before the adapter is created, but onPostExecute runs on the main thread
		// after onCreate returns, so the adapter is already set by then.
		new UserRecordTask().execute();
		userRecordAdapter = new UserRecordAdapter(this, userdata);
		lv_indiana.setAdapter(userRecordAdapter);
		lv_indiana.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the tapped row from userdata, the list the adapter shows, and passes its
				// goods and period ids to FindgoodsActivity as "goodId" and "periodId".
				participategoodID = userdata.get(position).getGoodsId();
				participateperid = userdata.get(position).getPeriodId();
				Intent intent = new Intent();
				intent.setClass(UserRecordActivity.this, FindgoodsActivity.class);
				intent.putExtra("goodId", participategoodID);
				intent.putExtra("periodId", participateperid);
				Log.e("商品编号---goodId", participategoodID + "");
				Log.e("商品期数---periodId", participateperid + "");
				startActivity(intent);

			}
		});
		lv_indiana.setOnOverScrollListener(new OnOverScrollListener() {
			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				// A top pull reloads page 1. A bottom pull loads the next page only while pages
				// remain: with pageCount 3, PageIndex 2 becomes 3, and at PageIndex 3 it returns
				// false without a request.
				if (isTop) {
					PageIndex = 1;
				} else if (PageIndex >= pageCount) {

					return false;
				} else {
					PageIndex++;
				}
				// Marks the load as gesture-driven so onPreExecute skips the dialog even when
				// reloading page 1.
				isRefresh = true;
				new UserRecordTask().execute();
				return true;
			}

			@Override
			public boolean onTopOverScrolling(int progress) {
				// A top pull past 80 counts as a refresh and sets isRefresh ahead of onLoading.
				boolean returnOverScroll = false;
				if (progress > 80) {
					isRefresh = true;
					returnOverScroll = true;
				}
				return returnOverScroll;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				boolean returnOverScroll = false;
				// A bottom pull only counts when it passes 80 and another page exists.
				if (progress > 80 && PageIndex < pageCount) {
					returnOverScroll = true;
				}
				return returnOverScroll;
			}

			@Override
			public boolean isShowBottom() {

				// The bottom footer only shows while pages remain beyond the current one.
				return PageIndex < pageCount;
			}
		});

	}

	/**
	 * Marks the clicked tab and sets the status for its record set, then reloads from page 1 with
	 * the other tabs grey and the chosen one in the title colour.
	 */
	private void switchViewuserRecord(int switchrecord) {
		if (nowSelectrecord != null) {
			nowSelectrecord.setSelected(false);
		}
		// Resetting to 1 makes onPostExecute clear userdata, so the new tab's records replace the
		// old ones instead of being appended.
		PageIndex = 1;
		switch (switchrecord) {
		case R.id.user_underway:
			user_underway.setTextColor(getResources().getColor(
					R.color.title_color));
			user_noannounced.setTextColor(getResources().getColor(
					R.color.gray_66));
			user_yseannounced.setTextColor(getResources().getColor(
					R.color.gray_66));
			user_underway.setSelected(true);
			nowSelectrecord = user_underway;
			status = 10;
			break;
		case R.id.user_noannounced:
			user_underway.setTextColor(getResources().getColor(R.color.gray_66));
			user_noannounced.setTextColor(getResources().getColor(
					R.color.title_color));
			user_yseannounced.setTextColor(getResources().getColor(
					R.color.gray_66));
			user_noannounced.setSelected(true);
			nowSelectrecord = user_noannounced;
			status = 20;
			break;
		case R.id.user_yseannounced:
			user_underway.setTextColor(getResources().getColor(R.color.gray_66));
			user_noannounced.setTextColor(getResources().getColor(
					R.color.gray_66));
			user_yseannounced.setTextColor(getResources().getColor(
					R.color.title_color));
			user_yseannounced.setSelected(true);
			nowSelectrecord = user_yseannounced;
			status = 30;
			break;

		default:
			break;
		}
		// Runs for every id, including the default branch, where status stays unchanged.
		new UserRecordTask().execute();
	}

	/**
	 * Binds each UserRecordinfo to a row; which sections are visible depends on the activity's
	 * status when the row is drawn, not on the item.
	 */
	class UserRecordAdapter extends BaseAdapter {
		private Context context;
		private List<UserRecordinfo> userRecordinfoList;

		public UserRecordAdapter(Context context,
				List<UserRecordinfo> rightlist) {
			this.context = context;
			this.userRecordinfoList = rightlist;
		}

		@Override
		public int getCount() {
			// A null list is shown as empty rather than failing.
			return userRecordinfoList == null ? 0 : userRecordinfoList.size();
		}

		@Override
		public UserRecordinfo getItem(int position) {
			return userRecordinfoList == null ? null : userRecordinfoList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder orderHolder;
			// Inflates a new row only when none is recycled, caching its child views in a
			// ViewHolder stored as the tag for later reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.userrecord_item_layout, null);
				orderHolder = new ViewHolder();
				orderHolder.tv_userrecord_name = (TextView) convertView
						.findViewById(R.id.tv_userrecord);
				orderHolder.tv_userrecord_img = (ImageViewEx) convertView
						.findViewById(R.id.userrecord_img);
				orderHolder.tv_userrecode_bq = (TextView) convertView
						.findViewById(R.id.userrecode_bq);
				orderHolder.tv_sum_rc_userrecord = (TextView) convertView
						.findViewById(R.id.userrecode_rc);
				orderHolder.tv_userrecord_nb = (TextView) convertView
						.findViewById(R.id.tv_userrecord_periods);
				orderHolder.tv_userrecode_syrc = (TextView) convertView
						.findViewById(R.id.userrecode_syrc);
				orderHolder.tv_Record = (ProgressBar) convertView
						.findViewById(R.id.user_progressBar);
				orderHolder.bt_catalogue = (Button) convertView
						.findViewById(R.id.bt_catalogue);
				orderHolder.tv_being = (TextView) convertView
						.findViewById(R.id.tv_being);
				orderHolder.lin_notstarted = (LinearLayout) convertView
						.findViewById(R.id.lin_notstarted);
				// 已中奖
				orderHolder.user_already_img = (ImageViewEx) convertView
						.findViewById(R.id.user_already_img);
				orderHolder.tv_already = (TextView) convertView
						.findViewById(R.id.tv_already);
				orderHolder.tv_already_periods = (TextView) convertView
						.findViewById(R.id.tv_already_periods);
				orderHolder.already_rc = (TextView) convertView
						.findViewById(R.id.already_rc);
				orderHolder.win_recode1 = (TextView) convertView
						.findViewById(R.id.win_recode1);
				orderHolder.good_nunber = (TextView) convertView
						.findViewById(R.id.good_nunber);
				orderHolder.nb_wintime1 = (TextView) convertView
						.findViewById(R.id.nb_wintime1);
				orderHolder.lin_win_tv = (LinearLayout) convertView
						.findViewById(R.id.lin_win_tv);
				convertView.setTag(orderHolder);
			} else {
				orderHolder = (ViewHolder) convertView.getTag();
			}
			final UserRecordinfo userorderall = getItem(position);
			if (userorderall != null) {
				orderHolder.tv_userrecord_name.setText(userorderall
						.getGoodsName());
				// Remaining count is total minus sold: 120 total with 30 sold shows 90.
				orderHolder
						.tv_userrecode_syrc.setText(String
								.valueOf(userorderall.getTotalTimes()
										- userorderall.getSoldTimes()));
				orderHolder.tv_sum_rc_userrecord.setText(String
						.valueOf(userorderall.getTotalTimes()));
				orderHolder.tv_userrecord_img.setImageURL(userorderall
						.getThumbnail());
				orderHolder.tv_userrecord_nb.setText(String
						.valueOf(userorderall.getPeriodNo()));
				// 本期参与
				orderHolder.tv_userrecode_bq.setText(String
						.valueOf(userorderall.getSumBuyTimes()));
				// 购买进度
				float record = userorderall.getSoldTimes()
						/ (float) userorderall.getTotalTimes();
				// The sold fraction is scaled to a whole percent: 30 of 120 gives 0.25, so the bar
				// is set to 25.
				int recordpr = (int) (100 * record);
				orderHolder.tv_Record.setProgress(recordpr);
				// Listeners are set on every bind because rows are recycled; each captures the
				// item now bound to the row, so a click opens that item's goods and period.
				orderHolder.bt_catalogue.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent recorintent = new Intent();
						recorintent.setClass(UserRecordActivity.this, FindgoodsActivity.class);
						int recordgood = userorderall.getGoodsId();
						int recorperid = userorderall.getPeriodId();
						recorintent.putExtra("goodId", recordgood);
						recorintent.putExtra("periodId", recorperid);
						Log.e("periodId-periodId", recordgood + ""
								+ recorperid);
						startActivity(recorintent);
					}
				});

				orderHolder.lin_notstarted.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent recorintent = new Intent();
						recorintent.setClass(UserRecordActivity.this, FindgoodsActivity.class);
						int recordgood = userorderall.getGoodsId();
						int recorperid = userorderall.getPeriodId();
						recorintent.putExtra("goodId", recordgood);
						recorintent.putExtra("periodId", recorperid);
						Log.e("periodId-periodId", recordgood + ""
								+ recorperid);
						startActivity(recorintent);
					}
				});
				// Status 10 shows the not-started block with its button; 20 shows it with tv_being
				// instead of the button; 30 hides it and fills the winner block. Any other value
				// leaves visibility as the recycled row had it.
				if (status == 10) {
					orderHolder.lin_notstarted.setVisibility(View.VISIBLE);
					orderHolder.tv_being.setVisibility(View.GONE);
					orderHolder.bt_catalogue.setVisibility(View.VISIBLE);
					orderHolder.lin_win_tv.setVisibility(View.GONE);
				} else if (status == 20) {
					orderHolder.lin_notstarted.setVisibility(View.VISIBLE);
					orderHolder.bt_catalogue.setVisibility(View.GONE);
					orderHolder.tv_being.setVisibility(View.VISIBLE);
					orderHolder.lin_win_tv.setVisibility(View.GONE);
				} else if (status == 30) {
					orderHolder.lin_notstarted.setVisibility(View.GONE);
					orderHolder.lin_win_tv.setVisibility(View.VISIBLE);
					orderHolder.user_already_img.setImageURL(userorderall
							.getThumbnail());
					orderHolder.tv_already.setText(userorderall.getGoodsName());
					orderHolder.tv_already_periods.setText(String
							.valueOf(userorderall.getPeriodNo()));
					orderHolder.already_rc.setText(String.valueOf(userorderall
							.getWinnerSumBuyTimes()));
					orderHolder.win_recode1
							.setText(userorderall.getWinnerNickName());
					orderHolder.good_nunber.setText(userorderall
							.getAwardNumber());
					orderHolder.nb_wintime1.setText(userorderall.getAwardTime());
				}
			}
			return convertView;
		}

		/**
		 * Cached child views of one row, held in the row's tag so getView skips repeated
		 * findViewById lookups.
		 */
		class ViewHolder {
			TextView already_rc;
			Button bt_catalogue;
			TextView good_nunber;
			LinearLayout lin_notstarted;
			LinearLayout lin_win_tv;
			TextView nb_wintime1;
			ProgressBar tv_Record;
			TextView tv_already;
			TextView tv_already_periods;
			TextView tv_being;
			TextView tv_sum_rc_userrecord;
			TextView tv_userrecode_bq;
			TextView tv_userrecode_syrc;
			ImageViewEx tv_userrecord_img;
			TextView tv_userrecord_name;
			TextView tv_userrecord_nb;
			ImageViewEx user_already_img;
			TextView win_recode1;
		}
	}

	/**
	 * Fetches one page off the main thread using the activity's status, PageIndex and SessionId as
	 * they are when doInBackground runs, then merges the result on the main thread.
	 */
	class UserRecordTask extends
			AsyncTask<Integer, Void, UserRecordResponse> {
		@Override
		protected void onPreExecute() {
			// The dialog shows only for a page-1 load not started by a pull, such as the first
			// load or a tab switch.
			if (PageIndex == 1 && !isRefresh)
				showProgressDialog("正在加载数据..");
		}

		@Override
		protected UserRecordResponse doInBackground(Integer... params) {
			return DataInterface.userRecordResponse(status, PageIndex, SessionId);
		}

		@Override
		protected void onPostExecute(UserRecordResponse result) {
			// The dialog is dismissed on every result, including null, but the list's loading
			// indicator is only hidden when a response came back.
			dismissProgressDialog();
			if (result != null) {
				lv_indiana.heidOverScrollLoading();
				if (result.isSuccess()) {
					UserRecord orderlistinfos = result.getData();
					if (orderlistinfos != null) {
						pageCount = orderlistinfos.getPageCount();
						List<UserRecordinfo> orderinfodata = orderlistinfos
								.getResults();
						// On page 1 the old records are dropped, and the empty placeholder
						// replaces the list when the page has no results.
						if (PageIndex == 1) {
							userdata.clear();
							if (orderinfodata == null
									|| orderinfodata.size() == 0) {
								lln_userrecodeinitIcon
										.setVisibility(View.VISIBLE);
								lv_indiana.setVisibility(View.GONE);
							} else {
								lln_userrecodeinitIcon.setVisibility(View.GONE);
								lv_indiana.setVisibility(View.VISIBLE);
							}
						}
						// Later pages are appended to the existing records; a null results list
						// adds nothing, but the adapter is still refreshed.
						if (orderinfodata != null) {
							userdata.addAll(orderinfodata);
						}
						userRecordAdapter.notifyDataSetChanged();
					}
				} else {
					// An unsuccessful response shows its message and leaves the current records in
					// place.
					Toast.makeText(UserRecordActivity.this,
							result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Only the three tab ids are handled; clicks from any other view are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_underway:
		case R.id.user_noannounced:
		case R.id.user_yseannounced:
			switchViewuserRecord(v.getId());
			break;
		default:
			break;
		}

	}
}
