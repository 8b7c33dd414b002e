/*
 * Shows the detail page for one period of one goods item and drives buying into that period.
 * onCreate reads the goods id, period id and a latest flag from the intent extras, binds the
 * views, then starts FindgoodsTask for the detail and OrderListTask for the paged participant
 * records. FindgoodsTask switches panels by the period status and fills in the countdown, winner
 * or own-purchase sections. Two over-scroll listeners, on the outer scroll view and on the
 * participant list, share PageIndex, pageCount and isRefresh with OrderListTask to refresh or page
 * the list. Buying opens a quantity popup whose listener hands the choice to PayActivity.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lanvania.zonggou.R;
import com.lanvania.zonggou.constant.Constant;
import com.lanvania.zonggou.pay.PayActivity;
import com.lanvania.zonggou.response.FindgoodResponse;
import com.lanvania.zonggou.response.OrderlistResponse;
import com.lanvania.zonggou.shlz.BaseActivity;
import com.lanvania.zonggou.utils.DataInterface;
import com.lanvania.zonggou.utils.Json;
import com.lanvania.zonggou.utils.UserMgr;
import com.lanvania.zonggou.widget.CountdownView;
import com.lanvania.zonggou.widget.FindListViewEx;
import com.lanvania.zonggou.widget.MGallery;
import com.lanvania.zonggou.widget.MyAccountPopupWindows;
import com.lanvania.zonggou.widget.RoundImageView;
import com.lanvania.zonggou.widget.ScrollViewEx;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FindgoodsActivity extends BaseActivity implements View.OnClickListener {
	private TextView bt_count, userid_code,winnercode,newqishu;
	private TextView tv_adv,wintime,my_totalbuytimes,my_numbers,gainer_userip;//奖励，中奖时间，中奖号码
	private TextView product_name,winnerlist,bt_snatch,new_btlatest;//商品名,中奖名单,立即夺宝-最新一期
	private TextView tv_last,tv_march,tv_neither,tv_calculation,tv_publish,tv_announced,tv_more;//揭晓倒计时-揭晓过程-空空如也-正在计算
	private ScrollViewEx findgoodscroll_view;
	private RoundImageView winner_img;
	private LinearLayout tv_photo_tw,lin_winner,new_latest,tv_canyu; // 图文详情--中奖名单
	private RelativeLayout lin_noknown; // 进行中
	private CountdownView findCountdownView; // 揭晓倒计时
	private LinearLayout lin_known,lin_integrall,lin_activities; // 等待揭晓--积分返币--往期回顾
	private TextView find_sun1, remain_sun1;//总需--剩余
	private LinearLayout lin_upload,find_btsnatch;
	private OrderlistAdapter orderlistAdapter; // 参与者
	private FindListViewEx listViewEx;
	private int buyTimes=1;
    private TextView gainer_user,find_issue;
	private MGallery mGallery;
	private MyAccountPopupWindows mPopup; // 购买弹窗
	private ProgressBar find_progress;  //（总需--ending）
	/**
	 * PeriodNo is filled from getPeriodId() of the detail response, not from getPeriodNo();
	 * periodId comes from the intent and selects which period is requested.
	 */
	private int GoodsId,periodId,PeriodNo,adv,LatestPeriodId;//商品ID--期号ID--期号--奖励--最新一期ID
	private int findGooid,find_sun,residue,LatestPeriodNo;  //（商品ID--总需--剩余--最新一期期号）
	private int userid,newqishuinfo,isLatest;
	private int TotalTimes,MyTotalBuyTimes,MyUserId;  //总人次
	private String gainer,findname,time;
	private String value,sessionId,Number1,Number2,wincode,site;  // 总价格--会话ID--号码起--号码终--中奖号码--中奖者地区
	private String tvGoodsId;
	private String descrip;
	private String findtime;  //数据
	private String winnerimg; // 中奖者头像
	/**
	 * 1-based page of participant records; pulls at the top reset it to 1, and pulls at the bottom
	 * raise it only while it is below pageCount.
	 */
	private int PageIndex=1;
    private int PageSize;   //参与者
    /**
     * Starts at 0, so bottom loading is refused until a list response sets it, because PageIndex 1
     * >= 0.
     */
    private int pageCount=0;
    /**
     * The adapter holds this same list object, and OrderListTask clears and appends to it in place
     * before notifying, so it must never be reassigned.
     */
    private List<OrderlistResponse.Orderlistinfo> orderdata=new ArrayList<OrderlistResponse.Orderlistinfo>();
     FindgoodResponse.Findgood findgoods;
    FindgoodResponse.Latest latests;
	private boolean isSelectHeadPic = false;
	/**
	 * Set by pull gestures so OrderListTask skips its progress dialog for page 1, and cleared
	 * again in onLoaded.
	 */
	private boolean isRefresh=false;
	/**
	 * Always 1; it is sent as the "newisLatest" extra when opening the latest period, which
	 * onCreate reads back into isLatest.
	 */
	private int newisLatest=1;
	private List<FindgoodResponse.Latest> latestList=new ArrayList<FindgoodResponse.Latest>();

	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper.
	 */
	Handler handler=new Handler();

	/**
	 * Runs on a worker thread after the countdown ends: it waits 3000 ms off the UI thread, then
	 * re-requests the detail on the UI thread so the next status can be shown.
	 */
	class UpdateThread implements Runnable {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what=1;
			handler.sendMessage(msg);
			try {
				Thread.sleep(3000);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A finishing activity gets no new request, so no views of a closing
						// screen are updated.
						if (!isFinishing()) {
							new FindgoodsTask().execute();
						}
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findgoods_layout);
		// getExtras() must not be null; a missing int extra comes back as 0, so opening without
		// "newisLatest" sends isLatest 0.
		GoodsId = getIntent().getExtras().getInt("goodId");
		periodId = getIntent().getExtras().getInt("periodId");
		isLatest = getIntent().getExtras().getInt("newisLatest");
		Log.e("periodId",periodId+"");
		// The session id is copied once, so later changes to Constant.SESSIONID are not seen by
		// this screen's requests.
		sessionId= Constant.SESSIONID;
		initialization();
		flush();
		DisplayMetrics display = getResources().getDisplayMetrics();
		int width = display.widthPixels;
		// The gallery gets a fixed height of 500 pixels and fills the parent width.
		mGallery.setLayoutParams(new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.FILL_PARENT, 500));
      // The detail and the first participant page are requested separately, and each task updates
      // only its own views.
      new FindgoodsTask().execute();
	  new OrderListTask().execute();
	  // The load-more footer starts hidden; clicking it loads the current page and hides it again.
	  lin_upload.setVisibility(View.GONE);

		orderlistAdapter = new OrderlistAdapter(this,orderdata,R.layout.orderlist_item_layout);
		listViewEx.setAdapter(orderlistAdapter);
		listViewEx.setOnOverScrollListener(new FindListViewEx.OnOverScrollListener() {
			@Override
			public boolean onTopOverScrolling(int progress) {
				// A pull past 80 counts as a refresh request.
				return progress > 80;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				// At the top, PageIndex goes back to 1, so OrderListTask replaces the list. At the
				// bottom it advances only below pageCount, for example pageCount 3 with PageIndex
				// 3 returns false and sends no request.
				if (isTop) {
					PageIndex = 1;
				} else {
					if (PageIndex >= pageCount) {
						return false;
					}
					PageIndex+=1;
				}
				// Keeps the progress dialog away for pull-triggered page loads.
				isRefresh=true;
				new OrderListTask().execute();
				return true;
			}

			@Override
			public void onLoaded() {
				isRefresh=false;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				return progress > 80 && PageIndex < pageCount;
			}

			@Override
			public boolean isShowBottom() {
				return PageIndex < pageCount ;
			}
		});
	}
    /**
     * Installs the same paging rules on the outer scroll view, but each accepted pull reloads both
     * the detail and the participant page.
     */
    private void flush(){
		findgoodscroll_view.setOnOverScrollListener(new ScrollViewEx.OnOverScrollListener() {

			@Override
			public boolean onTopOverScrolling(int progress) {
				// isRefresh is raised as soon as the pull passes 80, before onLoading runs.
				boolean isRefreshing = progress > 80;
				if (isRefreshing) {
					isRefresh=true;
				}
				return isRefreshing;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				if (isTop) {
					PageIndex = 1;
				} else {
					if (PageIndex >= pageCount) {
						return false;
					}
					PageIndex += 1;
				}
				// FindgoodsTask shows its dialog whatever isRefresh says; only OrderListTask
				// checks it.
				new FindgoodsTask().execute();
				new OrderListTask().execute();
				return true;
			}

			@Override
			public void onLoaded() {
				isRefresh=false;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				return progress > 80 && PageIndex < pageCount;
			}

			@Override
			public boolean isShowBottom() {
				return PageIndex < pageCount ;
			}
		});
    }
	/**
	 * Binds every view field and registers the click targets; it must run before flush() and the
	 * tasks, which use these fields.
	 */
	private void initialization() {
		tv_last = (TextView)findViewById(R.id.tv_last);                                  //揭晓倒计时
		tv_march = (TextView)findViewById(R.id.tv_march);                                //揭晓过程
		tv_neither = (TextView)findViewById(R.id.tv_neither);                            //空空如也...
		newqishu=(TextView)findViewById(R.id.newqishu);                                  //最新一期
		tv_calculation = (TextView)findViewById(R.id.tv_calculation);                    //正在计算...
		findgoodscroll_view=(ScrollViewEx)findViewById(R.id.findgoodscroll_view);        //ScrollView Bottom
		product_name = (TextView)findViewById(R.id.tv_product_name);                     //商品名称
		bt_snatch = (TextView)findViewById(R.id.bt_snatch);                              //立即夺宝
		mGallery = (MGallery) findViewById(R.id.mGallery_product);                       //商品img-title-adv
		bt_count = (TextView)findViewById(R.id.find_count);                              //揭晓倒计时
		tv_photo_tw = (LinearLayout)findViewById(R.id.lin_tv_photo);                     //图文详情
		lin_noknown = (RelativeLayout)findViewById(R.id.lin_noknown);                    //进行中
		lin_winner = (LinearLayout)findViewById(R.id.lin_winner);                        //中奖名单
		lin_known = (LinearLayout)findViewById(R.id.lin_known);                          //等待揭晓
		find_progress = (ProgressBar)findViewById(R.id.find_game_progress);              //（总需--ending）
		find_sun1 = (TextView)findViewById(R.id.find_sun1);                              //（总需--ending）
		remain_sun1 = (TextView)findViewById(R.id.remain_sun1);                          //（剩余--ending）
		winner_img = (RoundImageView)findViewById(R.id.winner_img);                      //中奖者头像
		gainer_user = (TextView)findViewById(R.id.gainer_user);                          //中奖名字
		userid_code = (TextView)findViewById(R.id.userid_code);                          //中奖userid
		wintime = (TextView)findViewById(R.id.winnertime);                               //中奖时间
		winnercode = (TextView)findViewById(R.id.winnercode);                            //中奖号码
		winnerlist =(TextView)findViewById(R.id.bt_winnerlist);                          //中奖名单
		tv_adv = (TextView)findViewById(R.id.adv);                                       //奖励金额
		listViewEx=(FindListViewEx)findViewById(R.id.lv_order);
		lin_upload=(LinearLayout)findViewById(R.id.lin_upload);                          //参与者 上拉
		lin_activities=(LinearLayout)findViewById(R.id.lin_activities);                  //往期回顾
		lin_integrall=(LinearLayout)findViewById(R.id.lin_integrall);                    //积分返币
		new_latest=(LinearLayout)findViewById(R.id.new_latest);
		find_btsnatch=(LinearLayout)findViewById(R.id.find_btsnatch);
		findCountdownView=(CountdownView)findViewById(R.id.find_countdownView);
		new_btlatest=(TextView)findViewById(R.id.new_btlatest);                               //最新一期
		find_issue=(TextView)findViewById(R.id.find_issue);                               //（第几期）
		tv_publish=(TextView)findViewById(R.id.tv_publish);
		my_totalbuytimes=(TextView)findViewById(R.id.my_totalbuytimes);
		my_numbers=(TextView)findViewById(R.id.my_numbers);
		tv_canyu=(LinearLayout)findViewById(R.id.tv_canyu);
		tv_more=(TextView)findViewById(R.id.tv_more);
		tv_announced=(TextView)findViewById(R.id.tv_announced);                              //揭晓动画
		gainer_userip=(TextView)findViewById(R.id.gainer_userip);                              //中奖者ip
//====================================   点击事件   =========================================================//
		lin_integrall.setOnClickListener(this);
		lin_activities.setOnClickListener(this);
		winnerlist.setOnClickListener(this);
		bt_snatch.setOnClickListener(this);
		bt_count.setOnClickListener(this);
		lin_upload.setOnClickListener(this);
		tv_photo_tw.setOnClickListener(this);
		new_btlatest.setOnClickListener(this);
		tv_march.setOnClickListener(this);
		tv_more.setOnClickListener(this);
	}

	/**
	 * Together with onCreate, this means the first launch requests the detail twice; returning
	 * from payment or another screen refreshes it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new FindgoodsTask().execute();
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared and is configured by whichever case matches the clicked view id.
		Intent intent = new Intent();
		switch(v.getId()){
			case R.id.find_count:
				intent.setClass(this,CountDetailsActivity.class);
				intent.putExtra("goodId", GoodsId);
				// This button sends PeriodNo (from getPeriodId) under "periodno", while the
				// winner-list case sends the intent's periodId under the same key.
				intent.putExtra("periodno", PeriodNo);
				startActivity(intent);
				break;
			case R.id.bt_winnerlist:
				intent.setClass(this,CountDetailsActivity.class);
				intent.putExtra("goodId", GoodsId);
				intent.putExtra("periodno", periodId);
				intent.putExtra("Number1", Number1);
				intent.putExtra("Number2", Number2);
				intent.putExtra("TotalTimes", TotalTimes);
				intent.putExtra("wincode", wincode);
				Log.e("wincode",wincode);
				startActivity(intent);
				break;
			case R.id.tv_more:
				// Reads findgoods and latests from the last detail response, so the detail must
				// have loaded before this view is tapped.
				intent.setClass(this, NumberActivity.class);
				intent.putExtra("numGoodsId", findGooid);
				intent.putExtra("numPeriodNo", findgoods.getPeriodNo());
				intent.putExtra("numPeriodID", PeriodNo);
				intent.putExtra("numuserid", MyUserId);
				Log.e("MyUserId----", MyUserId +"");
				intent.putExtra("Findname", findname);
				intent.putExtra("MyTotalBuyTimes", latests.getMyTotalBuyTimes());
				startActivity(intent);
				break;
			case R.id.lin_tv_photo:
				intent.setClass(this,FindViewActivity.class);
				intent.putExtra("goodId",GoodsId);
				startActivity(intent);
				break;
			case R.id.lin_activities:
				intent.setClass(this,HistoryActivity.class);
				intent.putExtra("goodId",GoodsId);
				startActivity(intent);
				break;
			case R.id.lin_integrall:
				// Points-back is only a "coming soon" toast.
				Toast.makeText(this, "尽请期待~", Toast.LENGTH_SHORT).show();
				break;
			case R.id.lin_upload:
				// Requests the current PageIndex again, with no change to the page counter.
				new OrderListTask().execute();
				lin_upload.setVisibility(View.GONE);
				break;
			case R.id.bt_snatch:
				// Logged-out users go to login; logged-in users get the popup, which takes
				// findgoods and reports the chosen quantity to sumQuabtityListener.
				if (!UserMgr.isLogin()) {
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else {
					mPopup = new MyAccountPopupWindows(this, sumQuabtityListener, null,findgoods,null);
					mPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			case R.id.new_btlatest:
				// Opens a fresh instance of this screen for LatestPeriodId, with the latest flag
				// set to 1.
				intent.setClass(this,FindgoodsActivity.class);
				intent.putExtra("goodId", GoodsId);
				intent.putExtra("periodId",LatestPeriodId);
				intent.putExtra("newisLatest",newisLatest);
				startActivity(intent);
				break;
		}
	}

    class FindgoodsTask extends AsyncTask<Integer,Void,FindgoodResponse>{

		@Override
		protected FindgoodResponse doInBackground(Integer... integers) {

			// The Integer arguments are ignored; the goods id, period id, flag and session are
			// read from fields when the background work runs.
			return DataInterface.findgoodResponse(GoodsId,periodId,isLatest,sessionId);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加載商品详情...");
		}

		@Override
		protected void onPostExecute(FindgoodResponse result) {
			dismissProgressDialog();
			// A null or unsuccessful response only dismisses the dialog and leaves every view as
			// it was.
			if (result!=null && result.isSuccess()){
				findgoods = result.getData();
				if (findgoods != null) {
					// 商品名
					findname = findgoods.getGoodsName();
					product_name.setText(findname);

					// 总需
					find_sun = findgoods.getTotalTimes();
					find_sun1.setText(String.valueOf(find_sun));

					//进度
					float findresidue = (float)findgoods.getSoldTimes() / findgoods.getTotalTimes();
					int findresiduepar = (int) (findresidue*100);
					find_progress.setProgress(findresiduepar);
					find_progress.setMax(100);

					//剩余
					residue = findgoods.getTotalTimes()
							- findgoods.getSoldTimes();
					remain_sun1.setText(String.valueOf(residue));

					// 图片列表
					String imageList = findgoods.getShowImages();
					tvGoodsId = findgoods.getGoodsId();
					// The goods id arrives as a String and must hold a decimal integer, or
					// parseInt throws NumberFormatException.
					findGooid = Integer.parseInt(tvGoodsId);
					Log.e("findGooid", findGooid + "");

					PeriodNo = findgoods.getPeriodId();
					Log.e("PeriodNo", PeriodNo+"");

					find_issue.setText(String.valueOf("(第" + (findgoods.getPeriodNo()) + "期)"));

					Number1 = findgoods.getNumber1();
					Number2 = findgoods.getNumber2();

					TotalTimes = findgoods.getTotalTimes();

					LatestPeriodId= findgoods.getLatestPeriodId();
					Log.e("LatestPeriodId-------",    +LatestPeriodId + "");
					   // For example, opened with periodId 57 while LatestPeriodId is 60, the
					   // latest-period entry replaces the buy button; when they are equal, the buy
					   // button stays.
					   if(LatestPeriodId>periodId){  //已有更新的一期--显示最新一期入口
						   new_latest.setVisibility(View.VISIBLE);
						   newqishuinfo = findgoods.getLatestPeriodNo();
						   newqishu.setText(String.valueOf("(第" + newqishuinfo + "期)"));
                           find_btsnatch.setVisibility(View.GONE);
					   }else{                                     //当前即最新一期--显示立即夺宝
						   find_btsnatch.setVisibility(View.VISIBLE);
						   new_latest.setVisibility(View.GONE);
					   }
					// getShowImages() is a JSON array of strings; the gallery is updated only when
					// that raw string is non-null.
					Type type = new TypeToken<List<String>>() {
					}.getType();
					List<String> images = (List<String>) Json.jsonToObject(
							imageList, type);
					if (imageList!=null){
						mGallery.setImageUrls(images);
						descrip = findgoods.getShowImages();
					}

					//状态
					if(findgoods.getPeriodStatus()==10){
						lin_noknown.setVisibility(View.VISIBLE);
						tv_march.setVisibility(View.VISIBLE);
						tv_publish.setVisibility(View.GONE);
						tv_announced.setVisibility(View.GONE);
						Log.e("per状态未揭晓---到这里啦~",""+findgoods.getPeriodStatus());
					}if(findgoods.getPeriodStatus()==20){
						lin_noknown.setVisibility(View.GONE);
						lin_known.setVisibility(View.VISIBLE);
						tv_publish.setVisibility(View.VISIBLE);
						tv_march.setVisibility(View.GONE);
						tv_announced.setVisibility(View.GONE);
						long findtime=findgoods.getRemainMillSeconds();
						// The countdown starts from the server's remaining milliseconds. When it
						// ends, the labels swap and UpdateThread refetches after 3 s; if the
						// status is still 20, the countdown and listener are set up again.
						findCountdownView.start(findtime);
						findCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
							@Override
							public void onEnd(CountdownView cv) {
								tv_last.setVisibility(View.GONE);
								tv_calculation.setVisibility(View.VISIBLE);
								new Thread(new UpdateThread()).start();
							}
						});
					}if(findgoods.getPeriodStatus()==30){
						lin_noknown.setVisibility(View.GONE);
						lin_known.setVisibility(View.GONE);
						lin_winner.setVisibility(View.VISIBLE);
						tv_announced.setVisibility(View.VISIBLE);
						tv_march.setVisibility(View.GONE);
						tv_publish.setVisibility(View.GONE);
						winner_img.setImageUrl(findgoods.getWinnerHeadImage());
						gainer_user.setText(findgoods.getWinnerNickName());
						userid_code.setText(String.valueOf(findgoods.getWinnerUserId()));
					    // tv_adv receives the period's getTotalBuyTimes value.
					    tv_adv.setText(String.valueOf(findgoods.getTotalBuyTimes()));
                        wintime.setText(findgoods.getAwardTime());
						// wincode is kept for the winner-list click, which forwards it to
						// CountDetailsActivity.
						wincode = findgoods.getAwardNumber();
						winnercode.setText(String.valueOf(wincode));
						site = (findgoods.getClientIpInfo());
						gainer_userip.setText("("+site+")");
					}
				}else {
					// 显示错误信息
					Toast.makeText(FindgoodsActivity.this, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				// The user's own participation is read even when getData() was null.
				latests=result.getResults();
				if(latests!=null) {
					MyTotalBuyTimes = latests.getMyTotalBuyTimes();
					MyUserId=latests.getMyUserId();
					// Zero buys show the empty-state text. Otherwise the numbers are joined with
					// two spaces and trim drops the trailing pair, for example {"101","205"} gives
					// "101  205".
					if(MyTotalBuyTimes!=0) {
						tv_neither.setVisibility(View.GONE);
						tv_canyu.setVisibility(View.VISIBLE);
						my_totalbuytimes.setText(String.valueOf(latests.getMyTotalBuyTimes()));
						String[] myNumbers=latests.getMyNumbers();
                        StringBuilder stringBuilder=new StringBuilder();
						for (int i=0;i<myNumbers.length;i++){
							stringBuilder.append(myNumbers[i]);
							stringBuilder.append("  ");
						}
						my_numbers.setText(stringBuilder.toString().trim());
					}else{
						tv_neither.setVisibility(View.VISIBLE);
						tv_canyu.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	/**
	 * Loads page PageIndex of purchase records for this goods item and the intent's periodId.
	 */
	class OrderListTask extends AsyncTask<Integer,Void,OrderlistResponse>{

		@Override
		protected OrderlistResponse doInBackground(Integer... integers) {
			// PageIndex and PageSize are read when the background work runs, so a later change
			// before then is picked up.
			return DataInterface.orderlistResponse(GoodsId,periodId,PageIndex,PageSize);
		}

		@Override
		protected void onPreExecute() {
			// The dialog appears only for a first page that was not triggered by a pull.
			if (PageIndex==1 && !isRefresh) {
				showProgressDialog("正在加载数据..");
			}
		}
		@Override
		protected void onPostExecute(OrderlistResponse result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// The over-scroll loading indicator is hidden before any checks, so it also goes away
			// on null or failed responses.
			listViewEx.heidOverScrollLoading();
			if (result == null) return;
			if (result.isSuccess()){
				OrderlistResponse.Orderlist orderlistinfos=result.getData();
				if(orderlistinfos==null) return;
				// pageCount is updated before the empty check, so the paging limits follow the
				// server even when the page has no rows.
				pageCount=orderlistinfos.getPageCount();
				List<OrderlistResponse.Orderlistinfo> orderinfodata=result.getData().getResults();
				// An empty page returns early, so a page-1 refresh with no rows keeps the old rows
				// and skips the notify.
				if(orderinfodata==null || orderinfodata.size()==0) return;
				// Page 1 replaces the rows; later pages are appended after them.
				if(PageIndex==1){
					orderdata.clear();
				}
				orderdata.addAll(orderinfodata);
			}else{
				Toast.makeText(FindgoodsActivity.this, result.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			// Also reached after the error toast, so the list redraws with its unchanged rows.
			orderlistAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Binds one participant record per row from the shared orderdata list; the constructor's
	 * layout id argument is not stored.
	 */
	class OrderlistAdapter extends BaseAdapter{
		private List<OrderlistResponse.Orderlistinfo> orderlistinfos;
		private LayoutInflater inflater;

		public OrderlistAdapter(Context context,List<OrderlistResponse.Orderlistinfo> rightlist,int rid){
			this.orderlistinfos=rightlist;
			this.inflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return orderlistinfos.size();
		}

		@Override
		public OrderlistResponse.Orderlistinfo getItem(int position) {
			return orderlistinfos.get(position);
		}

		@Override
		public long getItemId(int i) {
			// Row ids are simply the positions.
			return i;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// A recycled row reuses its ViewHolder from the view tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder participateHolder;
			if (view==null){
				view=inflater.inflate(R.layout.orderlist_item_layout,null);
				participateHolder=new ViewHolder();
                participateHolder.tv_ordername=(TextView)view.findViewById(R.id.tv_ordername);         //用户名称
				participateHolder.participate_img=(RoundImageView)view.findViewById(R.id.participate_img);//用户头像
				participateHolder.tv_orderipinfo=(TextView)view.findViewById(R.id.ip_oriderinfo);         //用户归属地
				participateHolder.tv_orderip=(TextView)view.findViewById(R.id.ip_orider);                   //用户IP
                participateHolder.tv_order_indiana=(TextView)view.findViewById(R.id.order_indiana);       //参与次数
				participateHolder.tv_time_order = (TextView) view.findViewById(R.id.order_time);        //参与时间
				participateHolder.lin_userdetails = (RelativeLayout)view.findViewById(R.id.lin_userdetails);        //用户详情
				view.setTag(participateHolder);
			}else{
				participateHolder=(ViewHolder) view.getTag();
			}
			final OrderlistResponse.Orderlistinfo participate = getItem(position);
			if (participate!=null){
				participateHolder.tv_ordername.setText(participate.getNickName());
				participateHolder.participate_img.setImageUrl(participate.getHeadImage());
				participateHolder.tv_orderipinfo.setText(participate.getClientIpInfo());
				participateHolder.tv_orderip.setText(participate.getClientIp());
				participateHolder.tv_order_indiana.setText(String.valueOf(participate.getBuyTimes()));
				participateHolder.tv_time_order.setText(participate.getCreateTime());
				// Listeners are set again on every bind, so a recycled row always points at the
				// participant it now shows.
				participateHolder.participate_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
              	     // The avatar opens NumberActivity with this page's goods id, period number
              	     // and PeriodNo but the tapped participant's user id; the row's own goods id
              	     // and period number are only logged.
              	     int numGoodsId=participate.getGoodsId();
				     int numPeriodNo=participate.getPeriodNo();
				     int numuserid=participate.getUserId();
					 Intent intent = new Intent();
					 intent.setClass(FindgoodsActivity.this, NumberActivity.class);
					 intent.putExtra("numGoodsId", findGooid);
					 intent.putExtra("numPeriodNo", findgoods.getPeriodNo());
					 intent.putExtra("numPeriodID", PeriodNo);
					 intent.putExtra("numuserid", numuserid);
					 Log.e("numuserid----", numuserid+"");
					 intent.putExtra("Findname", findname);
					 Log.e("numPeriodNo",numGoodsId +""+numPeriodNo);
					 startActivity(intent);
					}
				});
				// The row body opens UserDetailsActivity with the participant's id, avatar URL and
				// nickname.
				participateHolder.lin_userdetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int userdetailsid=participate.getUserId();
						String userimg=participate.getHeadImage();
						String usernm=participate.getNickName();
						Intent detailsintent = new Intent();
						detailsintent.setClass(FindgoodsActivity.this,UserDetailsActivity.class);
						detailsintent.putExtra("userdetailsid",userdetailsid);
						detailsintent.putExtra("userimg",userimg);
						detailsintent.putExtra("usernm",usernm);
						Log.e("numPeriodNo",userdetailsid+""+userdetailsid);
						startActivity(detailsintent);
					}
				});
			}
			return view;
		}
		class ViewHolder{
			TextView tv_ordername,tv_orderipinfo,tv_orderip;
			TextView tv_order_indiana,tv_time_order;
			RoundImageView participate_img;
			RelativeLayout lin_userdetails;
		}
	}

    /**
     * Called by the purchase popup with the chosen quantity as a string. The listener forwards it
     * as "sumpric" to PayActivity, together with the goods name, goods id and PeriodNo from the
     * last detail response.
     */
    MyAccountPopupWindows.OnSumQuabtityListener sumQuabtityListener=new MyAccountPopupWindows.OnSumQuabtityListener() {
		@Override
		public void OnSumQuabtity(String sum_quabtity) {
			value = sum_quabtity;
			Intent apyIntent = new Intent();
			apyIntent.setClass(FindgoodsActivity.this,PayActivity.class);
			apyIntent.putExtra("shopname", findname);
			apyIntent.putExtra("findGooid",findGooid);
			apyIntent.putExtra("PeriodNo",PeriodNo);
			//---------总价-------------
			apyIntent.putExtra("sumpric", value);
			startActivity(apyIntent);
			isSelectHeadPic = true;
		}
	};
}
