/*
 * Shows a user's win records in a paged list that supports pull-to-refresh at the top and
 * load-more at the bottom. onCreate reads the user id from the launching intent and the session id
 * from Constant, then starts the first UserWinRecordTask. The over-scroll listener moves PageIndex
 * and starts further tasks. Each task fetches the page held in PageIndex, then either replaces or
 * extends userwindata, the list that UserWinRecordAdapter also reads. The adapter renders one row
 * per record and opens AffirmShopActivity when a row's address area is tapped.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.response.UserWinRecordResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.widget.ImageViewEx;
import com.lanvania.zonggou.widget.ListViewEx;

import java.util.ArrayList;
import java.util.List;

public class UserWinRecordActivity extends BaseActivity {

	private int userId;
	private String SessionId;
	/**
	 * PageIndex is the 1-based page the next task will fetch. pageCount is the total from the last
	 * successful response; it starts at 1, so bottom loading stays off until the server reports
	 * more pages.
	 */
	private int PageIndex = 1;
	private int pageCount = 1;
	private LinearLayout lln_userwininitIcon;
	private ListViewEx lv_userwin;
	private UserWinRecordAdapter userWinRecordAdapter;
	 private boolean isRefresh = false;
	 /**
	  * The adapter holds this same list object, so the clear and addAll calls in onPostExecute
	  * appear on screen after notifyDataSetChanged.
	  */
	 private List<UserWinRecordResponse.Winrecordinfo> userwindata = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userwinrecord_layout);
        lv_userwin=(ListViewEx)findViewById(R.id.lv_userwin);
        lln_userwininitIcon=(LinearLayout) findViewById(R.id.lln_userwininitIcon);
		// getInt returns 0 when the key is absent. getExtras() needs the launching intent to carry
		// an extras bundle.
		userId= getIntent().getExtras().getInt("mycebterUserId");
		SessionId = Constant.SESSIONID;
		// Starting the task before the adapter exists works because onPostExecute runs on the main
		// thread only after onCreate has returned, when userWinRecordAdapter is already set.
		new UserWinRecordTask().execute();
		userWinRecordAdapter=new UserWinRecordAdapter(this, userwindata, R.layout.orderlist_item_layout);
		lv_userwin.setAdapter(userWinRecordAdapter);
		
		lv_userwin.setOnOverScrollListener(new ListViewEx.OnOverScrollListener()
		{
			@Override
			public boolean onTopOverScrolling(int progress)
			{
				// A pull past 80 marks a refresh in progress and reports true; smaller pulls
				// report false.
				if(progress > 80)
				{
					isRefresh = true;
					return true;
				}
				return false;
			}
			
			@Override
			public boolean onLoading(boolean isLoadTop, boolean isLoadBottom)
			{
				// A top load resets to page 1 so onPostExecute clears the list. A bottom load
				// stops when the last page is loaded (for example PageIndex 3 of 3 returns false
				// with no request); otherwise it moves to the next page before the task reads
				// PageIndex.
				if(isLoadTop)
				{
					PageIndex = 1;
				}
				else
				{	
					if(PageIndex >= pageCount)
					{
						return false;
					}
					PageIndex++;
				}
				
				isRefresh = true;
				new UserWinRecordTask().execute();
				
				return true;
			}
			
			@Override
			public void onLoaded()
			{
			   // Clears the refresh flag set by the pull or load handlers.
			   isRefresh = false;
			}
			
			@Override
			public boolean onBottomOverScrolling(int progress)
			{
				// Bottom pulls are reported only while pages remain, for example PageIndex 2 with
				// pageCount 3.
				if(progress > 80 && PageIndex <  pageCount)
				{
					return true;
				}
				
				return false;
			}

			@Override
			public boolean isShowBottom()
			{
				return PageIndex < pageCount;
			}
		});
	}

	class UserWinRecordTask extends AsyncTask<Integer, Void, UserWinRecordResponse>
	{

		@Override
		protected UserWinRecordResponse doInBackground(Integer... arg0) {
			// PageIndex is read when the task runs, so each task fetches the page that the
			// listener set just before execute.
			return DataInterface.userWinRecordResponse(PageIndex, userId,SessionId);
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// The dialog appears for every load, including pull-to-refresh and load-more.
			showProgressDialog("加载中...");
		}

		@Override
		protected void onPostExecute(UserWinRecordResponse result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// The over-scroll indicator is hidden before the result is checked, so it also goes
			// away after a failed response.
			lv_userwin.heidOverScrollLoading();
			if (result.isSuccess()){
				UserWinRecordResponse.Winrecord userwinfos=result.getData();
				if(userwinfos!=null){
					// pageCount is refreshed on every successful response, which updates the
					// limits used by the listener.
					pageCount=userwinfos.getPageCount();
					List<UserWinRecordResponse.Winrecordinfo> userinodata=result.getData().getResults();
					// Only page 1 clears the list and switches between the empty placeholder and
					// the list. Later pages append without changing visibility.
					if(PageIndex==1) {
						userwindata.clear();
						if (userinodata==null||userinodata.size() == 0){
							lln_userwininitIcon.setVisibility(View.VISIBLE);
							lv_userwin.setVisibility(View.GONE);
						}else {
							lln_userwininitIcon.setVisibility(View.GONE);
							lv_userwin.setVisibility(View.VISIBLE);
						}
					}
					if (userinodata!=null){
						userwindata.addAll(userinodata);
					}
				    userWinRecordAdapter.notifyDataSetChanged();
				}

			}else {
				// On failure the page increment is undone so the next bottom load asks for the
				// same page again. Page 1 is never lowered.
				if (PageIndex > 1) {
					PageIndex--;
				}
				Toast.makeText(UserWinRecordActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
			}
		}
	}

	 class  UserWinRecordAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private List<UserWinRecordResponse.Winrecordinfo> userOrderinfoList;

        /**
         * The adapter keeps a reference to the caller's list, not a copy.
         */
        public UserWinRecordAdapter(Context context,List<UserWinRecordResponse.Winrecordinfo> rightlist,int rid) {
            this.userOrderinfoList=rightlist;
            inflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return userOrderinfoList.size();
        }

        @Override
        public UserWinRecordResponse.Winrecordinfo getItem(int i) {
            return userOrderinfoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final ViewHolder orderHolder;
                // A new row builds its ViewHolder and stores it in the tag. A recycled row reuses
                // the stored holder, which skips the findViewById lookups.
                if(convertView==null){
                convertView=inflater.inflate(R.layout.userwinrecord_item_layout,null);
                orderHolder=new ViewHolder();
                orderHolder.tv_winrecordname=(TextView) convertView.findViewById(R.id.tv_winrecord);
                orderHolder.winrecord_img=(ImageViewEx) convertView.findViewById(R.id.winrecord_img);
                    orderHolder.tv_number=(TextView)convertView.findViewById(R.id.tv_tv_winrecordNo);
                    orderHolder.tv_chlorine=(TextView)convertView.findViewById(R.id.sum_chlorine);
                    orderHolder.tv_win_name=(TextView)convertView.findViewById(R.id.tv_win_name);
                    orderHolder.user_address=(TextView) convertView.findViewById(R.id.user_address);
                    orderHolder.tv_harvestaddress=(LinearLayout)convertView.findViewById(R.id.tv_harvestaddress);
                convertView.setTag(orderHolder);
            }else {
                orderHolder=(ViewHolder) convertView.getTag();
            }

            final UserWinRecordResponse.Winrecordinfo userwinrecord=getItem(i);
            if(userwinrecord!=null){
                orderHolder.tv_winrecordname.setText(userwinrecord.getGoodsName());
                    orderHolder.tv_number.setText(String.valueOf(userwinrecord.getPeriodNo()));
                    orderHolder.tv_chlorine.setText(String.valueOf(userwinrecord.getSumBuyTimes()));
                    orderHolder.winrecord_img.setImageURL(userwinrecord.getThumbnail());
                    orderHolder.tv_win_name.setText(String.valueOf(userwinrecord.getWinnerNickName()));
                int lo=userwinrecord.getLogisticsStatus();
                // The default label is set before the switch so that a recycled row never keeps
                // the previous record's status. Codes 10 to 60 each pick a fixed label, and any
                // other code keeps this default, which is the same text as code 10.
                orderHolder.user_address.setText("请确认收货地址");
                switch (lo){
                    case 10:
                        orderHolder.user_address.setText("请确认收货地址");
                        break;
                    case 20:
                        orderHolder.user_address.setText("等待审核收货地址");
                        break;
                    case 30:
                        orderHolder.user_address.setText("等待商品派放");
                        break;
                    case 40:
                        orderHolder.user_address.setText("商品已派放,等待收货");
                        break;
                    case 50:
                        orderHolder.user_address.setText("已签收");
                        break;
                    case 60:
                        orderHolder.user_address.setText("已晒单");
                        break;
                }
                // The click listener is set again on each bind and captures this row's record, so
                // a recycled view opens the record it now shows.
                orderHolder.tv_harvestaddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            Intent intent=new Intent();
                        // Hands this record's image, name, buy count, goods id, period id and
                        // logistics status to AffirmShopActivity under these extra keys.
                        intent.setClass(UserWinRecordActivity.this,AffirmShopActivity.class);
                        intent.putExtra("win_img",userwinrecord.getThumbnail());
                        intent.putExtra("winrecordname",userwinrecord.getGoodsName());
                        intent.putExtra("chlorine",userwinrecord.getSumBuyTimes());
                        intent.putExtra("wingooid", userwinrecord.getGoodsId());
                        intent.putExtra("userperid",userwinrecord.getPeriodId());
                        intent.putExtra("logistics",userwinrecord.getLogisticsStatus());
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        class  ViewHolder{
            TextView tv_winrecordname;
            ImageViewEx winrecord_img;
            TextView tv_number;
            TextView tv_win_name;
            TextView tv_chlorine;
            TextView user_address;
            LinearLayout tv_harvestaddress;
        }
    }
}
