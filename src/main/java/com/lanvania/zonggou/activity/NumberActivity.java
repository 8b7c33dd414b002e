/*
 * Shows the numbers one user bought for one goods period, with the ids read from the Intent
 * extras. NumberTask fetches the records with the current session id and appends them to groups.
 * It then rebuilds childs, which holds each group's numbers keyed by that group's index. The
 * adapter shares both collections by reference, so notifyDataSetChanged redraws straight from
 * them. Each record is one expandable row, and its single child is a grid that lists all of its
 * numbers.
 */
package com.lanvania.zonggou.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.NumberResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.GridlistView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumberActivity extends BaseActivity {

	private ExpandableListView expandableListView;
	private MyExpandableListViewAdapter adapter;
	private TextView num_periods;
	private TextView tv_periods;
	private TextView tv_totalbuytimes;
	private int numgoodsId;
	private int numperiodId;
	private int numperiodNO;
	private String SessionId;
	private String nbperiods;
	private int TotalBuyTimes;
	private int userId;
	/**
	 * Starts at 1; the first successful load clears any old data, and each non-null load
	 * increments it; it is not sent with the request.
	 */
	private int PageIndex = 1 ;

	private List<NumberResponse.Number> groups = new ArrayList<NumberResponse.Number>();
	/**
	 * The key is a group's index as a string, and the value is one single-entry map per number;
	 * for example, group "2" with numbers a, b becomes [{"0":"a"},{"1":"b"}].
	 */
	private Map<String, List<Map<String, String>>> childs = new HashMap<String, List<Map<String, String>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_layout);
		expandableListView = (ExpandableListView) findViewById(R.id.expendlist);
		// Hides the default expand arrow, since the group view shows its own expand and collapse
		// text.
		expandableListView.setGroupIndicator(null);
		expandableListView.setGroupIndicator(null);
		num_periods = (TextView) findViewById(R.id.num_periods);
		tv_periods = (TextView) findViewById(R.id.tv_periods);
		tv_totalbuytimes = (TextView) findViewById(R.id.tv_totalbuytimes);
		// getInt returns 0 for any key that is missing from the extras.
		numgoodsId = getIntent().getExtras().getInt("numGoodsId");
		numperiodId = getIntent().getExtras().getInt("numPeriodID");
		numperiodNO = getIntent().getExtras().getInt("numPeriodNo");
		userId = getIntent().getExtras().getInt("numuserid");
		nbperiods = getIntent().getStringExtra("Findname");
		TotalBuyTimes = getIntent().getExtras().getInt("MyTotalBuyTimes");
		// A snapshot of the session id taken when the activity is created.
		SessionId = Constant.SESSIONID;
		num_periods.setText(String.valueOf(numperiodNO));
		tv_periods.setText(nbperiods);
		// A total of 0 leaves the text view with its layout default.
		if (TotalBuyTimes != 0) {
			tv_totalbuytimes.setText(String.valueOf(TotalBuyTimes));
		}
		// onPostExecute is posted to the main thread, so it runs after onCreate returns, by which
		// time the adapter below has been assigned.
		new NumberTask().execute();
		expandableListView.setGroupIndicator(null);
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@SuppressLint("NewApi")
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning false leaves expand and collapse to the list's default
						// handling.
						return false;
					}
				});

		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						return false;
					}

				});

		adapter = new MyExpandableListViewAdapter(this, groups, childs);

		expandableListView.setAdapter(adapter);
	}

	class NumberTask extends AsyncTask<Integer, Void, NumberResponse> {

		@Override
		protected NumberResponse doInBackground(Integer... integers) {

			return DataInterface.numberResponse(SessionId, numgoodsId,
					numperiodId, userId);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgressDialog("加载中...");
		}

		@Override
		protected void onPostExecute(NumberResponse result) {
			dismissProgressDialog();
			super.onPostExecute(result);
			// onPostExecute dereferences result with no null check.
			if (result.isSuccess()) {
				List<NumberResponse.Number> numberResponses = result
						.getData();
				if (numberResponses != null) {
					if (PageIndex == 1) {
						groups.clear();
						childs.clear();
					}

					groups.addAll(numberResponses);
					// Walks every group, not only the new ones, and rebuilds the child list for
					// each from its numbers array.
					for (NumberResponse.Number number : groups) {
						List<Map<String, String>> s_child = new ArrayList<Map<String, String>>();
						for (int i = 0; i < number.getNumbers().length; i++) {
							Map<String, String> map = new HashMap<String, String>();
							// The key is the number's position, which is what getItem(i) and
							// getChild look up.
							map.put(i + "", String.valueOf(number.getNumbers()[i]));
							s_child.add(map);
						}
						childs.put(String.valueOf(groups.indexOf(number)), s_child);

					}
					PageIndex++;
				}
			} else {

				Toast.makeText(NumberActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			// Runs on failure as well, so the list redraws from whatever data is already held.
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Draws one row per record, with a single child row that holds a grid of that record's
	 * numbers.
	 */
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

		private Context context;
		private List<NumberResponse.Number> numberList;
		private Map<String, List<Map<String, String>>> childs;

		public MyExpandableListViewAdapter(Context context,
				List<NumberResponse.Number> rightlist,
				Map<String, List<Map<String, String>>> childs) {
			super();
			this.context = context;
			this.numberList = rightlist;
			this.childs = childs;
		}

		@Override
		public int getGroupCount() {
			return numberList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group has exactly one child: the grid view that holds all of its numbers.
			return 1;
		}

		@Override
		public NumberResponse.Number getGroup(int groupPosition) {
			return numberList.get(groupPosition);
		}

		@Override
		public String getChild(int groupPosition, int childPosition) {
			// Looks up the map at childPosition by its own index; because there is only one child,
			// this returns the group's first number.
			return childs.get(String.valueOf(groupPosition))
					.get(childPosition).get("" + childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		class GroupHolder {
			public TextView tv_num_number;
			public TextView tv_numberpepor;
			public TextView tv_numbertime;
		}

		class ItemHolder {
			public GridlistView gridview;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.number_item, null);

				groupHolder = new GroupHolder();
				groupHolder.tv_numbertime = (TextView) convertView
						.findViewById(R.id.num_time);
				groupHolder.tv_numberpepor = (TextView) convertView
						.findViewById(R.id.num_poper);
				groupHolder.tv_num_number = (TextView) convertView
						.findViewById(R.id.num_number);

				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// The label follows the expanded state and switches on every rebind.
			if (isExpanded == false) {
				groupHolder.tv_num_number.setText("查看");
			} else {
				groupHolder.tv_num_number.setText("收起");
			}
			final NumberResponse.Number numberin = getGroup(groupPosition);
			if (numberin != null) {
				groupHolder.tv_numbertime.setText(numberin.getCreateTime());
				// The count shown is the length of the record's numbers array.
				int nblenght = numberin.getNumbers().length;
				groupHolder.tv_numberpepor.setText(String.valueOf(nblenght));
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.child_item, null);
				itemHolder = new ItemHolder();
				itemHolder.gridview = (GridlistView) convertView
						.findViewById(R.id.gridview);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// A new grid adapter is built on every bind, so a recycled child view shows the
			// numbers for the group it is now bound to.
			List<Map<String, String>> data = childs.get(String.valueOf(
					groupPosition));
			NumberGridViewAdapter adapter = new NumberGridViewAdapter(context,
					data);
			itemHolder.gridview.setAdapter(adapter);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	 /**
	  * Feeds one group's numbers into the grid, one cell per number.
	  */
	 class NumberGridViewAdapter extends BaseAdapter {

		private Context context;

		private List<Map<String, String>> data;

		public NumberGridViewAdapter(Context context,
				List<Map<String, String>> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// A group with no child list shows an empty grid.
			return data != null ? data.size() : 0;
		}

		@Override
		public String getItem(int i) {
			// Each map is keyed by its own position, so cell i reads key String.valueOf(i).
			return data != null ? data.get(i).get(String.valueOf(i)) : "";
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
		

		class GridViewHolder {
			TextView txt;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			GridViewHolder itemHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.group_item, null);
				itemHolder = new GridViewHolder();
				itemHolder.txt = (TextView) convertView.findViewById(R.id.txt);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (GridViewHolder) convertView.getTag();
			}
			itemHolder.txt.setText(getItem(i));
			return convertView;
		}
	}

}
