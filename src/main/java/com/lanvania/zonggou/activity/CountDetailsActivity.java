/*
 * Shows how a round's winning number is worked out. Values from the intent fill the header. If
 * Number1 is present, the round counts as drawn and the formula text is shown; otherwise
 * placeholders are shown. A background task then loads the purchase records for the goods id and
 * round id and lists each record with its time factor. For an undrawn round, it also shows value A
 * as the sum of those time factors.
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
import com.lanvania.zonggou.response.ResultsResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.utils.TimeUnixUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算详情
 */
public class CountDetailsActivity extends BaseActivity {
	private ListView lv_count;
	private TextView tv_numbera, tv_numberb, tv_totaltimes, tv_formula;
	private CountAdapter countAdapter;
	/**
	 * Both ids default to 0 when the intent lacks them. TotalTimes is only displayed.
	 */
	private int GoodsId, periodId, TotalTimes;
	private String Number1, Number2, wincode; // 数值A--数值B--幸运号码
	private List<ResultsResponse.Lottery> countdata = new ArrayList<ResultsResponse.Lottery>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countdetails_layout);
		GoodsId = getIntent().getIntExtra("goodId", 0);
		periodId = getIntent().getIntExtra("periodno", 0);   // 实为期号ID
		Number1 = getIntent().getStringExtra("Number1");
		Number2 = getIntent().getStringExtra("Number2");
		TotalTimes = getIntent().getIntExtra("TotalTimes", 0);
		wincode = getIntent().getStringExtra("wincode");
		lv_count = (ListView) findViewById(R.id.lv_count);
		tv_numbera = (TextView) findViewById(R.id.tv_numbera);
		tv_numberb = (TextView) findViewById(R.id.tv_numberb);
		tv_totaltimes = (TextView) findViewById(R.id.tv_totaltimes);
		tv_formula = (TextView) findViewById(R.id.tv_formula);
		findViewById(R.id.countdetails_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (Number1 != null) {  // 已揭晓
			tv_numbera.setText(Number1);
			tv_numberb.setText(Number2);
			tv_totaltimes.setText(String.valueOf(TotalTimes));
			// The formula is displayed as text and is not evaluated here. For example, Number1
			// "100", Number2 "25" and TotalTimes 40 give "(100 + 25) % 40 + 10000001 = " followed
			// by wincode exactly as received.
			tv_formula.setText("(" + Number1 + " + " + Number2 + ") % " + TotalTimes + " + 10000001 = " + wincode);
		} else {
			// Value A stays blank here; the task fills it in from the loaded records.
			tv_numberb.setText("揭晓后可见");
			tv_totaltimes.setText("揭晓后可见");
			tv_formula.setText("等待揭晓");
		}
		countAdapter = new CountAdapter(this, countdata);
		lv_count.setAdapter(countAdapter);
		new ResultsTask().execute();
	}

	class ResultsTask extends AsyncTask<Integer, Void, ResultsResponse> {

		@Override
		protected ResultsResponse doInBackground(Integer... integers) {
			return DataInterface.resultsResponse(GoodsId, periodId);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载数据..");
		}

		@Override
		protected void onPostExecute(ResultsResponse result) {
			dismissProgressDialog();
			if (result == null) return;
			if (result.isSuccess()) {
				List<ResultsResponse.Lottery> lotteries = result.getData();
				if (lotteries == null) return;
				// Clearing before adding keeps a single copy of the records in the list.
				countdata.clear();
				countdata.addAll(lotteries);
				countAdapter.notifyDataSetChanged();
				// Number1 is still null only in the undrawn case, which is when value A is
				// computed locally.
				if (Number1 == null) {
					// 未揭晓：数值A为已加载记录的时间因子之和
					long sum = 0;
					for (ResultsResponse.Lottery lottery : lotteries) {
						// Each time factor string must parse as a long. For example, factors
						// 123456 and 654321 sum to 777777. Using a long sum gives headroom for
						// many records.
						sum += Long.parseLong(TimeUnixUtils.getTimeFactor(lottery.getOrderCreateTime()));
					}
					tv_numbera.setText(String.valueOf(sum));
				}
			} else {
				Toast.makeText(CountDetailsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	class CountAdapter extends BaseAdapter {
		private List<ResultsResponse.Lottery> lotteryList;
		private LayoutInflater inflater;

		public CountAdapter(Context context, List<ResultsResponse.Lottery> rightlist) {
			this.lotteryList = rightlist;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return lotteryList.size();
		}

		@Override
		public ResultsResponse.Lottery getItem(int position) {
			return lotteryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.countdetails_item, null);
				holder = new ViewHolder();
				holder.count_time = (TextView) view.findViewById(R.id.count_time);         //购买时间
				holder.count_factor = (TextView) view.findViewById(R.id.count_factor);     //时间因子
				holder.count_nickname = (TextView) view.findViewById(R.id.count_nickname); //用户名称
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ResultsResponse.Lottery lottery = getItem(position);
			holder.count_time.setText(lottery.getOrderCreateTime());
			// Each row recomputes its factor from the order time the same way the task does, so
			// the per-row values and value A agree.
			holder.count_factor.setText(TimeUnixUtils.getTimeFactor(lottery.getOrderCreateTime()));
			holder.count_nickname.setText(lottery.getNickName());
			return view;
		}

		class ViewHolder {
			TextView count_time, count_factor, count_nickname;
		}
	}
}
