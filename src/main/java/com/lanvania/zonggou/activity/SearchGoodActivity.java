/*
 * Searches goods by keyword on a background task and shows the results in a paged grid, with five
 * sort tabs and pull-to-refresh or load-more gestures from GridViewEx. info() reads the keyword,
 * switchsearchFilterIco sets SortType and resets PageIndex, and SearchgoodsTask sends Keyword,
 * PageIndex, PageSize and SortType to DataInterface.searchgood. A result for page 1 replaces
 * searchdata and a later page is appended to it; the adapter reads that same list. Tapping a cell
 * opens FindgoodsActivity, while its buy icon opens a quantity popup (or login first) whose
 * callback starts PayActivity with the goods stored in fields.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.pay.PayActivity;
import com.lanvania.zonggou.response.SearchgoodsResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.utils.UserMgr;
import com.lanvania.zonggou.widget.EditTextWithDel;
import com.lanvania.zonggou.widget.GridViewEx;
import com.lanvania.zonggou.widget.ImageViewEx;
import com.lanvania.zonggou.widget.MyAccountPopupWindows;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself handles clicks on the search button and the five sort tabs, all routed
 * through onClick.
 */
public class SearchGoodActivity extends BaseActivity implements
		View.OnClickListener {
	private GridViewEx ex_searchgv;
	private EditTextWithDel ed_seaech;
	private TextView txt_search_all, txt_search_sale, txt_search_price,
			txt_search_pop, txt_search_butt;
	private Button ed_send;
	/**
	 * PageIndex is 1-based and is reset to 1 by every sort change and by a top pull; pageCount
	 * comes from the last successful response, so paging stops once PageIndex reaches it.
	 */
	private int PageSize = 20, PageIndex = 1;
	/**
	 * SortType is the code sent to the server; it starts at "2", the same value the all tab sets.
	 */
	private String SortType = "2", Keyword, goodname;
	/**
	 * This list is passed to the adapter by reference, so the task's clear and addAll change what
	 * the grid shows once notifyDataSetChanged runs.
	 */
	List<SearchgoodsResponse.Searchinfo> searchdata = new ArrayList<SearchgoodsResponse.Searchinfo>();
	private SearchgoodsAdapter searchgoodsAdapter;
	private boolean isRefresh = false;
	private int CategoryId;
	private int pageCount;
	private int Gooidsear; // 点击商品获取商品id
	private int searchGooid; // 把获取的商品id保存到int
	private long searchPeriod; // 点击商品获取商品期数
	private int periodId; // 把商品期数保存到int
	/**
	 * The tab currently marked selected, kept so it can be unselected when another tab is picked.
	 */
	private TextView searchSelectView = null;
	private MyAccountPopupWindows searchPopup;
	private String firstvalue; // 弹出窗口返回的价格

	private String searchname; // 当前商品名称
	private int searchpwGooid; // 弹出服务器返回的商品id
	private int searchpwPeriodId; // 弹出服务器返回的商品期数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchgoods_layout);
		searinfo();
		searchgoodsAdapter = new SearchgoodsAdapter(this, searchdata,
				R.layout.first_gridview_item);
		ex_searchgv.setAdapter(searchgoodsAdapter);
		ex_searchgv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						// i indexes searchdata directly, which matches the grid position because
						// the adapter serves that same list in order.
						Gooidsear = searchdata.get(i).getGoodsId();
						searchGooid = Integer.valueOf(Gooidsear);
						searchPeriod = searchdata.get(i).getPeriodId();
						// The period is read as a long and narrowed to int for the "periodId"
						// extra.
						periodId = (int) searchPeriod;
						Intent intent = new Intent();
						intent.setClass(SearchGoodActivity.this,
								FindgoodsActivity.class);
						intent.putExtra("goodId", searchGooid);
						intent.putExtra("periodId", periodId);
						startActivity(intent);

					}
				});
		ex_searchgv.setOnOverScrollListener(new GridViewEx.OnOverScrollListener() {

			public boolean onTopOverScrolling(int progress) {
				// Only a top pull past 80 arms a refresh; returning true lets the grid go on to
				// onLoading with top set.
				if (progress > 80) {
					isRefresh = true;
					return true;
				}
				return false;
			}

			public boolean onBottomOverScrolling(int progress) {
				// A bottom pull triggers loading only while pages remain, for example PageIndex 2
				// with pageCount 3.
				if (progress > 80)
					return PageIndex < pageCount;
				return false;
			}

			public boolean onLoading(boolean top, boolean isOverBottom) {
				// A top pull restarts at page 1 so onPostExecute clears the list; a bottom pull
				// advances one page, so with pageCount 3 and PageIndex 2 it fetches page 3 and
				// appends it, and a further bottom pull returns false without a request.
				if (top)
					PageIndex = 1;
				else if (PageIndex >= pageCount)
					return false;
				else
					PageIndex++;
				new SearchgoodsTask().execute();
				return true;
			}

			public void onLoaded() {
				isRefresh = false;
			}

			public boolean isShowBottom() {
				return PageIndex < pageCount;
			}
		});

	}

	private void searinfo() {
		txt_search_all = (TextView) findViewById(R.id.txt_search_all);

		txt_search_sale = (TextView) findViewById(R.id.txt_search_sale);
		txt_search_price = (TextView) findViewById(R.id.txt_search_price);
		txt_search_pop = (TextView) findViewById(R.id.txt_search_pop);
		txt_search_butt = (TextView) findViewById(R.id.txt_search_butt);

		ed_seaech = (EditTextWithDel) findViewById(R.id.seaech);
		ex_searchgv = (GridViewEx) findViewById(R.id.ex_search);
		ed_send = (Button) findViewById(R.id.ed_send);

		ed_send.setOnClickListener(this);
		txt_search_all.setOnClickListener(this);
		txt_search_sale.setOnClickListener(this);
		txt_search_price.setOnClickListener(this);
		txt_search_pop.setOnClickListener(this);
		txt_search_butt.setOnClickListener(this);

	}

	/**
	 * Marks the tapped tab as the only selected one, sets its SortType and reloads from page 1; an
	 * id outside the five tabs returns before any request is made.
	 */
	private void switchsearchFilterIco(int switchId) {
		if (searchSelectView != null)
			searchSelectView.setSelected(false);
		// Resetting the page here makes the next result replace the list instead of being appended
		// to it.
		PageIndex = 1;
		switch (switchId) {
		case R.id.txt_search_all:
			txt_search_all.setSelected(true);
			searchSelectView = txt_search_all;
			SortType = "2";
			break;
		case R.id.txt_search_sale:
			txt_search_sale.setSelected(true);
			searchSelectView = txt_search_sale;
			SortType = "1";
			break;
		case R.id.txt_search_price:
			txt_search_price.setSelected(true);
			searchSelectView = txt_search_price;
			SortType = "5";
			break;
		case R.id.txt_search_pop:
			txt_search_pop.setSelected(true);
			searchSelectView = txt_search_pop;
			SortType = "3";
			break;
		case R.id.txt_search_butt:
			txt_search_butt.setSelected(true);
			searchSelectView = txt_search_butt;
			SortType = "4";
			break;
		default:
			return;
		}
		new SearchgoodsTask().execute();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ed_send:
			info();
			break;
		case R.id.txt_search_all:
		case R.id.txt_search_sale:
		case R.id.txt_search_price:
		case R.id.txt_search_pop:
		case R.id.txt_search_butt:
			switchsearchFilterIco(v.getId());
			break;

		}

	}

	// 判断键盘搜索条件
	public void info() {
		// The keyword is trimmed and kept in a field because SearchgoodsTask reads it when it
		// runs, as do later sort and paging reloads.
		Keyword = ed_seaech.getText().toString().trim();
		// Empty or blank input only shows a toast and sends no request.
		if (TextUtils.isEmpty(Keyword))
			Toast.makeText(SearchGoodActivity.this, "请输入搜索的商品!",
					Toast.LENGTH_SHORT).show();
		else {
			new SearchgoodsTask().execute();
			// Selecting the all tab also resets PageIndex to 1 and starts its own SearchgoodsTask
			// with SortType "2".
			switchsearchFilterIco(R.id.txt_search_all);
			searchgoodsAdapter.notifyDataSetChanged();
		}
	}

	// 加载搜索结果
	class SearchgoodsTask extends AsyncTask<String, Void, SearchgoodsResponse> {
		@Override
		protected SearchgoodsResponse doInBackground(String... strings) {
			// Runs off the main thread and reads the activity's fields as they are then, so they
			// must be set before execute() is called.
			return DataInterface.searchgood(Keyword, PageIndex, PageSize,
					SortType);

		}

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog shown here is dismissed first thing in onPostExecute, whatever the
			// result.
			showProgressDialog("数据加载中...");
		}

		@Override
		protected void onPostExecute(SearchgoodsResponse result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// A null result leaves the list and grid untouched; an unsuccessful one shows the
			// server message and keeps the current list.
			if (result != null) {
				if (result.isSuccess()) {
					SearchgoodsResponse.SearchList searchList = result
							.getData();
					// This page count drives onBottomOverScrolling, onLoading and isShowBottom.
					pageCount = searchList.getPageCount();
					List<SearchgoodsResponse.Searchinfo> searchinfos = result
							.getData().getResults();

					// Page 1 replaces the results and later pages append, so the list holds pages
					// in the order they were loaded.
					if (PageIndex == 1)
						searchdata.clear();
					searchdata.addAll(searchinfos);

				} else
					Toast.makeText(SearchGoodActivity.this, result.getMessage(),
							Toast.LENGTH_SHORT).show();

				searchgoodsAdapter.notifyDataSetChanged();

			}
		}

	}

	// 搜索结果列表
	class SearchgoodsAdapter extends BaseAdapter {
		/**
		 * right is the same list object as the activity's searchdata.
		 */
		private List<SearchgoodsResponse.Searchinfo> right;
		private int rid = 0;
		private LayoutInflater inflater;

		public SearchgoodsAdapter(Context context,
				List<SearchgoodsResponse.Searchinfo> rightlist, int rid) {
			this.right = rightlist;
			this.rid = rid;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return right.size();
		}

		@Override
		public SearchgoodsResponse.Searchinfo getItem(int position) {
			return right.get(position);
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
			// A recycled cell reuses the ViewHolder stored in its tag, so the findViewById lookups
			// run only when a cell is first inflated.
			ViewHolder rightHolder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.searchgood_layout, null);
				rightHolder = new ViewHolder();
				rightHolder.search_item = (TextView) convertView
						.findViewById(R.id.search_image_grid_item);
				rightHolder.tvsearch__num = (TextView) convertView
						.findViewById(R.id.tvsearch__num);
				rightHolder.search_imgview = (ImageViewEx) convertView
						.findViewById(R.id.search_image);
				rightHolder.send_progressBar = (ProgressBar) convertView
						.findViewById(R.id.send_progressBar);
				rightHolder.tv_search_percentage = (TextView) convertView
						.findViewById(R.id.tv_search_percentage);
				rightHolder.tv_search_sold = (TextView) convertView
						.findViewById(R.id.tv_search_sold);
				rightHolder.searchclickIcon = (ClickIcon) convertView
						.findViewById(R.id.search_ClickIconLayout);
				convertView.setTag(rightHolder);
			} else {
				rightHolder = (ViewHolder) convertView.getTag();

			}
			final SearchgoodsResponse.Searchinfo rsearhall = getItem(position);
			Gooidsear = rsearhall.getGoodsId();
			if (rsearhall != null) {
				rightHolder.search_item.setText(rsearhall.getGoodsName());
				rightHolder.search_imgview
						.setImageURL(rsearhall.getThumbnail());
				// The sold share is computed in float and truncated: 30 sold of 120 gives 0.25,
				// shown as 25% on a 0 to 100 bar, with 120 as the total and 90 left.
				float sendresiduepar = (float) rsearhall.getSoldTimes()
						/ (float) rsearhall.getTotalTimes();
				int send_percent = (int) (sendresiduepar * 100);
				rightHolder.send_progressBar.setMax(100);
				rightHolder.send_progressBar.setProgress(send_percent);
				rightHolder.tv_search_percentage.setText(String.valueOf(
						send_percent + "%"));
				rightHolder.tvsearch__num.setText(String.valueOf(
						rsearhall.getTotalTimes()));
				rightHolder.tv_search_sold.setText(String.valueOf(
						rsearhall.getTotalTimes() - rsearhall.getSoldTimes()));

				// A new listener is set on each bind and captures this position's item, so the
				// popup and payment use the goods that were tapped.
				rightHolder.searchclickIcon
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent();
								// A user who is not logged in goes to the login screen and no
								// popup is shown.
								if (!UserMgr.isLogin()) {
									intent.setClass(SearchGoodActivity.this,
											LoginActivity.class);
									startActivity(intent);
								} else {
									searchPopup = new MyAccountPopupWindows(
											SearchGoodActivity.this,
											sumQuabtityListener, null, null,
											rsearhall);
									searchPopup
											.showAtLocation(
													(View) findViewById(R.id.search_pager),
													Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
									// Stored in activity fields because sumQuabtityListener is
									// shared by every popup and reads them when the amount is
									// confirmed.
									searchname = rsearhall.getGoodsName();
									searchpwGooid = rsearhall.getGoodsId();
									searchpwPeriodId = rsearhall.getPeriodId();

									searchPopup
											.setTouchInterceptor(new View.OnTouchListener() {
												public boolean onTouch(
														View v,
														MotionEvent event) {
													// Touches outside the popup close it and are
													// consumed.
													if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
														searchPopup.dismiss();
														return true;
													}
													return false;
												}
											});
								}
							}
						});
			}

			return convertView;
		}

		/**
		 * A single listener for the adapter; it receives the popup's amount and starts PayActivity
		 * with the goods last stored by a buy icon click.
		 */
		MyAccountPopupWindows.OnSumQuabtityListener sumQuabtityListener = new MyAccountPopupWindows.OnSumQuabtityListener() {
			public void OnSumQuabtity(String sum_quabtity) {
				firstvalue = sum_quabtity;
				Intent apyIntent = new Intent();
				apyIntent.setClass(SearchGoodActivity.this, PayActivity.class);
				apyIntent.putExtra("shopname", searchname);
				apyIntent.putExtra("findGooid", searchpwGooid);
				apyIntent.putExtra("PeriodNo", searchpwPeriodId);
				Log.e("firstPeriodNo--商品期数", searchname + "");
				apyIntent.putExtra("sumpric", firstvalue);
				Log.e("findGooid商品编号------", searchpwGooid + "");
				Log.e("PeriodNo商品期数------", searchpwPeriodId + "");
				Log.e("price------", firstvalue);
				startActivity(apyIntent);

			}

		};

		/**
		 * Holds a cell's views, looked up once when the cell is inflated.
		 */
		class ViewHolder {
			TextView search_item, tv_search_percentage, tv_search_sold,
					tvsearch__num;
			ImageViewEx search_imgview;
			ProgressBar send_progressBar;
			ClickIcon searchclickIcon;
		}
	}
}
